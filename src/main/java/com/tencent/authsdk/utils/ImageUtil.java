package com.tencent.authsdk.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageUtil {

    /**
     * JPEG bytes of the bitmap at quality 80; the bitmap is recycled.
     */
    public static byte[] compress(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // The bitmap is recycled, so callers must not use it after this call.
        bitmap.recycle();
        return out.toByteArray();
    }
}
