/*
 * Builds a sign-up form at runtime from field definitions fetched through Retrofit, checks what
 * the user typed, and posts it as a multipart HTTP request. onCreate wires the two buttons, reads
 * a GPS fix and starts the fetch. onResponse sorts the fields and hands them to setPageUI, which
 * styles the page and has createDynamicView add one EditText per field to viewMap and the
 * container. Picker fields fill their EditTexts through dialogs or through child activities
 * answered in onActivityResult. On submit, validateSignUp walks the fields in order and gives the
 * body to AsyncData, which posts it via postRegisterData and routes on the reply text.
 */
package com.dorviren.Rape_is_a_Crime;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorviren.Rape_is_a_Crime.model.signupdetail.Fields;
import com.dorviren.Rape_is_a_Crime.model.signupdetail.Setting;
import com.dorviren.Rape_is_a_Crime.model.signupdetail.SignUpDetail;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own Retrofit callback, so the sign-up field request started in
 * getSignUpDetail comes back to onResponse or onFailure here.
 */
public class SignUpActivity extends Activity implements View.OnClickListener, Callback<SignUpDetail> {

    /**
     * DATE_PICKER_ID is the dialog id that showDialog passes to onCreateDialog; the other four are
     * request codes that onActivityResult switches on, so all five must stay distinct.
     */
    public static final int DATE_PICKER_ID = 1111;
    private static final int STATE_CODE = 1112;
    private static final int COUNTRY_CODE = 1113;
    private static final int REFERAL_CODE = 1114;
    private static final int TAKE_PICTURE = 1115;
    /**
     * Spinner shown while the field definitions load; onResponse and onFailure dismiss it.
     * AsyncData uses a separate dialog of its own for the submit.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Maps each field name, exactly as the server sent it, to its EditText; createDynamicView
     * fills it, and the picker handlers, onCreateDialog, onActivityResult and validateSignUp look
     * views up by fixed keys such as "country" or "dob".
     */
    private HashMap<String, View> viewMap;
    private LinearLayout container;
    /**
     * Stays null until onResponse passes a non-empty sorted list to setPageUI; validateSignUp and
     * the refercode handler return early while it is null, so the Sign Up button does nothing
     * before the fields load.
     */
    private java.util.List<Fields> fields;
    private Setting setting;
    private ImageView bgImage;
    private int transparentColor;
    /**
     * Parsed from the server Setting in setPageUI; color_text_field is used for field text, hint
     * and border alike.
     */
    private int color_bg_button, color_text_button, color_bg_field;
    private int color_text_field, color_text_cancel_button;
    private String text_btn_signup, text_cancel;
    private TextView txtCancel;
    private Button btnSignUp;
    /**
     * Rebuilt on each submit that passes validation, with one entry per signUpData slot (14 in
     * all), and handed to saveUserProfileInfo when registration returns a user id.
     */
    ArrayList<String> registerData = new ArrayList<String>();
    CommonUtilities commonObj = new CommonUtilities();
    /**
     * Read once in onCreate; if no location is available they keep their default 0.0 and that
     * value is still sent with the registration.
     */
    private double latitude, longitude;
    /**
     * File path string returned by TakePictureActivity; null until a picture is taken, and
     * validateSignUp both checks it for a required image and opens it as the upload file.
     */
    private String imageUri;
    private GPSTracker gps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        viewMap = new HashMap<>();

