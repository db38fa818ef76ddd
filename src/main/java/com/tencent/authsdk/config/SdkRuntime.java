/*
 * Holds process-wide SDK state in static fields that setters fill and getters return, so every
 * caller shares one copy. Client config and general configuration are built with defaults on first
 * read when nothing is stored. A failure counter lives in the app's private shared preferences
 * instead of memory, so it survives restarts. Increment, reset and read all use the same
 * preferences file and key.
 */
package com.tencent.authsdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.authsdk.AuthConfig;
import com.tencent.authsdk.AuthHandler;
import com.tencent.authsdk.ClientConfig;
import com.tencent.authsdk.Configuration;
import com.tencent.authsdk.callback.IdentityCallback;

import java.lang.reflect.Field;

/**
 * 存储SDK运行时变量
 */
@SuppressWarnings("unused")
public class SdkRuntime {

    private static Context context;

    private static ClientConfig clientConfig;

    private static int retryCount;

    private static String tag;

    private static Configuration configuration;

    private static AuthConfig authConfig;

    private static IdentityCallback identityCallback;
    private static AuthHandler handler;

    public static AuthHandler getHandler() {
        return handler;
    }

    public static void setContext(Context context) {
        SdkRuntime.context = context;
    }

    public static void setAuthConfig(AuthConfig authConfig) {
        SdkRuntime.authConfig = authConfig;
    }

    public static void setConfiguration(Configuration configuration) {
        SdkRuntime.configuration = configuration;
    }

    public static void setHandler(AuthHandler handler) {
        SdkRuntime.handler = handler;
    }

    public static void setIdentityCallback(IdentityCallback identityCallback){
        SdkRuntime.identityCallback = identityCallback;
    }

    public static void setTag(String tag){
        SdkRuntime.tag = tag;
    }

    /**
     * Writes a field of the stored AuthConfig by its declared name through reflection, bypassing
     * access checks. Only fields declared directly on AuthConfig are found, not inherited ones. It
     * returns false and prints the stack trace when the name is unknown or the value type doesn't
     * fit. It also fails that way when no AuthConfig is set yet and the field is an instance
     * field.
     */
    public static boolean setConfigField(String name, Object value) {
        boolean success = false;
        try {
            Field declaredField = AuthConfig.class.getDeclaredField(name);
            declaredField.setAccessible(true);
            declaredField.set(SdkRuntime.authConfig, value);
            success = true;
        } catch (Exception e){
            e.printStackTrace();
        }

        return success;
    }



    public static Context getContext() {
        return context;
    }

    public static void incrementFailCount(Context context) {
        // Counting is skipped when the client config disables it; calling getClientConfig here
        // builds a default config if none exists yet.
        if (!getClientConfig().failCountEnabled) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("Authsdk", Context.MODE_PRIVATE);
        int failCount = preferences.getInt("failCount", 0);
        failCount++;
        // commit writes synchronously, so the new count is stored before the method returns; for
        // example, a stored 2 becomes 3.
        preferences.edit().putInt("failCount", failCount).commit();
    }

    public static IdentityCallback getIdentityCallback() {
        return identityCallback;
    }

    public static void resetFailCount(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Authsdk", Context.MODE_PRIVATE);
        preferences.edit().putInt("failCount", 0).commit();
    }

    public static int getFailCount(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Authsdk", Context.MODE_PRIVATE);
        return preferences.getInt("failCount", 0);
    }

    public static AuthConfig getAuthConfig() {
        return authConfig;
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static String getTag() {
        return tag;
    }

    public static ClientConfig getClientConfig() {
        // Lazy default: the first read with nothing stored builds a config from an empty builder
        // and keeps it for later calls.
        if (null == clientConfig) {
            clientConfig = new ClientConfig.Builder().build();
        }
        return clientConfig;
    }

    public static Configuration getConfiguration() {
        if (null == configuration) {
            configuration = new Configuration();
        }
        return configuration;
    }
}
