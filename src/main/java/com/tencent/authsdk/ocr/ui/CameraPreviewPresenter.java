/*
 * Drives the card capture camera. It follows the SurfaceView's surface, starts and stops the
 * CameraManager preview, and turns a captured picture into a rotated, centre-cropped, encoded
 * image path. uploadImage decodes that file and uploads it. ImageUploadCallback then asks for
 * recognition of the current side, and OcrRecognizeCallback fills infoBuilder and reports to
 * CameraActivity. cameraSide tracks which card side is being captured and whether another side
 * follows.
 */
package com.tencent.authsdk.ocr.ui;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tencent.authsdk.IDCardInfo;
import com.tencent.authsdk.activity.CameraActivity;
import com.tencent.authsdk.config.SdkRuntime;
import com.tencent.authsdk.core.CameraManager;
import com.tencent.authsdk.core.ReportManager;
import com.tencent.authsdk.core.net.EventBusHolder;
import com.tencent.authsdk.core.net.model.OcrResponse;
import com.tencent.authsdk.util.BitmapEncoder;
import com.tencent.authsdk.utils.BitmapUtil;
import com.tencent.authsdk.utils.ImageUtil;

public class CameraPreviewPresenter implements SurfaceHolder.Callback {
    private boolean paused;
    private boolean surfaceReady;
    /**
     * Reused across sides, so the back-side result also carries the fields filled from the front
     * side.
     */
    IDCardInfo.Builder infoBuilder;
    private SurfaceView surfaceView;
    private boolean previewing = false;
    CameraActivity activity;
    // Bit 0x10 set: front side is current; bit 0x1: a back side follows
    private int cameraSide = 0;
    EventBusHolder.Callback recognizeCallback = new OcrRecognizeCallback(this);
    private EventBusHolder.Callback uploadCallback = new ImageUploadCallback(this);

    public CameraPreviewPresenter(CameraActivity activity, SurfaceView surfaceView) {
        this.activity = activity;
        this.surfaceView = surfaceView;
        this.surfaceView.setKeepScreenOn(true);
        this.surfaceView.setFocusable(true);
        this.surfaceView.getHolder().addCallback(this);
        // Backend mode gives 17 (0x11: front now, back next); otherwise it gives 16 (0x10: front
        // only).
        cameraSide = SdkRuntime.getConfiguration().getConfig().getOcr().isBackend()
                ? 17 : 16;
    }

    /**
     * Example: a rotated 1080x1920 image with point 1200x800 gives left 540-600=-60, so the full
     * width 1080 from x 0 is used, and top is 960-400=560. Returns null when bitmap is null; the
     * source, rotated and cropped bitmaps are recycled after encoding.
     */
    final String cropAndEncode(Bitmap bitmap, Point point) {
        String path = null;
        if (bitmap != null) {
            int cropWidth = point.x;
            int cropHeight = point.y;
            Bitmap rotateBitmap = BitmapUtil.rotate(bitmap, 90.0F);
            int left = rotateBitmap.getWidth() / 2 - cropWidth / 2;
            int top = rotateBitmap.getHeight() / 2 - cropHeight / 2;
            if (left < 0) {
                cropWidth = rotateBitmap.getWidth();
                left = 0;
            }
            if (top < 0) {
                cropHeight = rotateBitmap.getHeight();
                top = 0;
            }
            Bitmap croppedBitmap = Bitmap.createBitmap(rotateBitmap, left, top, cropWidth, cropHeight);
            if (croppedBitmap != null) {
                path = BitmapEncoder.encode(croppedBitmap);
            }
            if (!rotateBitmap.isRecycled()) {
                rotateBitmap.recycle();
            }
            if (!croppedBitmap.isRecycled()) {
                croppedBitmap.recycle();
            }
        }
        if ((bitmap != null) && (!bitmap.isRecycled())) {
            bitmap.recycle();
        }
        return path;
    }

    void fillIdInfo(OcrResponse result) {
        if (infoBuilder == null) {
            infoBuilder = new IDCardInfo.Builder();
        }
        // Side 0 is the front face with ID number, name and address; side 1 is the back with
        // issuing authority and validity date.
        if (getSide() == 0) {
            infoBuilder.IDcard(result.idCard).name(result.name).IDcard_address(result.address);
        } else {
            infoBuilder.authority(result.authority).valid_date(result.validDate);
        }
    }

    /**
     * Passes 1000 and 1000 to decodeFile, compresses the bitmap and uploads it as .jpg. A null
     * decode or any exception reports failure to the activity at once instead of uploading.
     */
    private void decodeAndUpload(String path) {
        try {
            Bitmap bitmap = BitmapUtil.decodeFile(path, 1000, 1000);
            if (bitmap != null) {
                activity.onUploadStart();
                EventBusHolder.getInstance().uploadImage(ImageUtil.compress(bitmap), ".jpg", uploadCallback);
            } else {
                activity.onOcrResult(false, null, "ocr识别失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.onOcrResult(false, null, "ocr识别失败");
        }
    }

    final void stopPreview() {
        previewing = false;
        CameraManager.getInstance().stopPreview();
    }

    public void resume() {
        paused = false;
        startPreview();
    }

    public void takePicture(Point point) {
        CameraManager.getInstance().takePicture(new CapturePictureCallback(this, point));
    }

    public void uploadImage(String path) {
        decodeAndUpload(path);
        // The report tag is chosen after the upload starts, from the side that is current at that
        // time.
        if (getSide() == 0) {
            ReportManager.getInstance(activity).report("ocrface.upload", 4);
        } else {
            ReportManager.getInstance(activity).report("ocrback.upload", 4);
        }
    }

    public void pause() {
        paused = true;
        stopPreview();
    }

    public int getSide() {
        // Bit 0x10 set means side 0 (front); bit 0x10 clear means side 1 (back).
        return (cameraSide & 0x10) == 16 ? 0
                : 1;
    }

    public int nextSide() {
        // From 17 this gives 1, so getSide becomes 1 and hasNextSide false. From 16 or 1 it gives
        // 0, which also reads as side 1.
        cameraSide = (cameraSide & 0x10) == 16
                ? (cameraSide & 1) : (cameraSide & 0);
        return cameraSide;
    }


    public boolean hasNextSide() {
        // Same expression as nextSide but with no assignment, so it is true only when cameraSide
        // is 17.
        return ((cameraSide & 0x10) == 16 ? (cameraSide & 1)
                : (cameraSide & 0)) != 0;
    }

    public void startPreview() {
        // All four conditions must hold, so resume and surfaceCreated can both call this and only
        // the later one starts the preview, while previewing blocks a second start. An activity
        // state of 1 also blocks it. Exceptions from prepare or startPreview reach the activity as
        // a camera error.
        if (!paused && surfaceReady && !previewing && activity.getState() != 1) {
            try {
                CameraManager.getInstance().prepare(false);
                int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                CameraManager.getInstance().startPreview(this.surfaceView.getHolder(), this.surfaceView.getWidth(), this.surfaceView.getHeight(), rotation, false);
                previewing = true;
                activity.onPreviewStarted();
            } catch (Exception e) {
                e.printStackTrace();
                activity.onCameraError("相机开启失败");
            }
        }
    }

    public void destroy() {
        activity = null;
        stopPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Preview stops when the surface goes away, and the next surfaceCreated restarts it unless
        // paused.
        surfaceReady = false;
        stopPreview();
    }
}
