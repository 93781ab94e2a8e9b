/*
 * onCreate fixes the target file and, on first creation only, launches the camera with a
 * FileProvider URI for it. onActivityResult returns the file's absolute path on success and
 * finishes either way.
 */
package com.dorviren.Rape_is_a_Crime;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

// Asks the system camera for a photo into a file of the app and returns the file's path as
// "imageUri".
public class TakePictureActivity extends Activity {

    private static final int CAMERA = 1;
    File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The path is the same on every run, so each new photo overwrites the previous one.
        photo = new File(new File(getFilesDir(), "photos"), "userimage.jpg");
        // After recreation the camera request is already pending, so launching again would open a
        // second camera.
        if (savedInstanceState != null) {
            return;
        }
        // The photos folder must exist before the camera app writes into it.
        photo.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority must match the FileProvider declared for this package, or getUriForFile
        // throws.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No camera app.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Otherwise the caller gets the default RESULT_CANCELED with no path.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent().putExtra("imageUri", photo.getAbsolutePath()));
        }
        finish();
    }
}
