package com.tencent.authsdk.detection.live.action.camera;

import android.content.Context;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tencent.authsdk.core.CameraManager;
import com.tencent.authsdk.core.net.EventBusHolder;
import com.ulsee.sdk.actionlive.ULSeeActionLiveManager;

import java.util.Random;

/**
 * Runs the action liveness check on the front camera: waits for a steady face (the camera's face
 * detection, where it has one), asks for an action (1 open the mouth, 2 blink) while recording the
 * video, and gives the preview frames to the liveness engine until it sees that action.
 */
public class ActionDetector implements SurfaceHolder.Callback, Camera.PreviewCallback,
        Camera.FaceDetectionListener, SensorEventListener {
    /**
     * Posted on EventBusHolder.getOcrManager() when the camera runs; the data is the int[] of the
     * actions that will be asked for.
     */
    public static final int EVENT_RECORD_START = 1;

    /**
     * Stages move forward only. resume resets them to STAGE_FIND_FACE. STAGE_STOPPED ignores
     * frames, face reports and shakes.
     */
    private static final int STAGE_FIND_FACE = 0;
    private static final int STAGE_ACTION = 1;
    private static final int STAGE_ACTION_SEEN = 2;
    private static final int STAGE_STOPPED = 3;
    /** Face reports in which the face must stay in place before the action is asked for. */
    private static final int STEADY_FRAMES = 5;
    /** Face reports without a face before the check fails. */
    private static final int MISSED_FRAMES = 30;
    /** Share of the view a face may move between frames and still count as steady. */
    private static final float MAX_FACE_SHIFT = 0.1f;
    /** Change of acceleration (m/s²) between sensor readings that counts as a shaking device. */
    private static final float MAX_SHAKE = 2.5f;

    public interface DetectorCallback {
        void onError();

        void onDetectFailed(int reason);

        void onPreviewSize(Camera.Size size);

        void onFatalError(String error);

        void onEyePosition(float[] position);

        void onFaceUnstable();

        void onDeviceUnstable();

        void onAnalyzing();

        void onActionRequired();
    }

    private final ULSeeActionLiveManager liveManager;
    private DetectorCallback callback;
    private SurfaceView previewView;
    private int rotation;
    private String videoPath;
    private boolean mirror;

    /**
     * start opens the camera only when the surface exists, the detector is not paused, and no
     * preview is running.
     */
    private boolean surfaceReady;
    private boolean paused;
    private boolean previewing;
    private boolean faceDetection;
    private Camera.Size previewSize;
    private MediaRecorder recorder;
    /**
     * Posted by reference with EVENT_RECORD_START. Each start rewrites element 0, so anyone
     * holding the array sees the new action.
     */
    private final int[] actionCodes = new int[1];
    private int stage;
    private int steadyFrames;
    private int missedFrames;
    private float[] lastEye;
    private float[] lastAcceleration;

    public ActionDetector(ULSeeActionLiveManager liveManager) {
        this.liveManager = liveManager;
    }

    public void setCallback(DetectorCallback callback) {
        this.callback = callback;
    }

    public void init(SurfaceView previewView, int rotation, String videoPath) {
        this.previewView = previewView;
        this.rotation = rotation;
        this.videoPath = videoPath;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The camera starts on whichever comes last, this call or resume.
        surfaceReady = true;
        start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // Without a surface the preview cannot go on. surfaceCreated starts it again.
        stop();
    }

    /**
     * Starts the check again from the search for a face.
     */
    public void resume() {
        paused = false;
        // Stops any recording before the stage goes back to the face search.
        stopRecorder();
        stage = STAGE_FIND_FACE;
        steadyFrames = 0;
        missedFrames = 0;
        lastEye = null;
        // If the preview is still running, start does nothing. The search restarts on the running
        // camera with the same action and no new EVENT_RECORD_START.
        start();
    }

    public void pause() {
        paused = true;
        stop();
    }

    public void release() {
        // Stops the recorder and preview before the shared camera is released.
        pause();
        CameraManager.getInstance().release();
        liveManager.release();
    }

    /**
     * Ends the recording; true when the asked-for action was seen, so the video holds it.
     */
    public boolean stopRecord() {
        // stopRecorder is on the left of &&, so it always runs and releases the recorder, even
        // when the action was not seen.
        boolean recorded = stopRecorder() && stage == STAGE_ACTION_SEEN;
        stage = STAGE_STOPPED;
        return recorded;
    }

    private void start() {
        // Guards a second open when surfaceCreated and resume both call in.
        if (paused || !surfaceReady || previewing) {
            return;
        }
        Camera.Size size;
        try {
            CameraManager.getInstance().prepare(true);
            size = CameraManager.getInstance().startPreview(previewView.getHolder(), previewView.getWidth(),
                    previewView.getHeight(), rotation, mirror);
            Camera camera = CameraManager.getInstance().getCamera();
            // A null best size falls back to the camera's current preview size, which the engine
            // and recorder then use.
            previewSize = size != null ? size : camera.getParameters().getPreviewSize();
            camera.setPreviewCallback(this);
            // 0 means the camera has no face detection. Then onPreviewFrame asks for the action on
            // the first frame.
            faceDetection = camera.getParameters().getMaxNumDetectedFaces() > 0;
            if (faceDetection) {
                camera.setFaceDetectionListener(this);
                camera.startFaceDetection();
            }
        } catch (Exception e) {
            // previewing stays false, so a later surfaceCreated or resume tries again.
            e.printStackTrace();
            callback.onFatalError("相机开启失败");
            return;
        }
        previewing = true;
        SensorManager sensors = (SensorManager) previewView.getContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Without an accelerometer, shaking is never reported.
        if (accelerometer != null) {
            sensors.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
        callback.onPreviewSize(previewSize);
        // Example: nextInt(2) gives 0 or 1, so the action is 1 (mouth) or 2 (blink). It is chosen
        // again on each start.
        actionCodes[0] = 1 + new Random().nextInt(2);
        // Listeners run synchronously, before start returns.
        EventBusHolder.getOcrManager().post(EVENT_RECORD_START, actionCodes);
    }

    private void stop() {
        stopRecorder();
        if (previewing) {
            // Cleared first, so start can run again after this stop.
            previewing = false;
            ((SensorManager) previewView.getContext().getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
            Camera camera = CameraManager.getInstance().getCamera();
            if (faceDetection && camera != null) {
                camera.stopFaceDetection();
            }
            // The camera stays open for resume. Only release closes it.
            CameraManager.getInstance().stopPreview();
        }
    }

    /**
     * Without face detection on this camera the action is asked for at once, and the engine alone
     * judges the frames.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Without face detection, the first frame starts the action and the recording.
        if (stage == STAGE_FIND_FACE && !faceDetection) {
            requireAction(camera);
        } else if (stage == STAGE_ACTION
                && liveManager.detect(data, previewSize.width, previewSize.height) == actionCodes[0]) {
            // Reached only when the engine reports exactly the asked action. Any other result
            // leaves the stage as it is, so a wrong move does not fail here.
            stage = STAGE_ACTION_SEEN;
            callback.onAnalyzing();
        }
    }

    @Override
    public void onFaceDetection(Camera.Face[] faces, Camera camera) {
        if (stage != STAGE_FIND_FACE) {
            return;
        }
        if (faces.length == 0) {
            steadyFrames = 0;
            // Example: 30 reports in a row without a face fail with reason 2. Any face resets the
            // count.
            if (++missedFrames >= MISSED_FRAMES) {
                stage = STAGE_STOPPED;
                callback.onDetectFailed(2);
            }
            return;
        }
        missedFrames = 0;
        Camera.Face face = faces[0];
        // Midpoint of the eyes when both are known, else the centre of the face rectangle. Both
        // are in the -1000 to 1000 space.
        float[] eye = face.leftEye != null && face.rightEye != null
                ? new float[]{(face.leftEye.x + face.rightEye.x) / 2f, (face.leftEye.y + face.rightEye.y) / 2f}
                : new float[]{face.rect.exactCenterX(), face.rect.exactCenterY()};
        toViewPosition().mapPoints(eye);
        // Example: in a 1080 px wide view, moving more than 108 px breaks the run. The first face
        // always counts as steady.
        if (lastEye != null && Math.hypot(eye[0] - lastEye[0], eye[1] - lastEye[1])
                > MAX_FACE_SHIFT * previewView.getWidth()) {
            steadyFrames = 0;
            callback.onFaceUnstable();
        } else {
            callback.onEyePosition(eye);
            steadyFrames++;
        }
        // Kept even when the face moved, so the next report is compared with the latest place.
        lastEye = eye;
        // Needs 5 steady reports in a row. A lost face, a jump or a shake starts the count over.
        if (steadyFrames >= STEADY_FRAMES) {
            requireAction(camera);
        }
    }

    private void requireAction(Camera camera) {
        stage = STAGE_ACTION;
        // The engine is told the action before recording begins.
        liveManager.startAction(actionCodes[0]);
        startRecorder(camera);
        callback.onActionRequired();
    }

    /**
     * Face coordinates run from -1000 to 1000 over the camera image; the view shows that image
     * turned to portrait and, for the front camera, mirrored.
     */
    private Matrix toViewPosition() {
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180
                : rotation == Surface.ROTATION_270 ? 270 : 0;
        Matrix matrix = new Matrix();
        // The flip is always applied, before the turn. Example: the image centre (0, 0) lands on
        // the view centre, and ±1000 reach the view's edges.
        matrix.setScale(-1, 1);
        matrix.postRotate((90 - degrees + 360) % 360);
        matrix.postScale(previewView.getWidth() / 2000f, previewView.getHeight() / 2000f);
        matrix.postTranslate(previewView.getWidth() / 2f, previewView.getHeight() / 2f);
        return matrix;
    }

    private void startRecorder(Camera camera) {
        try {
            // The camera must be unlocked before MediaRecorder can take it. The setters below
            // follow MediaRecorder's required order: source, format, encoder, then prepare and
            // start.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // Video is recorded at the preview size, which must match what the camera is
            // delivering.
            recorder.setVideoSize(previewSize.width, previewSize.height);
            // Stored as a rotation flag in the file. The frames themselves are not turned.
            recorder.setOrientationHint(270);
            recorder.setOutputFile(videoPath);
            recorder.setPreviewDisplay(previewView.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Releases the recorder and relocks the camera. STAGE_STOPPED then stops all further
            // judging.
            stopRecorder();
            stage = STAGE_STOPPED;
            callback.onError();
        }
    }

    /**
     * True when a recording was running and ended with a video.
     */
    private boolean stopRecorder() {
        if (recorder == null) {
            return false;
        }
        boolean saved = true;
        try {
            // stop throws when nothing valid was recorded, for example right after start. The file
            // is then unusable.
            recorder.stop();
        } catch (RuntimeException e) {
            saved = false;
        }
        recorder.release();
        recorder = null;
        Camera camera = CameraManager.getInstance().getCamera();
        if (camera != null) {
            // Relocking after release hands the camera back from the recorder.
            camera.lock();
        }
        return saved;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        // Shakes count only during the face search. Example: (0, 9.8, 0) then (1.5, 8.5, 0.5)
        // differ by 1.5 + 1.3 + 0.5 = 3.3, which is over 2.5.
        if (lastAcceleration != null && stage == STAGE_FIND_FACE
                && Math.abs(values[0] - lastAcceleration[0]) + Math.abs(values[1] - lastAcceleration[1])
                + Math.abs(values[2] - lastAcceleration[2]) > MAX_SHAKE) {
            steadyFrames = 0;
            callback.onDeviceUnstable();
        }
        // Copied because Android may reuse the event's array.
        lastAcceleration = values.clone();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
