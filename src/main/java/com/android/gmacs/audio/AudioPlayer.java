/*
 * Plays voice clips from a file path through the voice-call stream, and short sounds from a Uri
 * through the notification stream, using one shared MediaPlayer held by a lazily created
 * singleton. playWithToken or playForced stores the caller's callback and a token naming the clip,
 * then prepares the player asynchronously. onPrepared starts playback, and onCompletion, onError,
 * a stop request or a setup failure all end in finishPlayback. finishPlayback resets the token to
 * -2, reports the result to the callback and puts the audio mode back to normal. The speakerphone
 * choice is persisted in client config and applied at each start unless a wired headset is plugged
 * in.
 */
package com.android.gmacs.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;
import android.text.TextUtils;

import com.common.gmacs.utils.GmacsConfig;
import com.common.gmacs.utils.GmacsEnvi;

public class AudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {
    /**
     * True from onPrepared until finishPlayback or destroy; playWithToken checks it to decide
     * whether a running clip must be stopped and reported before a new one starts.
     */
    private boolean prepared;

    private static AudioPlayer instance;

    private MediaPlayer mediaPlayer;
    private AudioManager mAudioManager;
    private PlaybackCallback callback;
    private boolean speakerphoneOn;
    /**
     * Token of the clip in progress, or -2 when none; finishPlayback, destroy and the empty-path
     * branches set it back to -2.
     */
    private long currentToken = -2;

    private AudioPlayer() {
        // Loads the persisted speakerphone preference, falling back to true when none is stored.
        speakerphoneOn = (Boolean) GmacsConfig.ClientConfig.getParam("isSpeakerphoneOn", true);
    }

    /**
     * Double-checked locking: the second null test inside the lock stops two threads that both
     * passed the first test from each creating an instance.
     */
    public static AudioPlayer getInstance() {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }
        return instance;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isSpeakerphoneOn() {
        return speakerphoneOn;
    }

