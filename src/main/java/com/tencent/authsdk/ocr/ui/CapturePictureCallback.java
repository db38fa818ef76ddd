/*
 * Receives the JPEG bytes from CameraManager.takePicture and stops the preview. It has the
 * presenter crop and encode the image, then passes the resulting path, null when no data came, to
 * CameraActivity.onPictureCaptured.
 */
package com.tencent.authsdk.ocr.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;

class CapturePictureCallback implements Camera.PictureCallback {
    final CameraPreviewPresenter presenter;
    final Point point;

    CapturePictureCallback(CameraPreviewPresenter presenter, Point point) {
        this.presenter = presenter;
        this.point = point;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        Bitmap bitmap = null;
        // With no data the preview is left running and a null path is passed on.
        if (data != null) {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            presenter.stopPreview();
        }
        String path = presenter.cropAndEncode(bitmap, point);
        presenter.activity.onPictureCaptured(path);
    }
}
