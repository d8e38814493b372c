// Stand-in for Android-Image-Cropper's CropImageActivity (not served by the registry): it shows no
// crop window and returns the given image at once, uncropped: RESULT_OK with the source URI, or
// CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error when no image was given.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        if (source != null) {
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT_URI, source));
        } else {
            // The library's activity opens an image picker here instead of failing.
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent()
                    .putExtra(CropImage.EXTRA_RESULT_ERROR, new IllegalArgumentException("No image to crop")));
        }
        finish();
    }
}
