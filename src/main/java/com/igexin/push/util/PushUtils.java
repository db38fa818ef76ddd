package com.igexin.push.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.igexin.push.core.PushConstants;

import java.util.UUID;

/**
 * Device helpers of the push core; what they keep lives in the push core's own preferences file.
 */
public final class PushUtils {

    private static Context context;

    private PushUtils() {
    }

    /** Called when push starts, before any task runs. */
    public static void init(Context ctx) {
        // Keeps the application context so that an activity passed in is not held. Every other
        // helper needs init to have run first.
        context = ctx.getApplicationContext();
    }

    public static SharedPreferences getPrefs() {
        // Always the same file, so everything the push core keeps shares it.
        return context.getSharedPreferences("push_core", Context.MODE_PRIVATE);
    }

    /** The id this install is known by, or null before one was fetched. */
    public static String getLocalId() {
        return getPrefs().getString("localId", null);
    }

    /** Makes a new local id for this install and keeps it. */
    public static void fetchLocalId() {
        // Makes a 32-character hex id with the dashes removed. apply updates the in-memory values
        // at once, so getLocalId sees the id straight away.
        getPrefs().edit().putString("localId", UUID.randomUUID().toString().replace("-", "")).apply();
    }

    /** Describes the device, keeps the description and puts it into PushConstants.deviceInfo. */
    public static void cacheDeviceInfo() {
        String info = Build.MANUFACTURER + "|" + Build.BRAND + "|" + Build.DEVICE + "|" + Build.VERSION.RELEASE;
        getPrefs().edit().putString("deviceInfo", info).apply();
        PushConstants.deviceInfo = info;
    }
}
