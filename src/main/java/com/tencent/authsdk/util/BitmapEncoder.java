package com.tencent.authsdk.util;

import android.graphics.Bitmap;

import com.tencent.authsdk.config.SdkRuntime;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Temporary files of the SDK (card photos and liveness videos) in the app's cache folder.
 */
public class BitmapEncoder {
    public static final int KIND_IMAGE = 1;
    public static final int KIND_VIDEO = 2;

    /**
     * A new empty file for a photo (kind 1, .jpg) or a video (kind 2, .mp4); null if it cannot be
     * made.
     */
    public static File createTempFile(int kind) {
        File dir = new File(SdkRuntime.getContext().getCacheDir(), "authsdk");
        // The result is not checked because mkdirs returns false when the folder already exists; a
        // missing folder makes createTempFile fail below.
        dir.mkdirs();
        try {
            // Any kind other than KIND_VIDEO gives an image file.
            return File.createTempFile(kind == KIND_VIDEO ? "video" : "image", kind == KIND_VIDEO ? ".mp4" : ".jpg", dir);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /**
     * Writes the bitmap as a JPEG temp file and returns its path, or null on failure.
     */
    public static String encode(Bitmap bitmap) {
        File file = createTempFile(KIND_IMAGE);
        if (file == null) {
            return null;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            // A partly written file is removed so no broken JPEG stays in the cache.
            file.delete();
            return null;
        }
    }
}
