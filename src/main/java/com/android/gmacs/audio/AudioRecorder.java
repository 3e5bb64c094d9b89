/*
 * Records a voice message of up to sixty seconds from the microphone into an AMR-NB file in the
 * cache directory, optionally with a dialog showing recording, cancel, countdown and error states.
 * startRecording stops any voice playback, requests audio focus, starts the MediaRecorder and
 * starts a RecordTimer thread that ticks once a second. stopRecording can be called by the caller,
 * by RecordTouchHelper when the finger is lifted outside the button, or by the timer at zero. It
 * releases the recorder and chooses the outcome: nothing is reported when cancelled,
 * onRecordCancelled runs for a clip under one second or a near-empty file, and otherwise
 * onRecordFinished gets the path and length. The timer thread and the main thread share
 * remainingSeconds, timedOut and timer, and CountdownHandler reads remainingSeconds to show the
 * last nine seconds.
 */
package com.android.gmacs.audio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.gmacs.R;
import com.common.gmacs.utils.FileUtil;
import com.common.gmacs.utils.GmacsEnvi;
import com.common.gmacs.utils.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;

public class AudioRecorder {
    private RecordDialog dialog;
    private MediaRecorder mediaRecorder;
    private long startTime;
    /**
     * Length in whole seconds, set in stopRecording and fixed at ONE_MINUTE on timeout.
     */
    private int duration; //the recording time, second
    // 录制时间，60秒
    private final int ONE_MINUTE = 60;
    // 剩余的时间
    private int remainingSeconds = ONE_MINUTE;
    /**
     * True from startRecording until stopRecording; RecordTouchHelper ignores touches while it is
     * false.
     */
    private boolean recording;
    /**
     * True only after MediaRecorder.start succeeded; stopRecording uses it to choose between
     * judging the result and merely releasing.
     */
    private boolean started;
    /**
     * Set to true on the main thread when the countdown reaches zero, and back to false when a new
     * timer thread starts running.
     */
    private boolean timedOut;
    private RecordTimer timer;
    private String outputPath;
    /**
     * Package-private so RecordTouchHelper can set it from the finger's release position;
     * startRecording resets it to false.
     */
    boolean cancelled;
    private RecordCallback recordCallback;

