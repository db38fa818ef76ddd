// Stands in for the Getui push SDK's client entry (com.igexin.sdk.PushManager): starts the app's
// own push core (com.igexin.push.core.task.TaskManager) against the push server stand-in, and
// hands the client id to the app's GTIntentService by starting it.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import com.igexin.push.core.task.TaskManager;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts push for the app; the client id goes to the given intent service. */
    public void initialize(Context context, final Class<? extends GTIntentService> intentService) {
        final Context app = context.getApplicationContext();
        TaskManager.getInstance().start(app, PushServer.ADDRESS, intentService.getName(), new TaskManager.Client() {
            @Override
            public String register(String appId, String localId) {
                return PushServer.register(appId, localId);
            }

            @Override
            public void onClientId(String clientId) {
                app.startService(new Intent(app, intentService).putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
            }
        });
    }
}
