// Stands in for the ULSee action-liveness engine (com.ulsee.sdk.actionlive.ULSeeActionLiveManager):
// there is no face engine here, so once activated and asked for an action, every whole camera
// preview frame it is given (NV21) counts as the user doing that action.
package com.ulsee.sdk.actionlive;

import android.content.Context;
import android.text.TextUtils;

public class ULSeeActionLiveManager {

    public static final int ACTION_NONE = 0;
    /** Open the mouth ("张张嘴"). */
    public static final int ACTION_OPEN_MOUTH = 1;
    /** Blink ("眨眨眼"). */
    public static final int ACTION_BLINK = 2;

    private boolean activated;
    private int action = ACTION_NONE;

    public ULSeeActionLiveManager(Context context) {
    }

    /** Activates the engine with its licence; true when a licence payload and digest are given. */
    public boolean activate(String payload, String digest) {
        activated = !TextUtils.isEmpty(payload) && !TextUtils.isEmpty(digest);
        return activated;
    }

    /** Asks for the action the user must do next (ACTION_OPEN_MOUTH or ACTION_BLINK). */
    public void startAction(int action) {
        this.action = action;
    }

    /**
     * Gives the engine one camera preview frame (NV21, width x height); answers the action seen in
     * it, or ACTION_NONE before activation, before an action was asked for, or for a partial frame.
     */
    public int detect(byte[] frame, int width, int height) {
        if (!activated || frame == null || frame.length < width * height * 3 / 2) {
            return ACTION_NONE;
        }
        return action;
    }

    /** Frees the engine; it must be activated again before it detects anything. */
    public void release() {
        activated = false;
        action = ACTION_NONE;
    }
}
