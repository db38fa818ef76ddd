package com.tencent.authsdk.core;

import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Holds the one open camera of the SDK's screens.
 */
public class CameraManager {
    /**
     * Only getInstance is synchronized. The other methods take no lock.
     */
    private static CameraManager instance;
    private Camera camera;
    private boolean front;

    public static synchronized CameraManager getInstance() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    /**
     * Opens the front or the back camera, unless that one is open already.
     */
    public void prepare(boolean front) {
        // A camera already open on the asked side is kept as it is, preview included.
        if (camera != null && this.front == front) {
            return;
        }
        release();
        int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        // If no camera faces the asked way, id stays 0 and camera 0 is opened.
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                id = i;
                break;
            }
        }
        // release has already run, so if open throws, camera stays null.
        camera = Camera.open(id);
        this.front = front;
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * Shows the preview on the holder, in portrait for the display rotation, with the supported
     * preview size closest to the view (camera sizes are landscape). Mirror flips the orientation
     * for a front camera shown as in a mirror.
     */
    public Camera.Size startPreview(SurfaceHolder holder, int width, int height, int rotation, boolean mirror) throws IOException {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // Camera sizes are landscape, so a size's width is matched to the view's height.
                // Example: for a 1080x1920 view, size 1920x1080 scores 0 and wins.
                if (best == null || Math.abs(size.width - height) + Math.abs(size.height - width)
                        < Math.abs(best.width - height) + Math.abs(best.height - width)) {
                    best = size;
                }
            }
        }
        // With no supported sizes listed, the current preview size is kept and null is returned.
        // Callers then read getPreviewSize.
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
            camera.setParameters(parameters);
        }
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180
                : rotation == Surface.ROTATION_270 ? 270 : 0;
        // Example: ROTATION_0 gives 90, ROTATION_90 gives 0, ROTATION_270 gives 180.
        int orientation = (90 - degrees + 360) % 360;
        // Example: mirrored, 90 becomes 270, while 0 and 180 stay the same.
        camera.setDisplayOrientation(mirror ? (360 - orientation) % 360 : orientation);
        camera.setPreviewDisplay(holder);
        camera.startPreview();
        return best;
    }

    public void stopPreview() {
        if (camera != null) {
            // The frame callback is cleared first, so no more frames reach the old listener.
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }

    public void takePicture(Camera.PictureCallback callback) {
        // Only the JPEG callback is set. Android stops the preview after a shot, so the caller
        // must start it again.
        camera.takePicture(null, null, callback);
    }

    public void release() {
        if (camera != null) {
            stopPreview();
            // Cleared so that prepare opens a camera again.
            camera.release();
            camera = null;
        }
    }
}
