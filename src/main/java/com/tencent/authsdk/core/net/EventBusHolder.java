package com.tencent.authsdk.core.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.authsdk.AuthConfig;
import com.tencent.authsdk.config.SdkRuntime;
import com.tencent.authsdk.core.net.model.BaseResponse;
import com.tencent.authsdk.core.net.model.OcrResponse;
import com.tencent.authsdk.core.net.model.UploadResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.eltevel.lianpin.ServerUrlKt;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The SDK's requests to the face-id server (AuthConfig's url) for the current biz token, each
 * answered on the main thread through a Callback; and the in-process event bus of the liveness
 * screen (getOcrManager).
 */
public class EventBusHolder {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");
    private static EventBusHolder instance;
    /**
     * Created with the class and never replaced, so registrations outlive any one screen.
     */
    private static final OcrManager ocrManager = new OcrManager();

    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Gets the next verifyIdentity result once and is then cleared. It may be set after the
     * request, as long as that is before the reply.
     */
    private Callback verifyCallback;

    public interface Callback {
        void onResult(boolean success, BaseResponse value);
    }

    public static synchronized EventBusHolder getInstance() {
        if (instance == null) {
            instance = new EventBusHolder();
        }
        return instance;
    }

    public static OcrManager getOcrManager() {
        return ocrManager;
    }

    /**
     * Checks name and ID number (and the card photo's token, when there is one) against the
     * token's verification. The result goes to callback and then, once, to the verify callback.
     */
    public void verifyIdentity(String name, String idcard, String imageToken, Callback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("Name", name);
        body.addProperty("IdCard", idcard);
        body.addProperty("ImageToken", imageToken);
        post(url("faceid/sdk/verify"), json(body), BaseResponse.class, callback, true);
    }

    public void setVerifyCallback(Callback callback) {
        this.verifyCallback = callback;
    }

    /**
     * Uploads a card photo; the reply's token names it in recognize.
     */
    public void uploadImage(byte[] image, String ext, Callback callback) {
        // The extension goes in the query. The image bytes are the raw body.
        HttpUrl url = url("faceid/sdk/upload").newBuilder().addQueryParameter("Ext", ext).build();
        post(url, RequestBody.create(OCTET, image), UploadResponse.class, callback, false);
    }

    /**
     * Reads the fields of one card side (0 front, 1 back) from an uploaded photo.
     */
    public void recognize(int side, String imageToken, Callback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("Side", side);
        body.addProperty("ImageToken", imageToken);
        post(url("faceid/sdk/ocr"), json(body), OcrResponse.class, callback, false);
    }

    /**
     * Sends the liveness video with the identity it is checked against; code 0 means the person
     * is verified.
     */
    public void verifyLive(String videoPath, String name, String idcard, Callback callback) {
        HttpUrl url = url("faceid/sdk/live").newBuilder()
                .addQueryParameter("Name", name)
                .addQueryParameter("IdCard", idcard)
                .build();
        // The file is read when the call runs, so it must stay on disk until the reply arrives.
        // LiveDetectActivity deletes it only in the callback.
        post(url, RequestBody.create(OCTET, new File(videoPath)), BaseResponse.class, callback, false);
    }

    /**
     * Reports a step of the flow; the reply is not waited for.
     */
    public void report(String event, int type) {
        JsonObject body = new JsonObject();
        body.addProperty("Event", event);
        body.addProperty("Type", type);
        // No callback, and never the verify callback.
        post(url("faceid/sdk/report"), json(body), BaseResponse.class, null, false);
    }

    private HttpUrl url(String path) {
        AuthConfig config = SdkRuntime.getAuthConfig();
        String base = ServerUrlKt.serverUrl(config.getUrl());
        // HttpUrl.get throws on a malformed base, on the caller's thread and before any Callback.
        return HttpUrl.get(base).newBuilder()
                .addPathSegments(path)
                .addQueryParameter("BizToken", config.getToken())
                .build();
    }

    private RequestBody json(JsonObject body) {
        return RequestBody.create(JSON, gson.toJson(body));
    }

    private void post(HttpUrl url, RequestBody body, final Class<? extends BaseResponse> type,
                      final Callback callback, final boolean toVerifyCallback) {
        Request request = new Request.Builder().url(url).post(body).build();
        // The call runs on OkHttp's thread. Every outcome is posted to the main thread in deliver.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Code -1. The message may be null.
                deliver(failure(-1, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                BaseResponse value;
                try {
                    // string() reads the body and closes it.
                    String text = response.body().string();
                    // A non-2xx reply becomes minus its status, with the body as message. Example:
                    // HTTP 404 gives code -404.
                    value = response.isSuccessful() ? gson.fromJson(text, type) : failure(-response.code(), text);
                } catch (Exception e) {
                    // Unreadable bodies and malformed JSON give -2 instead of throwing on OkHttp's
                    // thread.
                    value = failure(-2, e.getMessage());
                }
                // Gson returns null for an empty body. That also counts as -2.
                deliver(value == null ? failure(-2, null) : value);
            }

            private void deliver(final BaseResponse value) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Success rests on the code alone. A 2xx reply that lacks the code field
                        // parses as 0.
                        boolean success = value.code == 0;
                        if (callback != null) {
                            callback.onResult(success, value);
                        }
                        // Only verifyIdentity requests reach this. The callback is taken and
                        // cleared before it runs, so it fires once even if it sets a new one.
                        if (toVerifyCallback && verifyCallback != null) {
                            Callback page = verifyCallback;
                            verifyCallback = null;
                            page.onResult(success, value);
                        }
                    }
                });
            }
        });
    }

    private static BaseResponse failure(int code, String message) {
        BaseResponse value = new BaseResponse();
        value.code = code;
        value.message = message;
        return value;
    }

    /**
     * Event bus of the liveness screen: the detector posts, registered listeners receive.
     */
    public static class OcrManager {
        /**
         * Guarded by this instance's lock.
         */
        private final List<Listener> listeners = new ArrayList<>();

        public interface Listener {
            void onEvent(int event, Object data);
        }

        public synchronized void register(Listener listener) {
            listeners.add(listener);
        }

        public synchronized void unregister(Listener listener) {
            listeners.remove(listener);
        }

        /**
         * Listeners run on the poster's thread, outside the lock, over a snapshot. A listener may
         * unregister during post, as RecordStartListener does. One registered during post gets
         * only later events.
         */
        public void post(int event, Object data) {
            List<Listener> copy;
            synchronized (this) {
                copy = new ArrayList<>(listeners);
            }
            for (Listener listener : copy) {
                listener.onEvent(event, data);
            }
        }
    }
}
