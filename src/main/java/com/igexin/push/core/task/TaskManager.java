package com.igexin.push.core.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.igexin.push.core.PushConstants;
import com.igexin.push.task.PushTask;
import com.igexin.push.util.EncryptUtils;
import com.igexin.push.util.PushUtils;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Creates and runs the push tasks when push starts, and keeps the store they write: field number
 * to the value last sent under it (text, or encrypted bytes), in the order the fields were first
 * sent.
 */
public class TaskManager {

    /** What the push client gives the core: its push server, and where the client id goes. */
    public interface Client {
        /** Registers the device with the push server and returns the client id it gives. */
        String register(String appId, String localId);

        /** Receives the client id once init has finished. */
        void onClientId(String clientId);
    }

    /**
     * One manager per process, so every start reuses the same store.
     */
    private static final TaskManager INSTANCE = new TaskManager();

    /**
     * Synchronized and kept in insertion order. Writing a field again replaces its value but keeps
     * the position of its first write.
     */
    final Map<Integer, Object> store = Collections.synchronizedMap(new LinkedHashMap<Integer, Object>());
    boolean initFinished;
    private Client client;

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    static void sendMessage(TaskManager manager, Map<Integer, Object> store, int field, String value) {
        // A later write under the same field replaces the earlier value.
        store.put(field, value);
    }

    static void sendBytes(TaskManager manager, Map<Integer, Object> store, int field, byte[] value) {
        store.put(field, value);
    }

    static byte[] encryptString(TaskManager manager, String value) {
        // Encodes as UTF-8 and then encrypts; readString reverses both steps.
        return EncryptUtils.getBytesEncrypted(value.getBytes(StandardCharsets.UTF_8));
    }

    /** The value sent under the field, decrypted when it was sent encrypted. */
    String readString(int field) {
        Object value = store.get(field);
        // Encrypted bytes are decrypted back to text, and a field no task wrote gives null.
        return value instanceof byte[]
                ? new String(EncryptUtils.getBytesDecrypted((byte[]) value), StandardCharsets.UTF_8)
                : (String) value;
    }

    void finishInit() {
        initFinished = true;
        // Passes field 20 on as the client id, which is null if no task wrote it. This needs start
        // to have set client first.
        client.onClientId(readString(20));
    }

    /**
     * Starts push: fills PushConstants, makes sure the install has a local id, registers the
     * device with the push server, then runs every task.
     *
     * @param serverAddress the push server's address
     * @param serviceName   the class of the intent service the client id goes to
     */
    public synchronized void start(Context context, String serverAddress, String serviceName, Client client) {
        PushUtils.init(context);
        this.client = client;
        // Reset so that a repeated start begins with an empty store and init not finished.
        initFinished = false;
        store.clear();

        PushConstants.appId = context.getPackageName();
        // String.valueOf turns a null installer into the text "null".
        PushConstants.channel = String.valueOf(context.getPackageManager().getInstallerPackageName(PushConstants.appId));
        try {
            PushConstants.version = context.getPackageManager().getPackageInfo(PushConstants.appId, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // With no version name, configInfo carries "version=null".
            PushConstants.version = null;
        }
        PushConstants.sdkVersion = Build.VERSION.SDK_INT;
        PushConstants.model = Build.MODEL;
        PushConstants.extraInfo = Locale.getDefault().toString() + "|" + TimeZone.getDefault().getID();
        PushConstants.configInfo = "appId=" + PushConstants.appId + ";channel=" + PushConstants.channel
                + ";version=" + PushConstants.version;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example "1080x1920@480".
        PushConstants.reportData = metrics.widthPixels + "x" + metrics.heightPixels + "@" + metrics.densityDpi;
        PushConstants.appIdVersion = version("appId", PushConstants.appId);
        // Alias and IMEI pass null, so their counts are only read here and never raised.
        PushConstants.aliasVersion = version("alias", null);
        PushConstants.imeiVersion = version("imei", null);

        // Runs before the local id is read, so an id it fetches goes into the payload and the
        // registration.
        run(new LocalCheckTask(this));
        String localId = PushUtils.getLocalId();
        PushConstants.payload = PushConstants.appId + "|" + localId;
        PushConstants.clientId = client.register(PushConstants.appId, localId);
        // If registration returns null, the device is marked offline and clientIdVersion keeps its
        // old count.
        PushConstants.statusInfo = PushConstants.clientId != null ? "online" : "offline";
        PushConstants.clientIdVersion = version("clientId", PushConstants.clientId);

        // Each task writes into the shared store, so this order fixes the store's field order for
        // fields written first here.
        run(new InitTask(this));
        run(new ReportTask(this));
        run(new DeviceInfoTask(this));
        run(new AppIdTask(this));
        run(new CidTask(this));
        run(new AliasTask(this));
        run(new ImeiTask(this));
        run(new ChannelTask(this));
        run(new VersionTask(this));
        run(new SdkVersionTask(this));
        run(new ModelTask(this));
        run(new ConfigReportTask(this));
        run(new DataReportTask(this));
        run(new ExtraReportTask(this));
        run(new StatusReportTask(this));
        run(new EncryptedPayloadTask(this));
        run(new ContentReportTask(this, serviceName));
        run(new StringValueTask(this, localId));
        run(new TagTask(this, Locale.getDefault().getLanguage()));
        run(new UrlTask(this, serverAddress));
        run(new SwitchTask(this, true));
        run(new TimestampTask(this, System.currentTimeMillis()));
        run(new ToggleTask(this, false, PushConstants.clientId));
    }

    private void run(PushTask task) {
        // Each task gets the shared store before it runs.
        task.store = store;
        task.execute();
    }

    /** How many times the value kept under the key changed on this device (null: never set). */
    private static int version(String key, String value) {
        SharedPreferences prefs = PushUtils.getPrefs();
        int count = prefs.getInt(key + "Version", 0);
        // On a first run the count goes from 0 to 1 and the value is kept. The same value later
        // leaves it at 1, and a new one raises it to 2.
        if (value != null && !value.equals(prefs.getString(key, null))) {
            count++;
            prefs.edit().putString(key, value).putInt(key + "Version", count).apply();
        }
        return count;
    }
}
