package com.tencent.authsdk.activity;

import com.tencent.authsdk.widget.SongTextView;

/**
 * When the time for the action is up, the recording ends: the video goes on to be verified if
 * the action was seen, else the user is told the pose was wrong.
 */
class RecordProgressCallback implements SongTextView.AnimationCallback {
    final ActionRecordActivity activity;

    RecordProgressCallback(ActionRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd() {
        // stopRecord also marks the check as stopped, so later frames are ignored. A false result
        // covers both a failed video and an action that was not seen.
        if (activity.detector.stopRecord()) {
            activity.goToLiveDetect();
        } else {
            activity.onDetectFailed(1);
        }
    }
}
