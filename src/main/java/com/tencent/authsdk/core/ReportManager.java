package com.tencent.authsdk.core;

import android.content.Context;

import com.tencent.authsdk.core.net.EventBusHolder;

/**
 * Reports the user's steps through the flow (event name and type) to the face-id server.
 */
public class ReportManager {
    private static ReportManager instance;

    /**
     * The context is not kept. There is one instance for the process.
     */
    public static synchronized ReportManager getInstance(Context context) {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    public void report(String event, int type) {
        // Sent without a callback, so a failed report goes unnoticed.
        EventBusHolder.getInstance().report(event, type);
    }
}
