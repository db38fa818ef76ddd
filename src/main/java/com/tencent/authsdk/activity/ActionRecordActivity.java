/*
 * Records a short face video for a liveness check. onCreate activates the live-detection manager,
 * builds an ActionDetector bound to the preview surface and a temporary video file, and registers
 * a listener on the event bus. The detector reports back through the DetectorCallback methods, and
 * each one either moves the screen through updateState's numbered states (0 initial, 1 unstable, 2
 * eye guide, 3 analyzing, 4 action prompt, 5 error) or opens an error dialog. goToLiveDetect
 * passes the video path on to LiveDetectActivity and marks the file as kept; in every other case
 * onDestroy deletes it.
 */
package com.tencent.authsdk.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tencent.authsdk.config.SdkRuntime;
import com.tencent.authsdk.config.dialog.DialogConfig;
import com.tencent.authsdk.core.net.EventBusHolder;
import com.tencent.authsdk.detection.live.action.camera.ActionDetector;
import com.tencent.authsdk.util.BitmapEncoder;
import com.tencent.authsdk.util.DialogUtils;
import com.tencent.authsdk.util.ScreenUtils;
import com.tencent.authsdk.utils.ResourceUtil;
import com.tencent.authsdk.widget.LoadingTextView;
import com.tencent.authsdk.widget.RecordMaskView;
import com.tencent.authsdk.widget.SongTextView;
import com.ulsee.sdk.actionlive.ULSeeActionLiveManager;

import java.io.File;

public class ActionRecordActivity extends BaseActivity implements ActionDetector.DetectorCallback {

    /**
     * 人脸矩形框
     */
    private RecordMaskView maskView;
    private SurfaceView previewView;
    /**
     * Set in setupRecorder; onPause, onResume and onDestroy call it directly, so setupRecorder
     * must run in onCreate before any of them.
     */
    ActionDetector detector;

    /**
     * Activated in onCreate with a license payload and digest, then handed to the ActionDetector
     * constructor.
     */
    private ULSeeActionLiveManager liveManager;

    /**
     * 动作提示文字
     */
    SongTextView verifyCodeView;
    /**
     * 人眼定位
     */
    private ImageView eyeGifView;
    /**
     * 动作分析提示
     */
    private LoadingTextView trackTipsView;
    /**
     * 错误提示提示语
     */
    private TextView errorTipsView;
    /**
     * 界面根布局
     */
    private View rootView;
    /**
     * 半透明遮罩
     */
    private View alphaView;

    private int whiteColor;

    /**
     * Tip colours are looked up by resource name in setupRecorder; red marks the unstable and
     * error states, blue the guiding states 2 to 4.
     */
    private int redColor;
    private int blueColor;

    /**
     * 当前界面状态
     */
    private int currentState = -1;
    /**
     * 是否录制完成
     */
    private boolean recordSaved = false;

    /**
     * Temporary file created in setupRecorder; its path goes to the detector as the recording
     * target and to LiveDetectActivity, and onDestroy deletes it unless recordSaved is set.
     */
    private File videoFile;

    /**
     * Not assigned within this class; onActionRequired reads index 0, so it must hold at least one
     * code by the time that callback fires.
     */
    int[] actionCodes;

    /**
     * A new dialog is created on each showErrorDialog call; onDestroy dismisses only the most
     * recent one.
     */
    Dialog errorDialog;
    /**
     * Built once on first use and then reused, with its title, description and button texts
     * overwritten for each error.
     */
    private DialogConfig dialogConfig;

    /**
     * Shown in setupRecorder; dismissLoadingDialog sets it to null, so later calls find nothing to
     * dismiss.
     */
    private Dialog loadingDialog;

    /**
     * A single instance, so that onDestroy unregisters the same object that subscribeEvents
     * registered.
     */
    private final RecordStartListener recordStartListener = new RecordStartListener(this);

