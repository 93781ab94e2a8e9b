/*
 * Runs a sign-up screen. It collects name, contact details, gender, date of birth, country and
 * state, posts them as a form to a backend, and acts on the reply. Gender comes from a radio
 * dialog that calls back onPositiveClick, and the date comes from a date picker. Country, state
 * and referral code come from child activities whose results arrive in onActivityResult and fill
 * cId, sId and the referral field. The register button checks the input, fills registerData in a
 * fixed order and starts AsyncData, which calls postRegisterData off the main thread and passes
 * the reply back through a field. A reply other than "1", "0", empty or "not available" is stored
 * as the user id before the screen is replaced.
 */
package com.dorviren.Rape_is_a_Crime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorviren.Rape_is_a_Crime.lochelper.GridentHeaderBg;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("InlinedApi")
@SuppressWarnings("deprecation")
public class Registration extends Activity implements AlertDialogRadio.AlertPositiveListener{

	/**
	 * Target of the POST built in postRegisterData, which sends action=register as a form field
	 * rather than in this URL.
	 */
	String url = Constants.backend("https://api.example/xml.php?");
	/**
	 * Colour template loaded in onCreate; only row 0 is read, and its entries 0 to 3 and 9 style
	 * the header and the page background.
	 */
	public ArrayList<ArrayList<String>> templateData;
	/**
	 * cId and sId hold the ids picked in the country and state lists and go into registerData.
	 * cName keeps the full country result string, which is passed on to the state list.
	 */
	String fnameVal,lnameVal,emailVal,genderVal,phoneVal,addressVal,
	referredVal,passwordVal,confirmpasswordVal,countryVal,stateVal,agegroupVal,regId,userId,cId,sId,cName,sName,refFrendName,refFrndId;
	LinearLayout dashboard_top_container;
	TextView label;
	int flag = 1,position;
	EditText fname,lname,email,gender,phone,address,referred,password,confirmpassword,agegroup,country,state;
	ArrayList<String> saveData = new ArrayList<String>();
	ArrayList<String> registerData = new ArrayList<String>();
	String alertMess = "";
	GPSTracker gps;
	Context mContext = this;
	ImageButton register;
	/**
	 * genderFlag and ageFlag rest at 1 and are set to 2 to mark which field onPositiveClick should
	 * fill.
	 */
	int refflag=1,genderFlag = 1,ageFlag = 1;
	/**
	 * These stay 0.0 when no location is available, and are then posted as "0.0".
	 */
	double latitude,longitude;
	RelativeLayout subheader;
	CommonUtilities commonObj = new CommonUtilities();
	AlertDialogManager alert = new AlertDialogManager();
	ArrayList<String> templateArray = new ArrayList<String>();
	/////// Registraion Panel//////
	boolean isTab;
	//After set a date    
	static final int DATE_PICKER_ID = 1111;
	//Set Default date    
	private int year;    
	private int month;    
	private int day;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult, so they must
	 * stay distinct from each other and from DATE_PICKER_ID's use.
	 */
	private static final int COUNTRY_CODE = 1113;
	private static final int STATE_CODE = 1112;
	private static final int REFERAL_CODE = 1114;
	
