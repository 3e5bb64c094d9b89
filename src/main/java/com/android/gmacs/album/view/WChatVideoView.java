/*
 * Plays a video from a URL in a TextureView, with a bottom bar holding a seek bar, elapsed and
 * total time, a play/pause button and a large play button. Playback starts in stages: loadVideo
 * first inserts a TextureView, whose surface callback wraps the SurfaceTexture and calls loadVideo
 * again to build a MediaPlayer and prepare it asynchronously, and onPrepared then starts playback.
 * A Handler drives a 100 ms progress refresh loop and a 5 s timeout that hides the bar. release
 * tears down the surface and player together, so the next loadVideo starts over from the first
 * stage.
 */
package com.android.gmacs.album.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.gmacs.R;
import com.common.gmacs.utils.GmacsEnvi;
import com.common.gmacs.utils.StringUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class WChatVideoView extends FrameLayout implements MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, TextureView.SurfaceTextureListener,
        View.OnClickListener, View.OnLongClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Message codes for the handler: one refreshes the progress display, the other hides the
     * bottom bar.
     */
    private static final int MESSAGE_UPDATE_PROGRESS = 1;
    private static final int MESSAGE_CONTROLLER_TIME_OUT = 2;
    /**
     * Both delays are in milliseconds: the bar hides 5 s after playback starts, and progress
     * refreshes every 100 ms.
     */
    private static final int CONTROLLER_TIME_OUT = 5000;
    private static final int PROGRESS_UPDATE_TIME = 100;

    /**
     * showCover is called on completion and on stop; hideCover is called when the first frame
     * renders or when loadVideo resumes an existing player.
     */
    public interface CoverListener {
        void showCover();

        void hideCover();
    }

    private String mUrl;
    private MediaPlayer mMediaPlayer;

    private LinearLayout bottomLayout;
    private FrameLayout textureContainer;
    private SeekBar seekBar;
    private TextView beginTimeView;
    private TextView totalTimeView;

    private ImageView playPauseButton;
    private ImageView fullScreenPlayButton;

    /**
     * Non-null from the moment the texture becomes available until release; loadVideo uses it and
     * mMediaPlayer to pick which stage to run.
     */
    private Surface surface;
    /**
     * Set only by onPrepared and cleared when a new player is built; onPlay and onCompletion do
     * nothing until it is true.
     */
    private boolean isPrepared;
    /**
     * True while the bottom bar is hidden (hideControls sets it, showControls clears it), so a tap
     * shows the bar when this is true.
     */
    private boolean controlsShown = true;
    /**
     * True while a finger drags the seek bar; it stops the hide timeout from being scheduled in
     * the middle of a drag.
     */
    private boolean userSeeking;
    private boolean muted;
    /**
     * In interactive mode, taps toggle the bar and progress updates run; otherwise, taps pause or
     * resume playback directly.
     */
    private boolean interactive;
    private CoverListener coverListener;
    private Handler handler;
    private OnClickListener clickListener;
    private OnLongClickListener longClickListener;
    private TextureView textureView;

    public WChatVideoView(Context context) {
        super(context);
        handler = new PlayerHandler(this);
        initView(context);
    }

    public WChatVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new PlayerHandler(this);
        initView(context);
    }

    public WChatVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new PlayerHandler(this);
        initView(context);
    }

    /**
     * Holds the view through a WeakReference so that pending delayed messages do not keep it
     * alive; messages that arrive after the view is collected are ignored.
     */
    private static class PlayerHandler extends Handler {
        private WeakReference<WChatVideoView> viewRef;

        PlayerHandler(WChatVideoView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            WChatVideoView mPlayer = viewRef.get();
            if (mPlayer != null) {
                switch (msg.what) {
                    case MESSAGE_UPDATE_PROGRESS:
                        mPlayer.updateProgress();
                        // Reposts itself only while the video is playing, so the loop ends on
                        // pause or completion, and onPlay starts it again.
                        if (mPlayer.mMediaPlayer != null && mPlayer.mMediaPlayer.isPlaying()) {
                            mPlayer.handler.sendEmptyMessageDelayed(MESSAGE_UPDATE_PROGRESS, PROGRESS_UPDATE_TIME);
                        }
                        break;
                    case MESSAGE_CONTROLLER_TIME_OUT:
                        mPlayer.hideControls();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A Surface is created only when none exists; the repeated loadVideo call then finds it
        // and builds the player from the stored URL and flags.
        if (this.surface == null) {
            this.surface = new Surface(surface);
            loadVideo(mUrl, interactive, muted);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release its SurfaceTexture; release has already
        // freed the wrapping Surface and the player.
        release();
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        isPrepared = true;
        // The duration is in milliseconds: for example, 65400 ms becomes 65.4 and rounds to 65
        // seconds.
        totalTimeView.setText(StringUtil.secondsToClockTime(Math.round(1f * mMediaPlayer.getDuration() / 1000)));
        onPlay();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion is handled only after preparation, so a player that never prepared does not
        // touch the controls.
        if (isPrepared) {
            playPauseButton.setImageResource(R.drawable.wchat_btn_video_play);
            // Fills the bar and rewinds to 0, so the next start plays from the beginning.
            seekBar.setProgress(seekBar.getMax());
            mMediaPlayer.seekTo(0);
            fullScreenPlayButton.setVisibility(View.VISIBLE);
            if (coverListener != null) {
                coverListener.showCover();
            }
            hideControls();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress calls from updateProgress and onCompletion also fire this callback; fromUser
        // filters them out, so only drags seek.
        if (mMediaPlayer != null && fromUser) {
            seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (mMediaPlayer == null) {
            return;
        }
        userSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mMediaPlayer == null) {
            return;
        }
        userSeeking = false;
        // Seeks once more when the finger lifts; because userSeeking is now false, onPlay
        // schedules the hide timeout again.
        seekTo(seekBar.getProgress());
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        // Because controlsShown is true while the bar is hidden, this branch shows the bar in that
        // case and hides it otherwise.
        if (interactive) {
            if (controlsShown) {
                showControls();
            } else {
                hideControls();
            }
        } else {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    fullScreenPlayButton.setVisibility(View.VISIBLE);
                } else {
                    mMediaPlayer.start();
                    fullScreenPlayButton.setVisibility(View.GONE);
                }
            }
        }
        // The outer listener is called after the internal handling, in both modes.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean onLongClick(View v) {
        if (longClickListener != null) {
            longClickListener.onLongClick(v);
        }
        // Consumes the long press, even without a listener, so no click follows it.
        return true;
    }

    public boolean isControlsShown() {
        return controlsShown;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            if (coverListener != null) {
                coverListener.hideCover();
            }
        }
        // Returning false leaves the info event counted as unhandled.
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (textureView != null) {
            int newWidth = 0;
            int newHeight = 0;
            // Compares aspect ratios by cross-multiplying: in a 1080x1920 view, a 1280x720 video
            // gives 2457600 > 777600, so the width becomes 1080 and the height 720*1080/1280 =
            // 607.
            if (width * getHeight() > getWidth() * height) {
                newWidth = getWidth();
                newHeight = (int) (1f * height * getWidth() / width);
            } else if (width * getHeight() < getWidth() * height) {
                newHeight = getHeight();
                newWidth = (int) (width * 1f * getHeight() / height);
            }
            // Equal aspect ratios leave both sizes at 0, so the TextureView keeps filling its
            // container.
            if (newWidth != 0 && newHeight != 0) {
                FrameLayout.LayoutParams layoutParams = new LayoutParams(newWidth, newHeight);
                layoutParams.gravity = Gravity.CENTER;
                textureView.setLayoutParams(layoutParams);
            }
        }
    }

    public void loadVideo(String url, boolean interactive, boolean muted) {
        // An empty URL leaves the stored URL, flags and view unchanged.
        if (TextUtils.isEmpty(url)) return;
        mUrl = url;
        this.interactive = interactive;
        this.muted = muted;
        // Stage one: no surface yet, so a fresh TextureView is added; its availability callback
        // calls this method again.
        if (surface == null) {
            setVisibility(VISIBLE);
            textureContainer.removeAllViews();
            textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(this);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            textureContainer.addView(textureView, params);
        } else if (mMediaPlayer == null) {
            isPrepared = false;
            mMediaPlayer = new MediaPlayer();
            try {
                mMediaPlayer.setDataSource(mUrl);
                mMediaPlayer.setSurface(surface);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnInfoListener(this);
                mMediaPlayer.setOnVideoSizeChangedListener(this);
            } catch (IOException e) {
                e.printStackTrace();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } else {
            // Stage three: the player already exists, so it resumes and the cover is hidden at
            // once.
            onPlay();
            if (coverListener != null) {
                coverListener.hideCover();
            }
        }
    }

    /**
     * After stop, the surface is gone, so the next loadVideo rebuilds the TextureView.
     */
    public void stop() {
        release();
        if (coverListener != null) {
            coverListener.showCover();
        }
        hideControls();
    }

    public void setCoverListener(CoverListener coverListener) {
        this.coverListener = coverListener;
    }

    public void setLongClickListener(OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.wchat_video_player_layout, this);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        beginTimeView = (TextView) findViewById(R.id.tv_begin_time);
        totalTimeView = (TextView) findViewById(R.id.tv_total_time);
        playPauseButton = (ImageView) findViewById(R.id.iv_play_or_pause);
        fullScreenPlayButton = (ImageView) findViewById(R.id.iv_full_screen_play);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);

        // Pads the bottom bar by the navigation bar height on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            bottomLayout.setPadding(0, 0, 0, GmacsEnvi.navigationBarHeight);
        }

        textureContainer = (FrameLayout) findViewById(R.id.texture_container);
        // The whole view handles taps and long presses, with haptic feedback turned off for the
        // long press.
        setOnClickListener(this);
        setOnLongClickListener(this);
        setHapticFeedbackEnabled(false);
        seekBar.setOnSeekBarChangeListener(this);
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // Pausing cancels the hide timeout, so the bar stays visible while paused;
                // otherwise, onPlay resumes playback and reschedules the timeout.
                if(mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    playPauseButton.setImageResource(R.drawable.wchat_btn_video_play);
                    fullScreenPlayButton.setVisibility(View.GONE);
                    handler.removeMessages(MESSAGE_CONTROLLER_TIME_OUT);
                } else {
                    onPlay();
                }
            }
        });
        fullScreenPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                onPlay();
            }
        });
    }

    /**
     * Progress and max are both in milliseconds, so a seek bar value can be passed to seekTo
     * directly.
     */
    private void updateProgress() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            int position = mMediaPlayer.getCurrentPosition();
            int duration = mMediaPlayer.getDuration();
            seekBar.setProgress(position);
            seekBar.setMax(duration);
            beginTimeView.setText(StringUtil.secondsToClockTime(Math.round(1f * position / 1000)));
        }
    }

    private void seekTo(int progress) {
        int duration = mMediaPlayer.getDuration();
        beginTimeView.setText(StringUtil.secondsToClockTime(Math.round(progress / 1000)));
        mMediaPlayer.seekTo(progress);
        // A seek to the exact end (progress equal to duration) leaves the player paused instead of
        // restarting it.
        if (progress < duration) {
            onPlay();
        }
    }

    /**
     * Does nothing until the player exists and has prepared, so early taps on the play buttons
     * have no effect.
     */
    private void onPlay() {
        if (mMediaPlayer != null && isPrepared) {
            mMediaPlayer.start();
            // The volume is set to 0 on every start while muted.
            if (muted) {
                mMediaPlayer.setVolume(0, 0);
            }
            playPauseButton.setImageResource(R.drawable.wchat_btn_video_pause);
            fullScreenPlayButton.setVisibility(View.GONE);
            if (interactive) {
                // Starts the progress loop at once; it keeps reposting only while playing.
                handler.sendEmptyMessage(MESSAGE_UPDATE_PROGRESS);
            }
            // Clears any pending timeout before posting a new one, so the bar hides 5 s after the
            // latest start.
            handler.removeMessages(MESSAGE_CONTROLLER_TIME_OUT);
            if (!userSeeking) {
                handler.sendEmptyMessageDelayed(MESSAGE_CONTROLLER_TIME_OUT, CONTROLLER_TIME_OUT);
            }
        }
    }

    private void hideControls() {
        controlsShown = true;
        bottomLayout.setVisibility(GONE);
    }

    private void showControls() {
        // A pending timeout is dropped and rescheduled only while playing and not seeking, so the
        // bar stays visible while paused.
        handler.removeMessages(MESSAGE_CONTROLLER_TIME_OUT);
        controlsShown = false;
        bottomLayout.setVisibility(VISIBLE);
        if (mMediaPlayer != null && mMediaPlayer.isPlaying() && !userSeeking) {
            handler.sendEmptyMessageDelayed(MESSAGE_CONTROLLER_TIME_OUT, CONTROLLER_TIME_OUT);
        }
    }

    private void release() {
        // Removing the TextureView together with nulling the surface forces the next loadVideo
        // back to stage one.
        textureContainer.removeAllViews();
        textureView = null;
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (mMediaPlayer != null) {
            // The player is stopped before it is released, and nulled so that onPlay and the seek
            // callbacks skip it.
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
