/*
 * Turns the shooting button's press and release into RecordController calls, using three flags
 * (previewing, recordPending, recording) and a main-thread timer that caps a hold at maxDuration.
 * The host must call setRecordListener and setDurationRange before the first touch. It reports the
 * camera through setViewState and setCameraState, and reports outcomes through onRecordStopped,
 * onRecordError, showCapturedPhoto or onProcessingFinished. The last two swap the shooting
 * controls for the confirm and retake buttons, and retake swaps them back.
 */
package com.android.gmacs.record.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.gmacs.R;
import com.android.gmacs.record.contract.RecordController;

/**
 * The shooting screen's controls over the camera surface. A tap on the button takes a photo, holding
 * it records (shorter than the minimum duration gives a photo instead); at the maximum duration the
 * recorder stops itself. When the result is shown, "确定" hands it back and "重拍" drops it.
 */
public class FullCameraView extends FrameLayout {

    /**
     * Codes passed to setCameraState; only CAMERA_CLOSED changes anything here.
     */
    public static final int CAMERA_CLOSED = 16;
    public static final int CAMERA_SWITCHED = 32;

    private final SurfaceView surfaceView;
    private final ImageView photoView;
    private final View recordButton;
    private final View confirmButton;
    private final View retakeButton;
    private final View switchButton;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private RecordController controller;
    private int minDuration;
    private int maxDuration;
    private boolean previewing;
    private boolean recordPending;
    /**
     * True from a press until release, the end of recording or an error; the switch button passes
     * it on to the controller.
     */
    private boolean recording;
    /**
     * Press time on the uptime clock, in ms, so a change of wall-clock time cannot distort the
     * measured hold.
     */
    private long pressTime;

    /**
     * Fires maxDuration ms after a press if it is still held. The first flag is false, so the clip
     * is kept. The second flag is true here and false on a normal release, and the length passed
     * is maxDuration itself.
     */
    private final Runnable timeUp = new Runnable() {
        @Override
        public void run() {
            if (recording) {
                controller.stopRecord(false, true, maxDuration);
            }
        }
    };

    public FullCameraView(Context context) {
        this(context, null);
    }

    public FullCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.gmacs_full_camera_view, this, true);
        surfaceView = (SurfaceView) findViewById(R.id.record_surface);
        photoView = (ImageView) findViewById(R.id.record_photo);
        recordButton = findViewById(R.id.record_button);
        confirmButton = findViewById(R.id.record_confirm);
        retakeButton = findViewById(R.id.record_retake);
        switchButton = findViewById(R.id.record_switch);

        // Returns true for every event so the button keeps the whole gesture. CANCEL is treated as
        // a release, so a gesture taken over by a parent still ends the recording.
        recordButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setPressed(true);
                    pressDown();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setPressed(false);
                    pressUp();
                }
                return true;
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failure is only printed, so the confirm and retake controls stay on screen.
                try {
                    controller.composeClips();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        retakeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the record and switch buttons and hides the shown photo before dropping
                // the last clip, so the screen is ready for the next shot even if deleteLastClip
                // throws.
                showControls(false);
                photoView.setVisibility(GONE);
                try {
                    controller.deleteLastClip();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        switchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.switchCamera(recording);
            }
        });
        findViewById(R.id.record_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.quit();
            }
        });
    }

    /**
     * The timer starts whether or not the preview is up. For example, with maxDuration 10000 the
     * timer fires 10 s after the press. Before the preview exists only recordPending is flagged
     * and no recording is started.
     */
    private void pressDown() {
        pressTime = SystemClock.uptimeMillis();
        recording = true;
        if (previewing) {
            controller.startRecord();
        } else {
            recordPending = true;
        }
        handler.postDelayed(timeUp, maxDuration);
    }

    private void pressUp() {
        // Cancelled first, so the cap cannot fire after the finger is up.
        handler.removeCallbacks(timeUp);
        long elapsed = SystemClock.uptimeMillis() - pressTime;
        // A press made before the preview that is released after the preview came up fails this
        // test and falls through to the recording branch. If neither branch matches, for example
        // after onRecordStopped already cleared recording, the release does nothing.
        if (recordPending && !previewing) {
            // Let go before the camera was ready: nothing was recorded, so it is a tap.
            recordPending = false;
            recording = false;
            controller.takePhoto();
        } else if (recording) {
            recordPending = false;
            recording = false;
            // Shorter than the minimum, the clip is dropped and a photo taken.
            controller.stopRecord(elapsed < minDuration, false, elapsed);
        }
    }

    private void showControls(boolean result) {
        // result true shows only confirm and retake; false shows only record and switch. The two
        // pairs are never visible together.
        recordButton.setVisibility(result ? GONE : VISIBLE);
        switchButton.setVisibility(result ? GONE : VISIBLE);
        confirmButton.setVisibility(result ? VISIBLE : GONE);
        retakeButton.setVisibility(result ? VISIBLE : GONE);
    }

    public void setRecordListener(RecordController controller) {
        this.controller = controller;
    }

    /**
     * Both values are in ms: maxDuration is the timer delay, and minDuration is compared with the
     * measured hold.
     */
    public void setDurationRange(int minDuration, int maxDuration) {
        this.minDuration = minDuration;
        this.maxDuration = maxDuration;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    /**
     * The photo or the composed video is ready: offer to keep or drop it.
     */
    public void onProcessingFinished() {
        showControls(true);
    }

    public void onRecordError() {
        // Clears both flags and the timer, so the next press starts from a clean state.
        recording = false;
        recordPending = false;
        handler.removeCallbacks(timeUp);
    }

    public void onRecordStopped() {
        // recordPending is left as it is; only recording and the timer are reset.
        recording = false;
        handler.removeCallbacks(timeUp);
    }

    /**
     * true once the camera previews.
     */
    public void setViewState(boolean previewing) {
        this.previewing = previewing;
    }

    /**
     * The button was pressed before the camera was ready; recording starts with the preview.
     */
    public boolean isRecordPending() {
        return recordPending;
    }

    public void setCameraState(int state) {
        // Any other code, CAMERA_SWITCHED included, is ignored. Once previewing is false, the next
        // press takes the pending path.
        if (state == CAMERA_CLOSED) {
            previewing = false;
        }
    }

    public void showCapturedPhoto(Bitmap bitmap, boolean isVertical) {
        photoView.setImageBitmap(bitmap);
        photoView.setVisibility(VISIBLE);
        showControls(true);
    }

    /**
     * Fits the surface to the playing video's aspect ratio.
     */
    public void updateVideoSize(int videoWidth, int videoHeight) {
        // Skips the update when a size is zero or negative, or when the view is not measured yet,
        // which also keeps the division below from dividing by zero.
        if (videoWidth <= 0 || videoHeight <= 0 || getWidth() <= 0) {
            return;
        }
        LayoutParams params = (LayoutParams) surfaceView.getLayoutParams();
        params.width = getWidth();
        // Keeps the full width and derives the height from the video's ratio. For example, width
        // 1080 with a 720x1280 video gives 1080*1280/720 = 1920; integer division truncates any
        // remainder.
        params.height = getWidth() * videoHeight / videoWidth;
        surfaceView.setLayoutParams(params);
    }
}