    /**
     * 显示错误提示框
     */
    private void showErrorDialog (int titleId, int messageId) {
        // Errors that arrive while the activity is finishing are dropped instead of shown.
        if (isFinishing()) return;
        if (dialogConfig == null) {
            dialogConfig = new ErrorDialogConfig(this);
        }

        // Both arguments are resolved through getString, so they must be resource ids, as
        // onDetectFailed passes.
        dialogConfig.title = getResources().getString(titleId);
        dialogConfig.description = getResources().getString(messageId);
        dialogConfig.exitText = getResources().getString(
                ResourceUtil.getIdentifier(context, "string", "sdk_error_exit"));
        dialogConfig.retryText = getResources().getString(
                ResourceUtil.getIdentifier(context, "string", "sdk_error_retry"));

        errorDialog = DialogUtils.createErrorDialog(this, dialogConfig);
        errorDialog.show();
    }

    /**
     * 切换界面状态
     *
     * @param state 当前状态
     */
    private void updateState (int state) {
        // Repeated callbacks for the same state do nothing, which also keeps case 2 from reloading
        // the eye GIF on every onEyePosition update.
        if (currentState == state) {
            return;
        }

        currentState = state;
        switch (state) {
            // States 0 and 1 show the same red tip and differ only in mask mode (0 versus 2).
            case 0: // 初始状态
                verifyCodeView.setVisibility(View.GONE);
                eyeGifView.setVisibility(View.GONE);
                trackTipsView.setVisibility(View.GONE);
                maskView.setMode(0);
                errorTipsView.setTextColor(redColor);
                errorTipsView.setText("请避免镜头晃动");
                break;
            case 1: // 画面不稳定
                verifyCodeView.setVisibility(View.GONE);
                eyeGifView.setVisibility(View.GONE);
                trackTipsView.setVisibility(View.GONE);
                maskView.setMode(2);
                errorTipsView.setTextColor(redColor);
                errorTipsView.setText("请避免镜头晃动");
                break;
            case 2: // 人脸对准引导
                verifyCodeView.setVisibility(View.GONE);
                eyeGifView.setVisibility(View.VISIBLE);

                // The eye GIF is loaded at 50 dp square with both disk and memory caching off, so
                // each new entry into state 2 decodes it again.
                Glide.with(this)
                        .load(ResourceUtil.getIdentifier(this, "drawable", "sdk_eye"))
                        .asGif()
                        .override(ScreenUtils.dpToPx(context, 50.0F), ScreenUtils.dpToPx(context, 50.0F))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(eyeGifView);

                trackTipsView.setVisibility(View.GONE);
                maskView.setMode(3);
                errorTipsView.setTextColor(blueColor);
                errorTipsView.setText("请保持正脸对准框内");
                break;
            case 3: // 动作分析中
                verifyCodeView.setVisibility(View.GONE);
                eyeGifView.setVisibility(View.GONE);
                trackTipsView.setVisibility(View.VISIBLE);
                maskView.setMode(3);
                errorTipsView.setTextColor(blueColor);
                // Only state 3 makes the overlay visible at half transparency; the other cases
                // leave its visibility and alpha as they are.
                alphaView.setAlpha(0.5f);
                alphaView.setVisibility(View.VISIBLE);
                break;
            case 4: // 动作提示
                verifyCodeView.setVisibility(View.VISIBLE);
                eyeGifView.setVisibility(View.GONE);
                trackTipsView.setVisibility(View.GONE);
                maskView.setMode(3);
                errorTipsView.setTextColor(blueColor);
                errorTipsView.setText("请做出以下动作");
                break;
            // State 5 changes only the colour, the views and the mask; the tip text from the
            // previous state stays on screen.
            case 5: // 错误状态
                verifyCodeView.setVisibility(View.GONE);
                eyeGifView.setVisibility(View.GONE);
                trackTipsView.setVisibility(View.GONE);
                maskView.setMode(1);
                errorTipsView.setTextColor(redColor);
                break;
        }
    }

    /**
     * Maps code 1 to the open-mouth prompt and code 2 to the blink prompt; any other code yields
     * an empty string.
     */
    final String actionName (int actionCode) {
        String actionName = "";
        switch (actionCode) {
            case 1:
                actionName = "张张嘴";
                break;
            case 2:
                actionName = "眨眨眼";
                break;
        }
        return actionName;
    }

