package com.tencent.authsdk.activity;

import com.tencent.authsdk.core.net.EventBusHolder;
import com.tencent.authsdk.detection.live.action.camera.ActionDetector;

/**
 * When the detector starts its session, takes the actions it will ask for and closes the loading
 * dialog; it listens for that one event only.
 */
class RecordStartListener implements EventBusHolder.OcrManager.Listener {
    final ActionRecordActivity activity;

    RecordStartListener(ActionRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(int event, Object data) {
        if (event == ActionDetector.EVENT_RECORD_START) {
            // Unregisters on the first start, so later restarts no longer reach this listener.
            EventBusHolder.getOcrManager().unregister(this);
            // This is the detector's own array, so its contents follow later restarts even after
            // this listener is gone.
            activity.actionCodes = (int[]) data;
            activity.dismissLoadingDialog();
        }
    }
}
