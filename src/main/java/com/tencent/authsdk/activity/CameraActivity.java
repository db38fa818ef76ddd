package com.tencent.authsdk.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.authsdk.IDCardInfo;
import com.tencent.authsdk.core.CameraManager;
import com.tencent.authsdk.ocr.ui.CameraPreviewPresenter;
import com.tencent.authsdk.util.BitmapEncoder;
import com.tencent.authsdk.utils.ResourceUtil;

/**
 * Photographs the ID card, side by side as the presenter asks, and returns the fields read from
 * it as the IDCardInfo extra EXTRA_IDCARD_INFO.
 */
public class CameraActivity extends BaseActivity {
    public static final String EXTRA_IDCARD_INFO = "idcard_info";

    private CameraPreviewPresenter presenter;
    private SurfaceView previewView;
    private TextView tipsView;
    private View shutterView;
    /**
     * 0 previewing, 1 a photo is being read
     */
    private int state;
    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getIdentifier(this, "layout", "sdk_activity_camera"));
        previewView = findViewById(ResourceUtil.getIdentifier(this, "id", "sdk_activity_camera_preview"));
        tipsView = findViewById(ResourceUtil.getIdentifier(this, "id", "sdk_activity_camera_tips"));
        shutterView = findViewById(ResourceUtil.getIdentifier(this, "id", "sdk_activity_camera_shutter"));
        presenter = new CameraPreviewPresenter(this, previewView);
        showSideTips();
        shutterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one capture at a time. Taps while a photo is being read are ignored until
                // onPreviewStarted or onOcrResult sets the state back to 0.
                if (state == 0) {
                    state = 1;
                    // The preview view's current size in pixels goes with the shot.
                    presenter.takePicture(new Point(previewView.getWidth(), previewView.getHeight()));
                }
            }
        });
        // Without the permission, the camera is not resumed here. onResume makes the same check,
        // and onRequestPermissionsResult resumes the camera once it is granted.
        if (!hasCameraPermission()) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    private boolean hasCameraPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial, or a cancelled request with empty results, closes the screen. The request code
        // is not checked because this screen only makes request 1.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            presenter.resume();
        } else {
            finish();
        }
    }

    private void showSideTips() {
        tipsView.setText(presenter.getSide() == 0 ? "请拍摄身份证人像面" : "请拍摄身份证国徽面");
    }

    public int getState() {
        return state;
    }

    public void onPreviewStarted() {
        state = 0;
    }

    public void onCameraError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        finish();
    }

    public void onPictureCaptured(String path) {
        photoPath = path;
        // A null path means no photo was saved. It takes the same route as a failed read, so the
        // same side is asked for again.
        if (path == null) {
            onOcrResult(false, null, "ocr识别失败");
        } else {
            presenter.uploadImage(path);
        }
    }

    public void onUploadStart() {
        tipsView.setText("正在识别…");
    }

    /**
     * After a side is read, the next side is asked for, or the card goes back to the caller; a
     * failure asks for the same side again.
     */
    public void onOcrResult(boolean success, IDCardInfo info, String message) {
        // The photo file is deleted whatever the result, and the path is cleared so the file is
        // not deleted twice.
        BitmapEncoder.deleteFile(photoPath);
        photoPath = null;
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        state = 0;
        // Success on the last side returns the card to the caller. Success on an earlier side
        // moves on to the next side. A failure stays on the same side.
        if (success && !presenter.hasNextSide()) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_IDCARD_INFO, info));
            finish();
            return;
        }
        if (success) {
            presenter.nextSide();
        }
        showSideTips();
        presenter.startPreview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasCameraPermission()) {
            presenter.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    protected void onDestroy() {
        presenter.destroy();
        // Releases the shared camera only after the presenter is done with it.
        CameraManager.getInstance().release();
        super.onDestroy();
    }
}