	/**
	 * The cast throws ClassCastException unless the application class declared for the app is
	 * MyApplication.
	 */
	public MyApplication getApp() { 
		return (MyApplication)this.getApplication(); 
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration);
		isTab = getApp().isTablet(mContext);
		System.out.println("Devive Info ---"+isTab);
		// The date picker starts at today's date; pickerListener later overwrites these fields
		// with the chosen date.
		final Calendar c= Calendar.getInstance();
		year=c.get(Calendar.YEAR);    
		month=c.get(Calendar.MONTH);    
		day=c.get(Calendar.DAY_OF_MONTH);
		templateData = commonObj.getTemplateColorArray(Registration.this);
		//Local Latitude & Longitude
		gps = new GPSTracker(Registration.this);
		// When no location is available the settings prompt is shown, and latitude and longitude
		// keep their default of 0.0.
		if (gps.canGetLocation()) // gps enabled
		{
			latitude = gps.getLatitude(); // returns latitude
			longitude = gps.getLongitude(); // returns longitude
			System.out.println("Local Latitude After Rounding ---"+latitude);
			System.out.println("Local Longitude After Rounding ---"+longitude);
		}
		else{
			gps.showSettingsAlert();
		}
		label = (TextView) findViewById(R.id.label);
		Typeface font = Typeface.createFromAsset( getAssets(), "fonts/Bebas_Regular.ttf" );
		label.setTypeface( font );
		label.setTextSize(18);
		// The header gradient uses template entry 0 and then entry 1 twice. Color.parseColor
		// throws IllegalArgumentException for any entry that is not a colour string, so the
		// template must hold valid values.
		subheader = (RelativeLayout) findViewById(R.id.subheader);
		//Header
		GridentHeaderBg hdrBg1 = new GridentHeaderBg(new int[] {Color.parseColor(templateData.get(0).get(0)), Color.parseColor(templateData.get(0).get(1)),Color.parseColor(templateData.get(0).get(1))}, 0);
		subheader.setBackgroundDrawable(hdrBg1.SetTransparency(10));
		label.setTextColor(Color.parseColor(templateData.get(0).get(2)));
		dashboard_top_container = (LinearLayout) findViewById(R.id.dashboard_top_container); 
		// Entry 9 names a background image. When it is null or empty, the plain colour in entry 3
		// is used; otherwise the decoded image is tiled across the container in both directions.
		if(templateData.get(0).get(9) == null  || templateData.get(0).get(9).equals("")){
			dashboard_top_container.setBackgroundColor(Color.parseColor(templateData.get(0).get(3)));
		}
		else {
			
			String backgroundImagePath = CommonUtilities.getImagePath(templateData.get(0).get(9));
			BitmapDrawable imgBackground = new BitmapDrawable(BitmapFactory.decodeFile(backgroundImagePath)); 

			imgBackground.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			dashboard_top_container.setBackgroundDrawable(imgBackground);
		}
		// A caller may set the title through the "label" extra; without it, the layout's own text
		// stays.
		if(getIntent()!=null){
			if(getIntent().getStringExtra("label") != null){
				label.setText(getIntent().getStringExtra("label"));
			}
		}
		register = (ImageButton) findViewById(R.id.register);
		fname = (EditText) findViewById(R.id.fname);
		lname = (EditText) findViewById(R.id.lname);
		email=(EditText) findViewById(R.id.email);
		gender=(EditText) findViewById(R.id.gender);
		phone=(EditText) findViewById(R.id.phone);
		address=(EditText) findViewById(R.id.address);
		referred=(EditText) findViewById(R.id.referred);
		password=(EditText) findViewById(R.id.password);
		confirmpassword=(EditText) findViewById(R.id.confirmpassword);
		agegroup= (EditText)findViewById(R.id.agegroup);
		country= (EditText)findViewById(R.id.country);
		state= (EditText)findViewById(R.id.state);