    public boolean isRecording() {
        return recording;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Swaps views only when the cancel view is hidden, so a stream of move events outside the
     * button does no repeated work.
     */
    void showCancelView() {
        if (null != dialog && dialog.cancelView.getVisibility() == View.GONE) {
            dialog.cancelView.setVisibility(View.VISIBLE);
            dialog.recordingView.setVisibility(View.GONE);
        }
    }

    void showRecordingView() {
        if (null != dialog && dialog.recordingView.getVisibility() == View.GONE) {
            dialog.cancelView.setVisibility(View.GONE);
            dialog.recordingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns false without changing state when no sdcard is available, and also when recorder
     * setup or start throws. In that case started stays false and the recorder is already
     * released, so a later stopRecording returns at once.
     */
    public boolean startRecording(Context context, boolean showUi, RecordCallback callback) {
        if (!FileUtil.sdcardAvailable()) {
            ToastUtil.showToast(R.string.sdcard_not_exist);
            return false;
        }
        File dir = FileUtil.getCacheDir(context, "WChat/audio");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Stops any voice clip so it does not play into the recording; its callback is told it did
        // not finish.
        AudioPlayer.getInstance().stopAndReset();
        AudioManager audioManager = (AudioManager) GmacsEnvi.appContext.getSystemService(Context.AUDIO_SERVICE);
        //申请录音焦点
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        recordCallback = callback;
        recording = true;
        cancelled = false;
        outputPath = dir.getAbsolutePath() + "/" + FileUtil.generateFileName();
        // MediaRecorder requires this order: source, output format, encoder, output file, prepare,
        // start. Setting the encoder before the format throws IllegalStateException.
        mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(outputPath);
            mediaRecorder.prepare();
            mediaRecorder.start();
            // Cleared first, so a dialog left from an earlier recording is not reused when showUi
            // is false.
            dialog = null;
            if (showUi) {
                dialog = new RecordDialog(context, R.style.publish_btn_dialog);
                dialog.show();
            }
            // The timer starts only after the recorder has started, so startTime stays close to
            // the real start of audio.
            startTimer();
            started = true;
            return true;
        } catch (Throwable e) {
            // Any failure, including errors, undoes the setup: the recorder is freed and audio
            // focus returned, so state matches a recording that never began.
            started = false;
            recording = false;
            release();
            audioManager.abandonAudioFocus(null);
            ToastUtil.showToast(R.string.record_failed);
            return false;
        }
    }

    private void startTimer() {
        // startTime feeds the elapsed-time check in stopRecording; remainingSeconds goes back to
        // the full sixty for the countdown.
        startTime = System.currentTimeMillis();
        timer = new RecordTimer();
        remainingSeconds = ONE_MINUTE;
        timer.start();
    }

    /**
     * The thread sees the flag only after its current one-second sleep. Because timer no longer
     * points to it, any timeout it has already posted is ignored.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.stopped = true;
            timer = null;
        }
    }

    /**
     * With savedBeforeExit true, the dialog closes at once instead of showing a message for 1.5
     * seconds.
     */
    public void stopRecording(final boolean savedBeforeExit) {
        // Cleared first, so touch handling stops even when there is no recorder left to stop.
        recording = false;
        // mediaRecorder is null after release has already run, for example on a second stop or
        // after a failed start.
        if (mediaRecorder == null) {
            return;
        }
        if (started) {
            try {
                stopTimer();
                if (!timedOut) {
                    // Elapsed milliseconds truncated to seconds: 4,350 ms gives 4, and 800 ms
                    // gives 0.
                    duration = (int) (System.currentTimeMillis() - startTime) / 1000;
                } else {
                    // On timeout the dialog stays up with the too-long message; showMessage's
                    // delayed dismissTask closes it, which is why the later dismiss is skipped
                    // when timedOut.
                    duration = ONE_MINUTE;
                    if (dialog != null) {
                        dialog.showMessage(R.string.record_time_too_longer, savedBeforeExit);
                    }
                }
                release();
                // A cancelled recording reports nothing to the callback; only the dialog is closed
                // and focus returned.
                if (cancelled) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    ((AudioManager) GmacsEnvi.appContext.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
                    return;
                }
                // Less than one whole second counts as too short: the file is deleted and the
                // callback hears a cancellation.
                if (duration < 1) {
                    if (dialog != null) {
                        dialog.showMessage(R.string.record_time_too_shorter, savedBeforeExit);
                    }
                    if (recordCallback != null) {
                        recordCallback.onRecordCancelled();
                    }
                    File file = new File(outputPath);
                    if (file.exists()) {
                        file.delete();
                    }
                    outputPath = null;
                } else {
                    File file = new File(outputPath);
                    // A file of 94 bytes or less is treated as no audio captured and reported with
                    // the permission-denied message; the early return skips the focus release at
                    // the end of the method.
                    if (file.length() <= 94) {
                        if (dialog != null) {
                            dialog.showMessage(R.string.record_error_permission_denied, savedBeforeExit);
                        }
                        if (recordCallback != null) {
                            recordCallback.onRecordCancelled();
                        }
                        outputPath = null;
                        ((AudioManager) GmacsEnvi.appContext.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
                        return;
                    }
                    // Unless the timeout fixed it at ONE_MINUTE, the reported length comes from
                    // the countdown rather than the clock: with remainingSeconds at 55 it is 60 -
                    // 55 = 5.
                    if (duration != ONE_MINUTE) {
                        duration = ONE_MINUTE - remainingSeconds;
                    }
                    if (dialog != null && !timedOut) {
                        dialog.dismiss();
                    }
                    recordCallback.onRecordFinished(outputPath, duration);
                }
            } catch (final Throwable e) {
                if (dialog != null) {
                    // Posted to the dialog's handler, so the toast is shown on that handler's
                    // thread.
                    dialog.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(String.format(dialog.getContext().getString(R.string.record_failed_err_msg), e.getMessage()));
                        }
                    });
                }
            }
        } else {
            // Never started, so there is nothing to judge; the recorder is only freed.
            release();
        }
        ((AudioManager) GmacsEnvi.appContext.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
    }

    /**
     * MediaRecorder.stop throws a RuntimeException when no valid audio was captured. The inner
     * catch keeps that from skipping release, so the native recorder is still freed and the field
     * cleared.
     */
    private void release() {
        if (mediaRecorder != null) {
            try {
                try {
                    mediaRecorder.stop();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                mediaRecorder.release();
                mediaRecorder = null;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public interface RecordCallback {
        void onRecordCancelled();

        void onRecordFinished(String filePath, int duration);
    }

    /**
     * Not cancellable by back press or outside touch; it closes only through dismiss calls made
     * from the recorder's flow.
     */
    private class RecordDialog extends AlertDialog implements DialogInterface.OnShowListener {
        private TextView timeText;
        private ImageView recordImage;
        private View recordingView, cancelView, failedHint;
        private TextView countdownText;

        RecordDialog(Context context, int theme) {
            super(context, theme);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        }

        /**
         * UI changes are posted through the handler. Without savedBeforeExit the message shows for
         * 1.5 seconds before dismissTask runs; with it, dismissTask is queued with no delay and no
         * message.
         */
        void showMessage(final int res, boolean savedBeforeExit) {
            if (!savedBeforeExit) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        countdownText.setVisibility(View.GONE);
                        timeText.setText(res);
                        recordImage.setVisibility(View.GONE);
                        failedHint.setVisibility(View.VISIBLE);
                    }
                });
                handler.postDelayed(dismissTask, 1500L);
            } else {
                handler.postDelayed(dismissTask, 0);
            }
        }

        /**
         * Created with the dialog, so it is bound to the looper of the thread that builds the
         * dialog in startRecording.
         */
        private CountdownHandler handler = new CountdownHandler(AudioRecorder.this, RecordDialog.this);
        private AnimationDrawable recordAnimation;
        private Runnable dismissTask = new Runnable() {
            @Override
            public void run() {
                RecordDialog.this.dismiss();
            }
        };

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.gmacs_layout_record_sound);
            setOnShowListener(this);
            timeText = (TextView) findViewById(R.id.record_time);
            recordImage = (ImageView) findViewById(R.id.recordImg);
            recordingView = findViewById(R.id.recording);
            cancelView = findViewById(R.id.cancel_record);
            failedHint = findViewById(R.id.failed_record_hint);
            countdownText = (TextView) findViewById(R.id.record_countdown);
        }