    /**
     * 设置录制
     */
    private void setupRecorder () {
        // Views must be bound first, because detector.init and the surface setup below use
        // previewView.
        findViews();

        Resources res = getResources();
        whiteColor = res.getColor(ResourceUtil.getIdentifier(context, "color", "sdk_white"));
        redColor = res.getColor(ResourceUtil.getIdentifier(context, "color", "sdk_red"));
        blueColor = res.getColor(ResourceUtil.getIdentifier(context, "color", "sdk_blue_tips_color"));

        // The display's current rotation is passed to detector.init together with the preview
        // surface and the output file path.
        Display dpy = getWindow().getWindowManager().getDefaultDisplay();
        int rotation = dpy.getRotation();
        videoFile = BitmapEncoder.createTempFile(BitmapEncoder.KIND_VIDEO);

        // The loading dialog stays up until dismissLoadingDialog is called; if the user cancels
        // it, LoadingCancelListener handles that.
        showLoadingDialog();

        detector = new ActionDetector(this.liveManager);
        detector.setCallback(this);
        detector.init(previewView, rotation, videoFile.getAbsolutePath());
        detector.setMirror(false);
        // Registering the detector as a SurfaceHolder callback lets it react when the preview
        // surface is created, changed or destroyed.
        previewView.getHolder().addCallback(detector);
        // Older Android versions required the push-buffer surface type for a camera preview; newer
        // ones set it automatically.
        previewView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        previewView.setKeepScreenOn(true);
        previewView.setFocusable(true);

        // Reset so that the newly created file is deleted on destroy unless goToLiveDetect later
        // passes it on.
        recordSaved = false;
    }

    private void findViews () {
        rootView = findViewById(ResourceUtil.getIdentifier(context, "id", "sdk_activity_record_root"));
        previewView = findViewById(ResourceUtil.getIdentifier(context, "id", "sdk_activity_record_preview"));
        maskView = findViewById(ResourceUtil.getIdentifier(context, "id", "sdk_activity_record_mask"));
        verifyCodeView = findViewById(ResourceUtil.getIdentifier(context, "id", "sdk_activity_record_verity_code"));
        eyeGifView = findViewById(ResourceUtil.getIdentifier(context, "id", "sdk_activity_record_eye_gif"));
        trackTipsView = findViewById(ResourceUtil.getIdentifier(context, "id", "sdk_activity_record_track_tips"));
        errorTipsView = findViewById(ResourceUtil.getIdentifier(context, "id", "sdk_activity_record_error_tips"));
        alphaView = findViewById(ResourceUtil.getIdentifier(context, "id", "sdk_activity_view"));
    }

    private void subscribeEvents () {
        EventBusHolder.getOcrManager().register(recordStartListener);
    }

    private void showLoadingDialog () {
        loadingDialog = new AlertDialog.Builder(this).create();
        loadingDialog.show();
        // Touches outside the dialog do not close it, but the back key can still cancel it, which
        // goes to LoadingCancelListener.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnCancelListener(new LoadingCancelListener(this));
        // The custom layout is applied after show() so the AlertDialog's own content setup does
        // not replace it.
        loadingDialog.setContentView(ResourceUtil.getIdentifier(context, "layout", "sdk_view_loading_dialog"));
    }

    final void dismissLoadingDialog () {
        // Checked and then set to null, so repeat calls, such as the one in onDestroy, do nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    final void goToLiveDetect () {
        Intent intent = new Intent(this, LiveDetectActivity.class);
        intent.putExtra("video_path", videoFile.getPath());
        // Set before finish so that onDestroy keeps the video for the next screen instead of
        // deleting it.
        recordSaved = true;
        startActivity(intent);
        finish();
    }

    @Override
    public void onError () {
        updateState(5);
    }

