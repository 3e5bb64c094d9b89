/*
 * Robolectric test that serves a small PDF body from an in-process HTTP server and walks the file
 * preview screen through download and hand-off. It builds a file message that points at the server
 * and starts the preview activity from the intent the chat activity recorded. It clicks the button
 * to download, waits for the label to change, then clicks again and expects a VIEW intent with the
 * file's MIME type and a content provider authority.
 */
package com.android.gmacs.activity;

import static com.android.gmacs.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.Screens;
import com.common.gmacs.core.ChatEngineTest;
import com.common.gmacs.msg.data.IMFileMsg;
import com.common.gmacs.parse.message.Message;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * File preview: the file of a message is downloaded on request and then handed to another app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilePreviewTest {

    private HttpServer server;

    @Before
    public void serveFile() throws Exception {
        // Port 0 lets the system pick a free port, which is read back later through getAddress.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/report.pdf", exchange -> {
            byte[] body = "%PDF-1.4 price report".getBytes("UTF-8");
            // The declared length equals the body's byte count, so the client receives a complete
            // response.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        // A delay of zero stops the server at once after each test.
        server.stop(0);
    }

    @Test
    public void fileIsDownloadedThenOpenedWithAnotherApp() throws Exception {
        ChatEngineTest.login("file_user", "token");
        IMFileMsg file = new IMFileMsg();
        file.url = "http://localhost:" + server.getAddress().getPort() + "/report.pdf";
        file.originalFileName = "report.pdf";
        file.format = "application/pdf";
        // Matches the served body: "%PDF-1.4 price report" is 21 bytes in UTF-8.
        file.size = 21;
        file.wosFileName = "report_w";
        Message message = new Message();
        message.setMsgContent(file);
        message.mSenderInfo = ChatEngineTest.user("jay");
        message.mReceiverInfo = ChatEngineTest.user("file_user");
        message.mLocalId = 7;

        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        WChatFilePreviewActivity.start(chat, file, null);
        ActivityController<WChatFilePreviewActivity> controller = Robolectric.buildActivity(WChatFilePreviewActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup();
        WChatFilePreviewActivity activity = controller.get();
        TextView button = activity.findViewById(R.id.file_button);
        assertEquals("开始下载", button.getText().toString());

        button.performClick();
        // The download completes asynchronously, so the main looper is pumped until the button
        // label switches, for up to 15 s.
        await(() -> "用其他应用打开".contentEquals(button.getText()));
        Screens.shoot(activity, "file_preview");
        button.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals("com.dortefen.guchejia.fileprovider", open.getData().getAuthority());
        // Ends the activity lifecycle before stop() shuts the server down.
        controller.pause().stop().destroy();
    }
}