        @Override
        public void hide() {
            super.hide();
        }

        @Override
        public void show() {
            // The views are found in onCreate, which the first super.show triggers, so they are
            // only touched after it. Each show puts the views back into the plain recording state.
            super.show();
            timeText.setVisibility(View.VISIBLE);
            recordingView.setVisibility(View.VISIBLE);
            cancelView.setVisibility(View.GONE);
            countdownText.setVisibility(View.GONE);
            failedHint.setVisibility(View.GONE);
            recordImage.setVisibility(View.VISIBLE);
            timeText.setText(R.string.record_slide_up_to_cancel);
        }

        @Override
        public void dismiss() {
            try {
                // The isShowing check and the caught exception let dismiss run more than once, for
                // example from dismissTask and from stopRecording.
                if (isShowing()) {
                    super.dismiss();
                }
                // Drops pending countdown ticks and any queued dismissTask.
                handler.removeCallbacksAndMessages(null);
                if (recordAnimation != null) {
                    recordAnimation.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onShow(DialogInterface dialog) {
            // The image background is expected to be an AnimationDrawable; stopping before
            // starting makes it play again from the first frame.
            recordAnimation = (AnimationDrawable) recordImage.getBackground();
            recordAnimation.stop();
            recordAnimation.start();
        }
    }

    /**
     * Background tick once a second: posts a countdown update, and at zero marks the timeout and
     * stops recording on the main thread.
     */
    private class RecordTimer extends Thread {
        /**
         * volatile so that a stop set by stopTimer on another thread is seen by the loop.
         */
        private volatile boolean stopped = false;

        @Override
        public void run() {
            timedOut = false;
            while (!stopped) {
                if (dialog != null) {
                    // An empty message each tick; CountdownHandler reads remainingSeconds itself.
                    dialog.handler.obtainMessage().sendToTarget();
                }
                // At zero the loop ends after this pass, and the timeout is handed to the main
                // thread, where stopRecording runs alongside the UI.
                if (remainingSeconds == 0) {
                    stopped = true;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The identity check makes a thread from a stopped recording unable to
                            // end a newer one.
                            if (timer == RecordTimer.this) {
                                timedOut = true;
                                stopRecording(false);
                            }
                        }
                    });
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The decrement happens after each sleep, so the countdown first shows 9 roughly
                // 51 seconds after the start.
                remainingSeconds--;
            }
        }
    }

    /**
     * Static, with weak references, so queued messages do not keep the recorder or dialog alive;
     * either one being gone makes a tick do nothing.
     */
    private static class CountdownHandler extends Handler {
        private WeakReference<AudioRecorder> recorderRef;
        private WeakReference<RecordDialog> dialogRef;

        CountdownHandler(AudioRecorder recorder, RecordDialog dialog) {
            recorderRef = new WeakReference<>(recorder);
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AudioRecorder recorder = recorderRef.get();
            if (null == recorder) {
                return;
            }
            RecordDialog dialog = dialogRef.get();
            if (null == dialog) {
                return;
            }
            // Only the last nine seconds are shown; the image is hidden and its animation stopped
            // the first time.
            if (recorder.remainingSeconds >= 1 && recorder.remainingSeconds <= 9) {
                dialog.countdownText.setVisibility(View.VISIBLE);
                dialog.countdownText.setText(String.valueOf(recorder.remainingSeconds));
                dialog.recordImage.setVisibility(View.GONE);
                dialog.failedHint.setVisibility(View.GONE);
                if (dialog.recordAnimation != null && dialog.recordAnimation.isRunning()) {
                    dialog.recordAnimation.stop();
                }
            }
        }
    }
}
