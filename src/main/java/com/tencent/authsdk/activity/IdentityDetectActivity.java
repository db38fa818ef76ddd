package com.tencent.authsdk.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Step between the ID card and the liveness check: asks for the camera first, because the
 * recording screen ends itself on any pause, a permission dialog included.
 */
public class IdentityDetectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below Android 6 the permission is granted at install time, so recording starts at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startRecord();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecord();
        } else {
            Toast.makeText(this, "需要相机权限才能进行活体检测", Toast.LENGTH_SHORT).show();
            // A denial closes this screen without ending the flow, so no result is sent to the
            // host.
            finish();
        }
    }

    private void startRecord() {
        startActivity(new Intent(this, ActionRecordActivity.class));
        // This screen finishes as soon as the recording screen starts, so going back from there
        // skips it.
        finish();
    }
}
