package com.igexin.push.core;

/**
 * The values the push tasks send, filled by TaskManager.start from what the app and the device
 * give when push starts.
 */
public final class PushConstants {

    /** The platform this push core runs on. */
    public static final String platform = "ANDROID";

    /** The app id: the app's package name. */
    public static String appId;
    /** The client id the push server gave this device. */
    public static String clientId;
    /** The installer that put the app on the device ("null" when installed by hand). */
    public static String channel;
    /** The app's version name. */
    public static String version;
    /** The device's Android API level. */
    public static int sdkVersion;
    /** The device model. */
    public static String model;
    /** How many times the app id, the client id, the alias and the IMEI changed on this device. */
    public static int appIdVersion;
    /**
     * Counted by TaskManager.version: a count goes up each time a non-null value differs from the
     * one kept, and it stays 0 until a value is set.
     */
    public static int clientIdVersion;
    public static int aliasVersion;
    public static int imeiVersion;
    /** The device description that PushUtils.cacheDeviceInfo caches (null until then). */
    public static String deviceInfo;
    /** The device's language and time zone. */
    public static String extraInfo;
    /** The push settings of the app: app id, channel and version. */
    public static String configInfo;
    /** The screen of the device. */
    public static String reportData;
    /** "online" once the push server has given a client id, else "offline". */
    public static String statusInfo;
    /** The registration sent to the push server: app id and local id. */
    public static String payload;

    /**
     * Never instantiated; the class holds only static fields.
     */
    private PushConstants() {
    }
}
