/*
 * Builds the call screen from WRTCManager's current State, and finishes at once when there is
 * none. It registers itself as the manager's StateSubscriber before start, hands over the local
 * and remote renderers, and forwards resume, pause and release from its own lifecycle. Button taps
 * become manager calls, while subscriber callbacks update the status and timer text.
 * onFinishedWithState closes the screen. Only the connect, finish and timer callbacks change
 * anything here; the rest are empty.
 */
package com.dortefen.android.wrtckit;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.android.wrtckit.controller.WRTCManager;
import com.dortefen.android.wrtckit.model.State;

import org.wrtc.SurfaceViewRenderer;

import java.util.Locale;

/**
 * The call screen WRTCManager opens for a call it starts or receives: who is called, the call's
 * state and time; accept (callee, before connecting), mute, and end (cancel, refuse or hang up, as
 * WRTCManager.finishCall decides).
 */
public class WRTCRoomActivity extends Activity implements WRTCManager.StateSubscriber {
    /**
     * Shows waiting, invited or connected text, chosen from the call's role and progress.
     */
    private TextView statusView;
    private TextView timeView;
    /**
     * Hidden for the caller, after a tap and once the call connects, so accept is offered only to
     * a callee who is still waiting.
     */
    private Button acceptButton;
    /**
     * Its label follows the flag returned by onToggleMicMute.
     */
    private Button muteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final WRTCManager manager = WRTCManager.getInstance();
        State state = manager.getCurrentState();
        if (state == null) {
            // When finish is called in onCreate, Android skips onResume and onPause but still
            // calls onDestroy, so release(this) runs even though no view was set up.
            finish();
            return;
        }
        setContentView(R.layout.wrtc_room);
        statusView = findViewById(R.id.wrtc_status);
        timeView = findViewById(R.id.wrtc_time);
        acceptButton = findViewById(R.id.wrtc_accept);
        muteButton = findViewById(R.id.wrtc_mute);
        String name = state.callCommand.getOtherName();
        ((TextView) findViewById(R.id.wrtc_name)).setText(TextUtils.isEmpty(name) ? state.callCommand.getOtherId() : name);
        if (state.isInitiator) {
            statusView.setText(R.string.wrtc_waiting);
            acceptButton.setVisibility(View.GONE);
        } else {
            // A call type of 2 shows the video invitation text. Any other value shows the audio
            // one.
            statusView.setText(state.currentCallType == 2 ? R.string.wrtc_invited_video : R.string.wrtc_invited_audio);
        }
        // Registered before start, so callbacks raised from start onward reach this screen.
        manager.setWRTCStateSubscriber(this);
        manager.start((SurfaceViewRenderer) findViewById(R.id.wrtc_local_renderer),
                (SurfaceViewRenderer) findViewById(R.id.wrtc_remote_renderer));
        if (state.isInitiator && state.status == 7 && !state.callCommand.isMixed) {
            // The caller's room is requested here; the call is signalled once it is joined.
            manager.requestRoomInfo();
        }
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the button first keeps a second tap from calling accept again.
                acceptButton.setVisibility(View.GONE);
                manager.accept();
            }
        });
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result shows the unmute label, and a false one the mute label.
                muteButton.setText(manager.onToggleMicMute() ? R.string.wrtc_unmute : R.string.wrtc_mute);
            }
        });
        findViewById(R.id.wrtc_end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.finishCall();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        WRTCManager.getInstance().resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WRTCManager.getInstance().pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WRTCManager.getInstance().release(this);
    }

    /**
     * Empty: joining a room changes nothing on screen. The camera, switch, network, audio-mode,
     * ringtone and phone-number callbacks below are empty as well.
     */
    @Override
    public void onJoinedToRoom() {
    }

    @Override
    public void onFinishedWithState(State endState) {
        // A non-empty error message is shown as a short toast before the screen closes. A null
        // state just closes it.
        if (endState != null && !TextUtils.isEmpty(endState.errorMessage)) {
            Toast.makeText(this, endState.errorMessage, Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    @Override
    public void onChatTimeChanged(int timeInSeconds) {
        // Seconds become mm:ss, e.g. 125 gives "02:05" and 6000 gives "100:00". Locale.US keeps
        // the digits ASCII.
        timeView.setText(String.format(Locale.US, "%02d:%02d", timeInSeconds / 60, timeInSeconds % 60));
    }

    @Override
    public void onCameraSwitch(boolean isRearCameraEnabled) {
    }

    @Override
    public void onSwitchUI() {
    }

    @Override
    public void onAudioConnected() {
        connected();
    }

    @Override
    public void onVideoConnected() {
        connected();
    }

    @Override
    public void onVideoInvitingSwitchToAudioConnectedRemote() {
        // Handled the same as the audio and video connected callbacks.
        connected();
    }

    @Override
    public void onVideoInvitingSwitchToAudioInvitingRemote() {
    }

    @Override
    public void onVideoConnectedSwitchToAudioConnectedRemote() {
    }

    @Override
    public void onVideoInvitingSwitchToAudioInvitingLocal() {
    }

    @Override
    public void onVideoConnectedSwitchToAudioConnectedLocal() {
    }

    @Override
    public void onNetworkStats(int networkStats) {
    }

    @Override
    public void onAudioModeChanged(int audioMode) {
    }

    @Override
    public void onIPCallRingtone() {
    }

    @Override
    public void onCalleeNoPhoneNumber() {
    }

    private void connected() {
        // Shared by the three connected callbacks. Hiding accept matters for a callee whose button
        // is still showing.
        acceptButton.setVisibility(View.GONE);
        statusView.setText(R.string.wrtc_connected);
    }
}