    /**
     * Switches output only for a clip that is playing right now and leaves the stored preference
     * alone; when nothing plays, startPlayback applies the speakerphoneOn field at the next start.
     */
    public void setSpeakerphoneOn(boolean speakerphoneOn) {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) GmacsEnvi.appContext.getSystemService(Context.AUDIO_SERVICE);
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mAudioManager.setSpeakerphoneOn(speakerphoneOn);
        }
    }

    /**
     * Updates the field, persists it, and then applies it at once to any clip already playing.
     */
    public void saveSpeakerphoneOn(boolean speakerphoneOn) {
        this.speakerphoneOn = speakerphoneOn;
        GmacsConfig.ClientConfig.setParam("isSpeakerphoneOn", speakerphoneOn);
        setSpeakerphoneOn(speakerphoneOn);
    }

    public boolean isWiredHeadsetOn() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) GmacsEnvi.appContext.getSystemService(Context.AUDIO_SERVICE);
        }
        // getSystemService may return null, which is reported as no headset.
        return mAudioManager != null && mAudioManager.isWiredHeadsetOn();
    }

    private void startPlayback(String path) {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) GmacsEnvi.appContext.getSystemService(Context.AUDIO_SERVICE);
        }
        if (mAudioManager != null) {
            // Communication mode is held for the whole clip; finishPlayback switches back to
            // MODE_NORMAL.
            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }

        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                // reset returns a used player to the idle state, which setDataSource requires.
                mediaPlayer.reset();
            }
            mediaPlayer.setWakeMode(GmacsEnvi.appContext, PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            mediaPlayer.setDataSource(path);
            mediaPlayer.setVolume(1, 1);
            mediaPlayer.setLooping(false);

            // A plugged wired headset overrides the preference, so the clip goes to the headset
            // rather than the loudspeaker.
            if (isWiredHeadsetOn()) {
                mAudioManager.setSpeakerphoneOn(false);
            } else {
                mAudioManager.setSpeakerphoneOn(speakerphoneOn);
            }
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnCompletionListener(this);
            // prepareAsync returns at once; playback begins later in onPrepared.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(this);
        } catch (Exception e) {
            // Any setup failure, such as an unreadable path, is reported to the stored callback as
            // unsuccessful and clears the token.
            finishPlayback(false);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        prepared = true;
        mediaPlayer.start();
    }

    /**
     * Stops a playing clip, or resets the player when a token is still set but nothing plays,
     * which covers a clip still preparing. It reports nothing, so callers follow it with
     * finishPlayback.
     */
    private void stopIfPlaying() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        } else if (mediaPlayer != null && currentToken != -2) {
            mediaPlayer.reset();
        }
    }

    /**
     * Same stop logic, followed by reporting failure to the callback and restoring the audio mode;
     * the recorder calls this before it starts recording.
     */
    public void stopAndReset() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        } else if (mediaPlayer != null && currentToken != -2) {
            mediaPlayer.reset();
        }
        finishPlayback(false);
    }

    /**
     * Token and prepared are cleared before the callback runs, so a callback that reads getToken
     * or isPrepared already sees the idle state.
     */
    private void finishPlayback(boolean success) {
        currentToken = -2;
        prepared = false;
        if (callback != null) {
            callback.onFinished(mediaPlayer, success);
        }
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) GmacsEnvi.appContext.getSystemService(Context.AUDIO_SERVICE);
        }
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(null);
            // audio mode needs to be reset to normal
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * Separate path for short sounds: no token, no callback and no audio mode change. The
     * completion listener is cleared so the end of this sound does not reach finishPlayback. The
     * reset also ends any voice clip in progress without reporting to its callback.
     */
    public void playUri(Uri videoUri) {
        if (videoUri != null) {
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) GmacsEnvi.appContext.getSystemService(Context.AUDIO_SERVICE);
            }
            try {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                } else {
                    mediaPlayer.reset();
                }
                mediaPlayer.setOnCompletionListener(null);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                mediaPlayer.setDataSource(GmacsEnvi.appContext, videoUri);
                mediaPlayer.setVolume(1, 1);
                mediaPlayer.setLooping(false);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // Starts straight away; prepared is not set on this path.
                        mediaPlayer.start();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works as a toggle on the token. Example: clip 5 is playing and token 5 comes again, so it is
     * stopped, reported as false and the token becomes -2; a third call with 5 then differs from
     * -2 and starts it.
     */
    public void playWithToken(String path, PlaybackCallback callback, long token) {
        // Empty path: the given callback hears failure at once and is not stored.
        if (TextUtils.isEmpty(path)) {
            currentToken = -2;
            callback.onFinished(mediaPlayer, false);
            return;
        }
        if (token == currentToken) {
            // token相同时停止当前播放
            stopIfPlaying();
            finishPlayback(false);
            return;
        }

        // Only a clip that has reached onPrepared is stopped and reported here; one still
        // preparing is reset by startPlayback without a report to its callback.
        if (prepared) {
            stopIfPlaying();
            finishPlayback(false);
        }

        // Callback and token are stored before startPlayback, so a failure during setup reports to
        // this callback.
        this.callback = callback;
        currentToken = token;
        startPlayback(path);
    }

    /**
     * 强制播放，不检查token是否与当前相同
     */
    public void playForced(String path, PlaybackCallback callback, long token) {
        if (TextUtils.isEmpty(path)) {
            currentToken = -2;
            callback.onFinished(mediaPlayer, false);
            return;
        }
        // Unlike playWithToken, a prepared clip is not stopped or reported first; startPlayback's
        // reset replaces it.
        this.callback = callback;
        currentToken = token;
        startPlayback(path);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        finishPlayback(true);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp.isPlaying()) {
            mp.stop();
        }
        finishPlayback(false);
        // Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    /**
     * Releases the player, so the next play call creates a new MediaPlayer. The callback is
     * dropped without being called.
     */
    public void destroy() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mAudioManager = null;
        currentToken = -2;
        callback = null;
        prepared = false;
    }

    public long getToken() {
        return currentToken;
    }

    /**
     * success is true only when the clip reached its natural end in onCompletion.
     */
    public interface PlaybackCallback {
        void onFinished(MediaPlayer player, boolean success);
    }
}
