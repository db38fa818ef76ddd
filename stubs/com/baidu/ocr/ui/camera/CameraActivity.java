// Stands in for the Baidu OCR UI module's camera screen (com.baidu.ocr.ui.camera.CameraActivity):
// there is no camera here, so the "photo" is the image file already at the output path it is
// given. It answers RESULT_OK with the contentType it was given when that file holds an image,
// else RESULT_CANCELED.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;

public class CameraActivity extends Activity {

    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH);
        File photo = path == null ? null : new File(path);
        if (photo != null && photo.length() > 0) {
            setResult(RESULT_OK, new Intent().putExtra(KEY_CONTENT_TYPE, getIntent().getStringExtra(KEY_CONTENT_TYPE)));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