		gender.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set so that onPositiveClick can tell the radio dialog was opened for gender; a
				// dialog closed without a choice leaves it at 2 for the next one.
				genderFlag = 2;
				System.out.println("Gender Flag---"+genderFlag);
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				FragmentManager manager;
				AlertDialogRadio alert;
				Bundle bundle;
				manager = getFragmentManager();
				alert = new AlertDialogRadio();
				bundle = new Bundle();
				// Arguments read by AlertDialogRadio. The chosen value comes back through
				// onPositiveClick, which this activity implements.
				bundle.putInt("position",0);
				bundle.putString("condition","gender");
				alert.setArguments(bundle);
				alert.show(manager, "alert_dialog_radio");

			}
		});
		agegroup.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0) {
				// showDialog builds the picker through onCreateDialog only on first use; later
				// taps reuse the same dialog, so it reopens on the last date picked in it.
				showDialog(DATE_PICKER_ID);
			}
		});
		country.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Clearing cName first means a cancelled country pick leaves it empty, and the
				// state list then receives an empty country.
				cName = "";
				Intent intent = new Intent(Registration.this, CountryStateParse.class);
				startActivityForResult(intent, COUNTRY_CODE);
			}
		});
		state.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				sName = "";
				System.out.println("State On Click-"+cName);
				Intent intent = new Intent(Registration.this, StateList.class);
				// The state list gets the whole country result string, with the name and id
				// together, not just the name shown in the field.
				intent.putExtra("country", cName);
				startActivityForResult(intent, STATE_CODE);
				flag++;
			}
		});
		referred.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refflag = refflag  + 1;
				emailVal=email.getText().toString();
				// The referral screen is given the email typed so far, so it opens only once the
				// email field is not empty.
				if(emailVal.length() !=0){
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					Intent intent = new Intent(Registration.this, ReferFriend.class);
					intent.putExtra("email", emailVal);
					startActivityForResult(intent, REFERAL_CODE);
				}
				else{
					AlertDialogManager.showAlertDialog(Registration.this, "", "First Fill Email Address", false);
				}
			}
		});
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				fnameVal=fname.getText().toString();
				lnameVal=lname.getText().toString();
				emailVal=email.getText().toString();
				genderVal=gender.getText().toString();
				phoneVal=phone.getText().toString(); 
				addressVal=address.getText().toString();
				referredVal=referred.getText().toString();
				passwordVal=password.getText().toString(); 
				confirmpasswordVal=confirmpassword.getText().toString();
				agegroupVal=agegroup.getText().toString();
				countryVal=country.getText().toString();
				stateVal=state.getText().toString();

				// Only email and password are required, and every other field may be empty. When
				// both are missing, email is reported first.
				if(emailVal.length() ==0 || passwordVal.length() ==0 ){
					if(emailVal.length() ==0){
						alertMess = "Please enter email";
					}
					else if(passwordVal.length() ==0){
						alertMess = "Please enter password";
					}
					else if(confirmpasswordVal.length() ==0){
						alertMess = "Please enter conform password";
					}				
					AlertDialogManager.showAlertDialog(Registration.this, "", alertMess, false);
				}
				else 
				{
					// A mismatch, including a filled password with an empty confirmation, shows an
					// error and sends nothing.
					if(passwordVal.equals(confirmpasswordVal)){
						// Order is positional and read by postRegisterData. cId and sId stay null
						// until a country and a state have been picked. Rebuilt on each tap, so an
						// earlier attempt whose alert was not confirmed leaves no stale values.
						registerData.clear();
						registerData.add(passwordVal);
						registerData.add(fnameVal);
						registerData.add(lnameVal);
						registerData.add(emailVal);
						registerData.add(genderVal);
						registerData.add(agegroupVal);
						registerData.add(phoneVal);
						registerData.add(addressVal);
						registerData.add(cId);
						registerData.add(sId);
						registerData.add("0");

						saveData.add(passwordVal);
						saveData.add(fnameVal);
						saveData.add(lnameVal);
						saveData.add(emailVal);
						saveData.add(genderVal);
						saveData.add(agegroupVal);
						saveData.add(phoneVal);
						saveData.add(addressVal);
						saveData.add(countryVal);
						saveData.add(stateVal);
						saveData.add("0");						
						// The token is read at tap time and used both for the device registration
						// and as devToken in the POST. Firebase returns null here if no token has
						// been issued yet.
						regId = FirebaseInstanceId.getInstance().getToken();
						System.out.println("Denim GSM Registered On Registertraion Id--"+ regId);
						// The "RegisteredOnGCMServer" argument makes AsyncData register the token
						// before posting the form.
						new AsyncData(Registration.this).execute("RegisteredOnGCMServer");
					}
					else{
						AlertDialogManager.showAlertDialog(Registration.this, "Registeration Error", "Re-enter conform password", false);
					}						
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("Registration OnResume Called");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}	
	
	/**
	 * Builds a URL-encoded form from the registerData field by index, so the order set in the
	 * register listener must match. For example, index 5, the date of birth, is sent as DOB, and
	 * index 10 is sent as referredBy. Returns the reply body, or an empty string on failure.
	 * BasicResponseHandler throws for statuses of 300 and above, and that lands in the IOException
	 * catch.
	 */
	public String postRegisterData(ArrayList<String> arr,String devToken) {
		String result = "";			
		System.out.println("Post Data----");
		try{
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("action","register"));
			nameValuePairs.add(new BasicNameValuePair("oId","2"));
			nameValuePairs.add(new BasicNameValuePair("password",registerData.get(0)));
			nameValuePairs.add(new BasicNameValuePair("firstName", registerData.get(1)));
			nameValuePairs.add(new BasicNameValuePair("lastName", registerData.get(2)));
			nameValuePairs.add(new BasicNameValuePair("emailAddress", registerData.get(3)));
			nameValuePairs.add(new BasicNameValuePair("gender", registerData.get(4)));
			nameValuePairs.add(new BasicNameValuePair("phone", registerData.get(6)));
			nameValuePairs.add(new BasicNameValuePair("address", registerData.get(7)));
			nameValuePairs.add(new BasicNameValuePair("country", registerData.get(8)));
			nameValuePairs.add(new BasicNameValuePair("province", registerData.get(9)));
			nameValuePairs.add(new BasicNameValuePair("referredBy", registerData.get(10)));
			nameValuePairs.add(new BasicNameValuePair("DOB", registerData.get(5)));
			nameValuePairs.add(new BasicNameValuePair("platform", "android"));
			nameValuePairs.add(new BasicNameValuePair("latitude", String.valueOf(latitude)));
			nameValuePairs.add(new BasicNameValuePair("longitude", String.valueOf(longitude)));
			nameValuePairs.add(new BasicNameValuePair("devToken", devToken));
			System.out.println("Post Registration data---");
			try {
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));    
			}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			ResponseHandler<String> responseHandler = new BasicResponseHandler();

			try {
				final String response = httpclient.execute(httppost, responseHandler);
				System.out.println("Registration Response--"+response);
				return response;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} 				
		} catch (Exception e) {
			Log.e("log_tag", "Error in http connection "+e.toString());
		}
		return result;		
	}	
	
	////////Checked Button//////////
	/////////Gender Selection///////////
	@Override
	public void onPositiveClick(String value) {
		System.out.println("On Positive Click-"+ position);
		System.out.println("On Positive Click Age Flag-"+ ageFlag);
		System.out.println("On Positive Click Gender Flag-"+ genderFlag);
		// Each branch fills its field only when its flag is 2 and then resets it to 1, so a choice
		// from the radio dialog goes to the field that opened it.
		if(ageFlag == 2){		
			agegroup.setText(value);
			ageFlag = 1;
		}
		if (genderFlag == 2){
			gender.setText(value);
			genderFlag = 1;
		}
	}
	/**
	 * Used for the verification, failure and duplicate replies. Pressing Ok also empties
	 * registerData.
	 */
	public void showAlert(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(msg);
		// add a button
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				registerData.clear();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	//////Show Date Picker DoB ///////////

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DATE_PICKER_ID is handled; any other id yields null and no dialog.
		switch (id) {
		case DATE_PICKER_ID:
			DatePickerDialog datepickerdialog=new DatePickerDialog(this,pickerListener,year,month,day);

			// Caps the picker at the current moment, so a future birth date cannot be chosen.
			datepickerdialog.getDatePicker().setMaxDate(System.currentTimeMillis());   
			return datepickerdialog;
		}
		return null;
	}
	private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) 
		{
			
			// The picker's month is zero-based, hence the +1 below. For example, 5 March 1990
			// arrives as (1990, 2, 5) and is shown as "1990-3-5 ", with no zero padding and a
			// trailing space. This text is what registerData later sends as DOB.
			year  = selectedYear;
			month = selectedMonth;
			day   = selectedDay;
			// Show selected date 
			agegroup.setText(new StringBuilder().append(year).append("-").append(month + 1).append("-").append(day).append(" "));

		}
	};
	
	
	///////////ActiviyResult ///////////////////////
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picker results arrive as a name and an id joined by the marker <#@#>; the part before it
		// is shown and the part after it is kept as the id. For example, A<#@#>7 shows A and
		// stores 7. Each branch acts only on RESULT_OK, so a cancelled pick keeps the earlier text
		// and id.
		switch (requestCode) {
		case STATE_CODE:
			if (resultCode == Activity.RESULT_OK){
				state.setTextColor(Color.BLACK);
				sName = data.getStringExtra("province");
				state.setTextColor(Color.BLACK);
				String[] splittedString = sName.split("<#@#>");
				state.setText(splittedString[0]);
				flag =1;
				sId = splittedString[1];
			}
			break;
		case COUNTRY_CODE:
			if (resultCode == Activity.RESULT_OK){
				country.setTextColor(Color.BLACK);
				cName = data.getStringExtra("country");
				String[] splittedString = cName.split("<#@#>");
				country.setText(splittedString[0]);
				cId = splittedString[1];

			}
			break;

		case REFERAL_CODE:
			if (resultCode == Activity.RESULT_OK){
				String referal_code = data.getStringExtra("referal_code");
				referred.setText(referal_code);
			}
			break;
		}
	}
	
	///////Devie Registration/////
	class AsyncData extends AsyncTask<String, String, String>{

		private Activity context;

		public AsyncData(Activity context) {
			this.context = context;
		}
		/**
		 * Created along with the task, so each attempt needs a new AsyncData; an AsyncTask can be
		 * executed only once in any case.
		 */
		ProgressDialog mProgressDialog = new ProgressDialog(Registration.this);
		/**
		 * registerResponse carries the reply from doInBackground to onPostExecute, because
		 * doInBackground returns null.
		 */
		String registerResponse,alertMess = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setMessage(getResources().getString(R.string.loading));
			mProgressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// "AlreadyRegisteredOnGCMServer" only posts the form, while "RegisteredOnGCMServer"
			// first registers the token through ServerUtilities and then posts. Both run on the
			// background thread, which keeps the network calls off the main thread.
			if(params[0].equalsIgnoreCase("AlreadyRegisteredOnGCMServer")){
				registerResponse = postRegisterData(registerData,regId);
			}
			else if(params[0].equalsIgnoreCase("RegisteredOnGCMServer")){
				ServerUtilities.register(Registration.this, regId);
				registerResponse = postRegisterData(registerData,regId);
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			// The reply is acted on only while the progress dialog is still showing.
			if(mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
				// The reply "1" means a verification mail was sent, "0" (or none: the request
				// failed) means failure, and "not available" means the email is taken. Any other
				// reply is treated as the new user id.
				if(registerResponse.equalsIgnoreCase("1")){
					alertMess = "Verification email has been sent at  " + emailVal;
					showAlert(alertMess);
				}
				else if(registerResponse.equalsIgnoreCase("0") || registerResponse.isEmpty()){
					alertMess = "Error in registration";
					showAlert(alertMess);
				}
				else if(registerResponse.equalsIgnoreCase("not available")){
					alertMess = "This user is already a member of this App";
					showAlert(alertMess);
				}
				else{
					// On success the form is wiped, the profile is stored, and the screen is
					// replaced.
					fname.setText("");
					lname.setText("");
					email.setText("");
					gender.setText("");
					address.setText("");
					referred.setText("");
					password.setText("");
					confirmpassword.setText("");
					agegroup.setText("");
					country.setText("");
					state.setText("");
					phone.setText("");
					
					userId = registerResponse;
					System.out.println("Registered User Id--"+userId);
					// The profile is saved from registerData before it is cleared below; clearing
					// first would pass an empty list.
					commonObj.saveUserProfileInfo(Registration.this, registerData, CommonUtilities.outletId, userId);
					System.out.println("Registration data Saved--");
					registerData.clear();
					saveData.clear();
					// Tablets go to MyDenimDoller and other devices go to Login. finish takes this
					// screen off the back stack, and NO_HISTORY keeps the next screen out of it
					// once the user leaves.
					if(isTab){
						Intent i = new Intent(Registration.this,MyDenimDoller.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						startActivity(i);
						finish();
					}else{
						Intent i = new Intent(Registration.this,Login.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						startActivity(i);
						finish();
					}
				}
			}
		}
	}
}
