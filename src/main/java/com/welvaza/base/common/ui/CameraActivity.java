/*
 * Acts as a go-between with no screen of its own. onCreate starts the camera once, and
 * onActivityResult writes the returned bitmap to a JPEG in the cache directory and closes with its
 * path.
 */
package com.welvaza.base.common.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a picture with the device's camera app and hands back the file it was saved to
 * (IMAGE_PATH). Without a camera app, or when the user cancels, it closes with nothing.
 */
public class CameraActivity extends Activity {

    private static final int TAKE_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restore after a configuration change skips this, so the camera is not opened a second
        // time.
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
            } catch (ActivityNotFoundException e) {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera hands the picture back as a bitmap in the data extra; a missing intent or
        // missing extras give null, which ends the screen with no result.
        Bitmap picture = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
        if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK && picture != null) {
            // The time in milliseconds keeps file names apart between shots, and quality 90 trades
            // size for detail.
            File file = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
                setResult(RESULT_OK, new Intent().putExtra("IMAGE_PATH", file.getAbsolutePath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