        // Must be set before getSignUpDetail runs below, because that method reads it first.
        cd = new ConnectionDetector(this);
        bgImage = (ImageView) findViewById(R.id.bg_image);
        container = (LinearLayout) findViewById(R.id.container);
        transparentColor = Color.parseColor("#00000000");
        btnSignUp = (Button) findViewById(R.id.btn_sign_up);
        txtCancel = (TextView) findViewById(R.id.txt_cancel);
        btnSignUp.setOnClickListener(this);
        txtCancel.setOnClickListener(this);
        gps = new GPSTracker(this);
        // Without a usable location the settings prompt is shown and the coordinates stay 0.0; the
        // form still loads.
        if (gps.canGetLocation()) {
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
            System.out.println("Local Latitude After Rounding ---" + latitude);
            System.out.println("Local Longitude After Rounding ---" + longitude);
        } else {
            gps.showSettingsAlert();
        }
        // The form stays empty until this asynchronous request answers in onResponse.
        getSignUpDetail();
    }

    /**
     * Created in onCreate; getSignUpDetail uses it to decide between fetching fields and showing a
     * connection alert.
     */
    private ConnectionDetector cd;


    /**
     * Appends one EditText and a spacer to the container, registers the EditText in viewMap under
     * the field name, then picks its input behaviour by a case-insensitive name match. Names that
     * match no branch stay plain text entry. Picker fields get TYPE_NULL with a hidden cursor, so
     * no keyboard opens and their text is set only by a dialog or an activity result.
     */
    private void createDynamicView(Fields fields) {

        if (fields == null) {
            return;
        }

        EditText editText = new EditText(this);
        String hint = fields.getLabel();
        // A required field gets a trailing marker, so a label "Phone" shows as "Phone *".
        if (fields.getRequired() == 1) {
            hint = hint.concat(" *");
        }
        editText.setHint(hint);
        editText.setTextColor(color_text_field);
        editText.setHintTextColor(color_text_field);

        editText.setBackgroundResource(android.R.color.transparent);

        // Rounded fill in the field background colour with a 3-pixel border in the field text
        // colour.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color_bg_field);
        drawable.setCornerRadius(2.1311653E09F);
        drawable.setStroke(3, color_text_field);
        editText.setBackground(drawable);

        // Full width, with a fixed height taken from a dimension resource, so multi-line text
        // scrolls inside that height.
        LinearLayout.LayoutParams linLayOutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen._35sdp)
        );
        editText.setLayoutParams(linLayOutParam);

        editText.setPadding(20, 20, 20, 20);
        editText.setSingleLine(false);
        editText.setTextSize(14);
        // A duplicate field name replaces the earlier map entry, so only the last EditText with
        // that name is read on submit even though both stay on screen.
        viewMap.put(fields.getField(), editText);
        container.addView(editText);

        // Transparent spacer with a 20-pixel bottom margin, giving the gap between consecutive
        // fields.
        View dummyView = new View(this);
        LinearLayout.LayoutParams dummyLayOutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen._8sdp)
        );
        dummyLayOutParam.setMargins(0, 0, 0, 20);
        dummyView.setLayoutParams(dummyLayOutParam);
        dummyView.setBackgroundResource(android.R.color.transparent);
        container.addView(dummyView);

        if (fields.getField().equalsIgnoreCase("emailAddress")) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else if (fields.getField().equalsIgnoreCase("password") || fields.getField().equalsIgnoreCase("ConformPassword")) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (fields.getField().equalsIgnoreCase("phone")) {
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if (fields.getField().equalsIgnoreCase("gender")) {
            // Gender is picked from a radio dialog; the chosen value is written into the tapped
            // view v, not looked up in viewMap.
            editText.setInputType(InputType.TYPE_NULL);
            editText.setCursorVisible(false);
            editText.setClickable(true);
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // Hides the soft keyboard so it does not stay over the dialog.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    FragmentManager fm = getFragmentManager();
                    AlertDialogRadio alertDialog = new AlertDialogRadio();
                    alertDialog.setAlertPositiveListener(new AlertDialogRadio.AlertPositiveListener() {
                        @Override
                        public void onPositiveClick(String value) {
                            EditText editTxt = (EditText) v;
                            editTxt.setText(value);
                        }
                    });
                    Bundle bundle = new Bundle();
                    // AlertDialogRadio reads these arguments; "condition" selects the gender
                    // option set and "position" the preselected item.
                    bundle.putInt("position", 0);
                    bundle.putString("condition", "gender");
                    alertDialog.setArguments(bundle);
                    alertDialog.show(fm, "alert_dialog_radio");
                }
            });
        } else if (fields.getField().equalsIgnoreCase("country")) {
            // Tapping opens CountryStateParse; its result arrives in onActivityResult under
            // COUNTRY_CODE, which sets both the shown text and the tag.
            editText.setInputType(InputType.TYPE_NULL);
            editText.setCursorVisible(false);
            editText.setClickable(true);
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SignUpActivity.this, CountryStateParse.class);
                    startActivityForResult(intent, COUNTRY_CODE);
                }
            });
        } else if (fields.getField().equalsIgnoreCase("province")) {
            // Province needs a chosen country first: the country EditText must exist, carry a tag
            // (set only by the COUNTRY_CODE result) and show non-empty text, or an alert is shown
            // instead.
            editText.setInputType(InputType.TYPE_NULL);
            editText.setCursorVisible(false);
            editText.setClickable(true);
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    EditText editTxt = (EditText) viewMap.get("country");
                    if (editTxt != null) {
                        String nameText = editTxt.getText().toString().trim();
                        Object obj = editTxt.getTag();
                        if (obj != null) {
                            // The tag holds the whole string returned by the country picker, while
                            // the text shows only its part before the delimiter; StateList
                            // receives the full tag.
                            String codeText = (String) obj;
                            if (!nameText.isEmpty()) {
                                Intent intent = new Intent(SignUpActivity.this, StateList.class);
                                intent.putExtra("country", codeText);
                                startActivityForResult(intent, STATE_CODE);
                                return;
                            }
                        }
                    }

                    String title = "";
                    String message = "Set Country name first.";
                    AlertDialogManager.showAlertDialog(SignUpActivity.this, title, message, false);
                }
            });
        } else if (fields.getField().equalsIgnoreCase("refercode")) {
            // Referral lookup opens only when the fields are loaded and the email field holds an
            // address matching the Android email pattern, which is passed on to ReferFriend.
            editText.setInputType(InputType.TYPE_NULL);
            editText.setCursorVisible(false);
            editText.setClickable(true);
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (SignUpActivity.this.fields == null || SignUpActivity.this.fields.isEmpty()) {
                        return;
                    }

                    EditText editTxt = (EditText) viewMap.get("emailAddress");
                    if (editTxt == null) {
                        return;
                    }
                    String email = editTxt.getText().toString().trim();
                    if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        AlertDialogManager.showAlertDialog(
                                SignUpActivity.this, "", "First Fill Email Address", false);
                        return;
                    }

                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    Intent intent = new Intent(SignUpActivity.this, ReferFriend.class);
                    intent.putExtra("email", email);
                    startActivityForResult(intent, REFERAL_CODE);
                }
            });
        } else if (fields.getField().equalsIgnoreCase("dob")) {
            // Uses the activity's managed dialog, so onCreateDialog runs on the first tap and
            // later taps reuse that same dialog.
            editText.setInputType(InputType.TYPE_NULL);
            editText.setCursorVisible(false);
            editText.setClickable(true);
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(DATE_PICKER_ID);
                }
            });
        } else if (fields.getField().equalsIgnoreCase("userimage")) {
            // Opens the camera screen; the picture path comes back through onActivityResult under
            // TAKE_PICTURE.
            editText.setInputType(InputType.TYPE_NULL);
            editText.setCursorVisible(false);
            editText.setClickable(true);
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCaptureImage();

                }
            });
        }
    }

    /**
     * The result is handled by the TAKE_PICTURE case in onActivityResult, which stores imageUri.
     */
    private void openCaptureImage() {
        startActivityForResult(
                new Intent(SignUpActivity.this, TakePictureActivity.class), TAKE_PICTURE);
    }

    /**
     * Only DATE_PICKER_ID builds a dialog, opening on today's date; any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_PICKER_ID:
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                                EditText editText = (EditText) viewMap.get("dob");
                                if (editText != null) {
                                    // DatePicker months are zero-based, hence the +1: 5 March 2001
                                    // gives "2001-3-5 ", unpadded and with a trailing space that
                                    // validateSignUp trims away.
                                    editText.setText(new StringBuilder().append(year).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth).append(" "));
                                }
                            }
                        }, year, month, day);
                // Caps the picker at the current time so a future birth date cannot be chosen.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                return datePickerDialog;
            default:
                return null;
        }
    }

    /**
     * With a connection it shows the spinner and asks RetrofitHelper for the sign-up fields with
     * this activity as callback; without one it only shows an alert, so fields stays null and the
     * form stays empty.
     */
    private void getSignUpDetail() {
        boolean isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(getResources().getString(R.string.loading));
            // Touches outside the spinner do not dismiss it while the request is running.
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
            RetrofitHelper.getInstance().callSignUpDetail(
                    this, CommonUtilities.outletId, "demo@backend.example", "demo", "signupfields");
        } else {
            AlertDialogManager.showAlertDialog(this, "Internet Connection Error",
                    "Please connect to working Internet connection", false);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_sign_up:
                validateSignUp();
                break;

            case R.id.txt_cancel:
                finish();
                break;
        }
    }

    /**
     * Walks the fields in their sorted order and stops at the first failing check with a toast.
     * Order matters: ConformPassword is compared with the password seen earlier in the same loop,
     * so if it came before password it would be compared with "" and any non-empty confirmation
     * would fail.
     */
    private void validateSignUp() {
        // Fields are not loaded yet (e.g. no connection)
        if (fields == null) {
            return;
        }

        EditText editTxt = null;

        String text = "";
        String password = "";

        int required = 0;

        // Browser-compatible mode writes the multipart headers in the simpler form that common web
        // servers parse.
        MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
        entityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        java.util.List<NameValuePair> nameValuePairs = new ArrayList<>();
        // Slot layout: 0 password, 1 first name, 2 last name, 3 email, 4 gender, 5 dob, 6 phone, 7
        // address, 8 country, 9 province, 10 fixed "0", 11 referral code, 12 and 13 empty strings.
        // Slots for fields the server did not send stay null.
        String[] signUpData = new String[14];
        signUpData[10] = "0";
        signUpData[12] = "";
        signUpData[13] = "";

        for (Fields fl : fields) {
            String field = fl.getField();
            if (field == null) {
                continue;
            }

            // Relies on createDynamicView having registered a view under the same name during the
            // same setPageUI pass.
            editTxt = (EditText) viewMap.get(field);
            // Trimming makes whitespace-only input count as empty and drops the trailing space
            // written by the date picker.
            text = editTxt.getText().toString().trim();

            required = fl.getRequired();

            if (field.equalsIgnoreCase("firstname")) {
                if ((required == 1) && text.isEmpty()) {
                    Toast.makeText(this, "Please enter first name.", Toast.LENGTH_SHORT).show();
                    return;
                }
                signUpData[1] = text;
                entityBuilder.addTextBody(field, text);
                nameValuePairs.add(new BasicNameValuePair(field, text));
            } else if (field.equalsIgnoreCase("lastname")) {
                if ((required == 1) && text.isEmpty()) {
                    Toast.makeText(this, "Please enter last name.", Toast.LENGTH_SHORT).show();
                    return;
                }
                signUpData[2] = text;
                entityBuilder.addTextBody(field, text);
                nameValuePairs.add(new BasicNameValuePair(field, text));
            } else if (field.equalsIgnoreCase("emailAddress")) {
                if ((required == 1) && text.isEmpty()) {
                    Toast.makeText(this, "Please enter email.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The format check runs whether or not the field is required, so an empty email
                // fails here too.
                if (!Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
                    Toast.makeText(this, "Please enter valid email address.", Toast.LENGTH_SHORT).show();
                    return;
                }
                signUpData[3] = text;
                entityBuilder.addTextBody(field, text);
                nameValuePairs.add(new BasicNameValuePair(field, text));
            } else if (field.equalsIgnoreCase("password")) {
                if ((required == 1) && text.isEmpty()) {
                    Toast.makeText(this, "Please enter password.", Toast.LENGTH_SHORT).show();
                    return;
                }
                password = text;
                // Also runs for an optional password, so any password shorter than 4 characters,
                // including an empty one, is rejected.
                if (password.length() < 4) {
                    Toast.makeText(this, "Password must contain minimum 4 characters.", Toast.LENGTH_SHORT).show();
                    return;
                }
                signUpData[0] = text;
                entityBuilder.addTextBody(field, text);
                nameValuePairs.add(new BasicNameValuePair(field, text));
            } else if (field.equalsIgnoreCase("ConformPassword")) {
                if ((required == 1) && text.isEmpty()) {
                    Toast.makeText(this, "Please enter confirm password.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The confirmation is only compared; it is neither stored in signUpData nor added
                // to the request body.
                if (!text.equals(password)) {
                    Toast.makeText(this, "Password and confirm password doesn't match.", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (field.equalsIgnoreCase("gender")) {
                if ((required == 1) && text.isEmpty()) {
                    Toast.makeText(this, "Please enter gender.", Toast.LENGTH_SHORT).show();
                    return;
                }
                signUpData[4] = text;
                entityBuilder.addTextBody(field, text);
                nameValuePairs.add(new BasicNameValuePair(field, text));
            } else if (field.equalsIgnoreCase("address")) {
                if ((required == 1) && text.isEmpty()) {
                    Toast.makeText(this, "Please enter address.", Toast.LENGTH_SHORT).show();
                    return;
                }
                signUpData[7] = text;
                entityBuilder.addTextBody(field, text);
                nameValuePairs.add(new BasicNameValuePair(field, text));
            } else if (field.equalsIgnoreCase("dob")) {
                if ((required == 1) && text.isEmpty()) {
                    Toast.makeText(this, "Please enter date of birth.", Toast.LENGTH_SHORT).show();
                    return;
                }
                signUpData[5] = text;
                entityBuilder.addTextBody(field, text);
                nameValuePairs.add(new BasicNameValuePair(field, text));
            } else if (field.equalsIgnoreCase("country")) {
                if ((required == 1) && text.isEmpty()) {
                    Toast.makeText(this, "Please enter country.", Toast.LENGTH_SHORT).show();
                    return;
                }
                signUpData[8] = text;
                entityBuilder.addTextBody(field, text);
                nameValuePairs.add(new BasicNameValuePair(field, text));
            } else if (field.equalsIgnoreCase("province")) {
                if ((required == 1) && text.isEmpty()) {
                    Toast.makeText(this, "Please enter province.", Toast.LENGTH_SHORT).show();
                    return;
                }
                signUpData[9] = text;
                entityBuilder.addTextBody(field, text);
                nameValuePairs.add(new BasicNameValuePair(field, text));
            } else if (field.equalsIgnoreCase("custom1")) {
                if ((required == 1) && text.isEmpty()) {
                    Toast.makeText(this, "Please enter " + fl.getLabel() + ".", Toast.LENGTH_SHORT).show();
                    return;
                }
                entityBuilder.addTextBody(field, text);
                nameValuePairs.add(new BasicNameValuePair(field, text));
            } else if (field.equalsIgnoreCase("custom2")) {
                if ((required == 1) && (text.isEmpty())) {
                    Toast.makeText(this, "Please enter " + fl.getLabel() + ".", Toast.LENGTH_SHORT).show();
                    return;
                }
                entityBuilder.addTextBody(field, text);
                nameValuePairs.add(new BasicNameValuePair(field, text));
            } else if (field.equalsIgnoreCase("phone")) {
                if ((required == 1) && (text.isEmpty())) {
                    Toast.makeText(this, "Please enter " + fl.getLabel() + ".", Toast.LENGTH_SHORT).show();
                    return;
                }
                signUpData[6] = text;
                nameValuePairs.add(new BasicNameValuePair(field, text));
                entityBuilder.addTextBody(field, text);
            } else if (field.equalsIgnoreCase("refercode")) {
                if ((required == 1) && (text.isEmpty())) {
                    Toast.makeText(this, "Please enter " + fl.getLabel() + ".", Toast.LENGTH_SHORT).show();
                    return;
                }
                signUpData[11] = text;
                nameValuePairs.add(new BasicNameValuePair(field, text));
                entityBuilder.addTextBody(field, text);
            } else if (field.equalsIgnoreCase("userimage")) {
                // For the image, "required" is checked against imageUri rather than the EditText
                // text, since the field itself never holds text.
                if ((required == 1) && (imageUri == null)) {
                    Toast.makeText(this, "Please enter " + fl.getLabel() + ".", Toast.LENGTH_SHORT).show();
                    return;
                }
                System.out.println("test sam1 userImage imageUri " + imageUri);
                if (imageUri != null) {
                    File userImageFile = new File(imageUri);
                    System.out.println("test sam1 userImage file path " + userImageFile);
                    System.out.println("test sam1 userImage file bitmap " + userImageFile.getAbsolutePath());
                    // Attached as a binary part with a JPEG content type and a fixed file name;
                    // with no picture nothing is added for this field.
                    entityBuilder.addBinaryBody("userimage", userImageFile, ContentType.create("image/jpeg"), "myimage.jpeg");
                }

            }
        }
        // Reached only after every check passed, so registerData is replaced only by a complete,
        // valid submission.
        registerData.clear();
        for (int i = 0; i < signUpData.length; i++) {
            registerData.add(signUpData[i]);
        }
        // The coordinates are always sent, as 0.0 when no location was read in onCreate.
        entityBuilder.addTextBody("latitude", String.valueOf(latitude));
        entityBuilder.addTextBody("longitude", String.valueOf(longitude));
        nameValuePairs.add(new BasicNameValuePair("latitude", String.valueOf(latitude)));
        nameValuePairs.add(new BasicNameValuePair("longitude", String.valueOf(longitude)));
        // This mode makes AsyncData register the device token with ServerUtilities before posting
        // the form.
        new AsyncData(entityBuilder, this).execute("RegisteredOnGCMServer");

    }

    /**
     * Any non-2xx reply, null body, code other than 1, missing Setting or empty field list ends
     * here silently, leaving the form empty.
     */
    @Override
    public void onResponse(Call<SignUpDetail> call, Response<SignUpDetail> response) {

        mProgressDialog.dismiss();

        if (!response.isSuccessful()) {
            return;
        }

        SignUpDetail detail = response.body();
        System.out.println("test signup detail " + detail);
        if (detail == null || detail.getCode() != 1) {
            return;
        }

        Setting setting = detail.getSetting();
        java.util.List<Fields> fields = detail.getFields();
        if (setting == null || fields == null || fields.isEmpty()) {
            return;
        }

        Collections.sort(fields, new Comparator<Fields>() {
            @Override
            public int compare(Fields s1, Fields s2) {
                // Positions are parsed as integers, so "2" sorts before "10"; a non-numeric
                // position makes parseInt throw.
                return Integer.parseInt(s1.getPosition()) - Integer.parseInt(s2.getPosition());
            }
        });

        setPageUI(setting, fields);

        // Downloads the background image off the main thread and shows it in bgImage when done.
        new DownloadTask(bgImage).execute(setting.getImageurl(), setting.getImage());
    }

    @Override
    public void onFailure(Call<SignUpDetail> call, Throwable t) {
        System.out.println("test signup error " + t.getMessage());
        mProgressDialog.dismiss();
        call.cancel();
    }

    /**
     * Stores the sorted fields for validateSignUp, applies the server colours and titles to the
     * two buttons, then builds one input per field in list order.
     */
    private void setPageUI(Setting setting, java.util.List<Fields> fields) {

        this.fields = fields;

        color_bg_button = parseColor(setting.getButtonbghex());
        color_text_button = parseColor(setting.getButtontexthex());
        color_bg_field = parseColor(setting.getFieldbghex());
        color_text_field = parseColor(setting.getFieldtexthex());
        color_text_cancel_button = parseColor(setting.getCanceltexthex());

        text_btn_signup = setting.getSubmitbuttontitle();
        text_cancel = setting.getCanceltitle();

        txtCancel.setText(text_cancel);
        txtCancel.setTextColor(color_text_cancel_button);
        btnSignUp.setText(text_btn_signup);
        btnSignUp.setTextColor(color_text_button);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color_bg_button);
        // The sign-up button gets the same rounded shape as the fields, with no visible border.
        drawable.setCornerRadius(2.1311653E09F);
        drawable.setStroke(0, Color.WHITE);
        btnSignUp.setBackground(drawable);

        if (fields != null) {
            for (Fields field : fields) {
                createDynamicView(field);
            }
        }
    }

    /**
     * A null or blank value falls back to a fixed default colour before parsing.
     */
    private int parseColor(String colorStr) {
        if (colorStr == null || colorStr.trim().isEmpty()) {
            colorStr = "#1A337F";
        }
        try {
            return Color.parseColor(colorStr);
        } catch (Exception e) {
            return Color.parseColor(colorStr);
        }
    }

    /**
     * Static so it does not hold the activity itself, only the target ImageView. doInBackground
     * saves the file under the given name and onPostExecute, on the main thread, decodes that
     * saved file.
     */
    public static class DownloadTask extends AsyncTask<String, Void, Void> {

        private String imgName;
        private String imgUrl;
        private ImageView imageView;

        DownloadTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Void doInBackground(String... params) {
            imgUrl = params[0];
            // Kept in a field so onPostExecute can find the saved file by the same name.
            imgName = params[1];

            CommonUtilities.download(imgUrl, imgName);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            String imgPath = CommonUtilities.getImagePath(imgName);
            System.out.println("test sam getImage Path  " + imgPath);
            // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
            // giving a drawable with no bitmap.
            Drawable yourDrawable = new BitmapDrawable(BitmapFactory.decodeFile(imgPath));
            imageView.setImageDrawable(yourDrawable);
        }
    }

    /**
     * Posts the registration on a background thread. The response text decides the outcome: "1",
     * "0", "" (the request failed) and "not available" show an alert, and any other text is taken
     * as the new user id and opens Login.
     */
    class AsyncData extends AsyncTask<String, String, String> {

        private String alertMess = "";
        private String regId;
        private String registerResponse;
        /**
         * Separate from the activity's loading spinner; onPostExecute acts only while this one is
         * still showing.
         */
        private ProgressDialog mProgressDialog = new ProgressDialog(SignUpActivity.this);
        private Activity context;
        MultipartEntityBuilder entityBuilder;

        public AsyncData(MultipartEntityBuilder entityBuilder, Activity context) {
            this.context = context;
            this.entityBuilder = entityBuilder;
            // The device token is fetched on the thread that builds the task and sent later as
            // devToken.
            regId = FirebaseInstanceId.getInstance().getToken();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(getResources().getString(R.string.loading));
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Both known modes post the form; only "RegisteredOnGCMServer" registers the token
            // first. A reply containing "signup" sets the shared refral_screen flag.
            if (params[0].equalsIgnoreCase("AlreadyRegisteredOnGCMServer")) {
                registerResponse = postRegisterData(entityBuilder, regId);
                if (registerResponse.contains("signup")) {
                    CommonUtilities.refral_screen = "signup";
                }
            } else if (params[0].equalsIgnoreCase("RegisteredOnGCMServer")) {
                ServerUtilities.register(SignUpActivity.this, regId);
                registerResponse = postRegisterData(entityBuilder, regId);
                if (registerResponse.contains("signup")) {
                    CommonUtilities.refral_screen = "signup";
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            System.out.println("test sam signup response " + registerResponse);
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                if (registerResponse.equalsIgnoreCase("1")) {
                    alertMess = "Verification email has been sent";
                    showAlert(alertMess);

                } else if (registerResponse.equalsIgnoreCase("0") || registerResponse.isEmpty()) {
                    alertMess = "Error in registration";
                    showAlert(alertMess);

                } else if (registerResponse.equalsIgnoreCase("not available")) {
                    alertMess = "This user is already a member of this App";
                    showAlert(alertMess);
                } else {
                    String userId = registerResponse;
                    commonObj.saveUserProfileInfo(SignUpActivity.this, registerData, CommonUtilities.outletId, userId);

                    Intent profIntent = new Intent(SignUpActivity.this, Login.class);
                    profIntent.putExtra("isFromSignUp", true);
                    profIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    profIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(profIntent);
                    finish();
                }
            }
        }
    }

    /**
     * Plain message dialog whose only button closes it; used for every non-success reply.
     */
    public void showAlert(String myInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(myInfo);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Adds action, outlet id, platform and devToken to the caller's builder, so the builder gains
     * these parts each time it is posted. BasicResponseHandler returns the body as text and throws
     * for a status of 300 or above; every exception is caught, leaving result as "", which
     * AsyncData reports as a registration error.
     */
    public String postRegisterData(MultipartEntityBuilder entityBuilder, String regId) {
        String result = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Constants.backend("https://backend.example/xml.php?"));
            entityBuilder.addTextBody("action", "register");
            entityBuilder.addTextBody("oId", String.valueOf(CommonUtilities.outletId));
            entityBuilder.addTextBody("platform", "android");
            entityBuilder.addTextBody("devToken", regId);
            httpPost.setEntity(entityBuilder.build());
            try {
                ResponseHandler<String> res = new BasicResponseHandler();
                result = httpClient.execute(httpPost, res);
                System.out.println("Registration Response--" + result);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.e("log_tag", "Error in http connection " + e.toString());
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed child screens change nothing; on RESULT_OK each case reads its own
        // extra.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        EditText editText;
        String code;

        switch (requestCode) {
            case STATE_CODE:
                editText = (EditText) viewMap.get("province");
                if (editText != null) {
                    code = data.getStringExtra("province");
                    // The text shows the part before the delimiter and the tag keeps the whole
                    // value: "A<#@#>B" shows "A" with tag "A<#@#>B".
                    editText.setText(code.split("<#@#>")[0]);
                    editText.setTag(code);
                }
                break;

            case COUNTRY_CODE:
                editText = (EditText) viewMap.get("country");
                if (editText != null) {
                    code = data.getStringExtra("country");
                    // The tag set here is what the province handler later checks and passes to
                    // StateList.
                    editText.setText(code.split("<#@#>")[0]);
                    editText.setTag(code);
                }
                break;

            case REFERAL_CODE:
                editText = (EditText) viewMap.get("refercode");
                if (editText != null) {
                    // The referral screen returns the code under this key; it is shown as plain
                    // text and sent on submit.
                    code = data.getStringExtra("referal_code_user_id");
                    editText.setText(code);
                }
                break;
            case TAKE_PICTURE:
                imageUri = data.getStringExtra("imageUri");
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at one eighth of each dimension, so a 4000x3000 photo becomes 500x375;
                // only the stored path is used for the upload.
                options.inSampleSize = 8;
                System.out.println("test sam userImage imageUri pathreal " + imageUri);
                Bitmap bitmap = BitmapFactory.decodeFile(imageUri, options);
                System.out.println("test sam userImage imageUri bitmap " + bitmap);
                break;
        }
    }
}