    @Override
    public void onDetectFailed (int reason) {
        // Reason 1 selects the wrong-pose message; any other value selects the no-face message.
        int reasonId = ResourceUtil.getIdentifier(this, "string", reason == 1 ? "sdk_error_pose_wrong" : "sdk_error_no_face");

        showErrorDialog(ResourceUtil.getIdentifier(this, "string", "sdk_error_title"), reasonId);
    }

    @Override
    public void onPreviewSize (Camera.Size previewSize) {
        if (previewSize != null) {
            int width = previewView.getWidth();
            previewView.getHeight();
            int cameraHeight = previewSize.height;
            // Sets the preview height so it keeps the camera's aspect ratio at the view's width,
            // with the camera's width and height swapped for a portrait view: a 1280x720 preview
            // in a 1080-pixel-wide view gives 1280*1080/720 = 1920.
            int newHeight = Math.round(previewSize.width * width / cameraHeight);
            ViewGroup.LayoutParams layoutParams = previewView.getLayoutParams();
            layoutParams.height = newHeight;
            layoutParams.width = width;
            previewView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onFatalError (String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onEyePosition (float[] posEye) {
        updateState(2);
        // A null or too-short posEye array throws inside this block, and the exception is only
        // logged.
        try {

            // Centres the GIF on the reported eye point by subtracting half its size: an eye at
            // (400, 300) with a 150-pixel view places it at (325, 225).
            float xEye = posEye[0] - eyeGifView.getWidth() / 2;
            float yEye = posEye[1] - eyeGifView.getHeight() / 2;

            eyeGifView.setX(xEye);
            eyeGifView.setY(yEye);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFaceUnstable () {
        updateState(1);
    }

    @Override
    public void onDeviceUnstable () {
        updateState(1);
    }

    @Override
    public void onAnalyzing () {
        updateState(3);
        trackTipsView.start(300, 1000);
    }

    @Override
    public void onActionRequired () {
        updateState(4);
        // Only the first action code is prompted; when the animation finishes,
        // RecordProgressCallback is called.
        verifyCodeView.setText(actionName(actionCodes[0]));
        verifyCodeView.startAnimation(1000, 200, 2000, new RecordProgressCallback(this));
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtil.getIdentifier(context, "layout", "sdk_activity_action_record"));

        setActionBarTitle(SdkRuntime.getConfiguration().getConfig().getCommon().getTitle());
        setBackEnabled(true);

        int backgroundResId = ResourceUtil.getIdentifier(context, "color", "sdk_white");
        getWindow().setBackgroundDrawableResource(backgroundResId);

        this.liveManager = new ULSeeActionLiveManager(this);
        String payLoad = "YOUR_LICENSE_PAYLOAD";
        String digest = "YOUR_LICENSE_DIGEST";
        // finish() only schedules the close, so setupRecorder and subscribeEvents below still run
        // after a failed activation.
        boolean ret = this.liveManager.activate(payLoad, digest);
        if (!ret) {
            // 初始化sdk失败
            Toast.makeText(this, "网络异常，请重试！", Toast.LENGTH_SHORT).show();
            finish();
        }

        // setupRecorder runs here so that the detector exists before onResume calls
        // detector.resume().
        setupRecorder();
        subscribeEvents();
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        // Unregisters the same listener instance that subscribeEvents registered.
        EventBusHolder.getOcrManager().unregister(recordStartListener);
        dismissLoadingDialog();
        if (errorDialog != null) errorDialog.dismiss();
        verifyCodeView.stopAnimation();

        detector.release();
        // The video is kept only if goToLiveDetect passed it on; otherwise the temporary file is
        // removed.
        if (!recordSaved) {
            BitmapEncoder.deleteFile(videoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onPause () {
        super.onPause();
        // Pausing also finishes the activity, so any interruption abandons the current recording
        // and leaves cleanup to onDestroy.
        detector.pause();
        finish();
    }

    @Override
    protected void onResume () {
        super.onResume();

        // currentState starts at -1, so this call always applies state 0 on first resume, before
        // detection restarts.
        updateState(0);
        detector.resume();
    }
}
