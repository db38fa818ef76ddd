package com.tencent.authsdk.utils;

import android.content.Context;

/**
 * The SDK finds the host app's resources by name, as it is not built with the app's R class.
 */
public class ResourceUtil {

    public static int getIdentifier(Context context, String type, String name) {
        // Returns 0 when no resource of that type and name exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
