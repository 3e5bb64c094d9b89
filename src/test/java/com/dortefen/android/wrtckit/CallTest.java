/*
 * Runs an outgoing audio call and an incoming video call through CallLogic, LogicManager and
 * WRTCManager on one logged-in engine. openedCallScreen waits for a started WRTCRoomActivity
 * intent and builds that activity. Each half of the test then checks the screen's name and status
 * texts, presses its buttons and reads WRTCManager's current state. The outgoing call is ended,
 * and its state shown cleared, before the incoming command is delivered, so the two calls never
 * overlap on the shared manager.
 */
package com.dortefen.android.wrtckit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.gmacs.logic.CallLogic;
import com.android.gmacs.logic.LogicManager;
import com.common.gmacs.parse.command.CallCommand;
import com.common.gmacs.parse.command.Command;
import com.common.gmacs.core.ClientManager;
import com.dortefen.android.wrtckit.controller.WRTCManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallTest {

    /**
     * Tries up to 100 times, idling the main looper and sleeping 20 ms between tries, so a start
     * posted from another thread is seen within about two seconds.
     */
    private WRTCRoomActivity openedCallScreen(Application app) throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                Thread.sleep(20);
            }
        }
        assertNotNull("call screen opened", intent);
        assertEquals(WRTCRoomActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records a started intent, so the screen is built from the captured
        // intent here.
        return Robolectric.buildActivity(WRTCRoomActivity.class, intent).setup().get();
    }

    @Test
    public void callStartedFromChatIsCancelledAndIncomingCallIsAcceptedThenHungUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ClientManager.getInstance().init(app, "pk", "sk", "10-20", false, 100);
        CompletableFuture<Integer> login = new CompletableFuture<>();
        ClientManager.getInstance().loginAsync("caller", 0, "device", "token", (code, msg) -> login.complete(code));
        assertEquals(0, (int) login.get(5, TimeUnit.SECONDS));
        WRTCManager manager = WRTCManager.getInstance();
        // The manager is initialised with the same app id, user and source as the login above.
        manager.init("10-20", "android", "token", "caller", 0, "device", app);

        // outgoing: the chat's call item rings until answered; the caller ends it
        CallLogic.getInstance().startCall(CallCommand.getInitiatorCallCommand(CallCommand.CALL_TYPE_AUDIO,
                "appraiser1", 0, "", "王师傅", CallLogic.getInstance().getExtend()));
        WRTCRoomActivity caller = openedCallScreen(app);
        assertEquals("王师傅", ((TextView) caller.findViewById(R.id.wrtc_name)).getText().toString());
        assertEquals(1, CallLogic.getInstance().getChattingType());
        // The state's status is polled until it reaches 8, at most 100 times; at 8 the screen is
        // expected to show the waiting text.
        for (int i = 0; i < 100 && manager.getCurrentState().status < 8; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(8, manager.getCurrentState().status);
        assertEquals(app.getString(R.string.wrtc_waiting), ((TextView) caller.findViewById(R.id.wrtc_status)).getText().toString());
        caller.findViewById(R.id.wrtc_end).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(caller.isFinishing());
        // The conditional maps a null state to 0, so the assertion holds only when the manager has
        // no current call.
        assertEquals(0, manager.getCurrentState() == null ? 0 : -1);
        assertEquals(-1, CallLogic.getInstance().getChattingType());

        // incoming: rings, is accepted, connects, and is hung up
        LogicManager.getInstance().onReceivedCommand(Command.parseCommand("{\"name\":\"CALL\",\"data\":"
                + "{\"sender_id\":\"appraiser2\",\"room_id\":\"room-1\",\"call_type\":\"video\"}}"));
        WRTCRoomActivity callee = openedCallScreen(app);
        assertEquals(app.getString(R.string.wrtc_invited_video), ((TextView) callee.findViewById(R.id.wrtc_status)).getText().toString());
        callee.findViewById(R.id.wrtc_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One looper idle after accept is enough for the state to reach 9.
        assertEquals(9, manager.getCurrentState().status);
        callee.findViewById(R.id.wrtc_end).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(callee.isFinishing());
        assertEquals(null, manager.getCurrentState());
    }
}
