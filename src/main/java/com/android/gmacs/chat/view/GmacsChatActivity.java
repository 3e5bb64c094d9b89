/*
 * Builds the chat screen around chatVV, which holds the talk's messages and calls back through
 * IChatVVCallBack. SendMsgLayout reports typed text, voice clips and more-panel taps, and these
 * become IM messages sent through the engine's MessageManager to getReceiverInfo's user. Picked
 * files, camera captures and typed card remarks return through onActivityResult, told apart by
 * request code. The screen registers itself as the chat MessageManager's refresher, so upload
 * progress and other updates reach it, and most changes end in refreshUI, which redraws the whole
 * adapter. initData uses the views found in initView and must run after it.
 */
package com.android.gmacs.chat.view;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.activity.BaseActivity;
import com.android.gmacs.activity.GmacsCommonInputActivity;
import com.android.gmacs.chat.format.ChatMessageEntry;
import com.android.gmacs.chat.format.MessageManager;
import com.android.gmacs.chat.view.widget.SendMsgLayout;
import com.android.gmacs.compress.StoragePaths;
import com.android.gmacs.dragback.DragBackHelper;
import com.android.gmacs.logic.ExceptionMsgLogic;
import com.android.gmacs.widget.recycler.WChatRecyclerView;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMAudioMsg;
import com.common.gmacs.msg.data.IMEvaluationCard1Msg;
import com.common.gmacs.msg.data.IMEvaluationCard2Msg;
import com.common.gmacs.msg.data.IMImageMsg;
import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.msg.data.IMTipMsg;
import com.common.gmacs.msg.data.IMVideoMsg;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.utils.FileUtil;
import com.common.gmacs.utils.ToastUtil;
import com.dortefen.wchat.logic.chat.ChatParam;
import com.dortefen.wchat.logic.chat.vm.MessageWrapper;
import com.dortefen.wchat.logic.chat.vv.IChatVVCallBack;
import com.dortefen.wchat.logic.chat.vv.ILoadAnimation;
import com.dortefen.wchat.logic.chat.vv.RecyclerViewChatVV;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.List;

/**
 * The chat with one user or group: its messages in bubbles, the input bar below and the more
 * panel's actions. Opened with the extras userId, userSource and talkType (and
 * focusMessageLocalId to open at a message); see StoragePaths.getTalkDetailIntent.
 */
public class GmacsChatActivity extends BaseActivity implements IChatVVCallBack, ChatViewCallback,
        SendMsgLayout.SendMsgListener, MessageManager.MessageRefresher {

    /**
     * Request codes let onActivityResult tell results apart. REQUEST_INPUT pairs with inputTarget.
     */
    protected static final int REQUEST_ALBUM = 101;
    protected static final int REQUEST_CAMERA = 102;
    protected static final int REQUEST_INPUT = 103;
    /**
     * The camera screen is started by class name, and openCameraActivity checks that it resolves
     * first.
     */
    protected static final String CAMERA_ACTIVITY = "com.android.gmacs.record.RecordAndCaptureActivity";

    /**
     * Created with the screen but usable only after chatVV.init in initData.
     */
    protected RecyclerViewChatVV chatVV = new RecyclerViewChatVV();
    protected SendMsgLayout sendMsgLayout;
    protected WChatRecyclerView recyclerView;
    protected ChatMessageAdapter chatAdapter;
    private TextView reminderView;
    private DragBackHelper dragBackHelper;
    /**
     * The card whose remark is being typed. It is set in openInputActivity and cleared once a
     * typed result arrives.
     */
    private IMMessage inputTarget;
    private ExceptionMsgLogic exceptionMsgLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after super.onCreate, no helper or layout is set
        // up.
        if (isFinishing()) {
            return;
        }
        dragBackHelper = new DragBackHelper(this);
        setContentView(R.layout.gmacs_chat_activity);
    }

    @Override
    protected boolean isValidate(Intent intent) {
        // Only the user id is required. Source defaults to 0 and talk type to normal in initData.
        return intent != null && !TextUtils.isEmpty(intent.getStringExtra(StoragePaths.EXTRA_USER_ID));
    }

    @Override
    protected void initView() {
        recyclerView = (WChatRecyclerView) findViewById(R.id.chat_message_list);
        sendMsgLayout = (SendMsgLayout) findViewById(R.id.send_msg_layout);
        reminderView = (TextView) findViewById(R.id.chat_unread_reminder);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        sendMsgLayout.setSendMsgListener(this);
        reminderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                reminderView.setVisibility(View.GONE);
                // The reminder hides itself before the list scrolls back to the last shown
                // message.
                chatVV.scrollToLastShowedMessage();
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {
                // A touch on the list hides the keyboard and folds the panels. Returning false
                // leaves the list free to scroll and handle the touch.
                if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                    onHideInputSoft();
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String otherId = intent.getStringExtra(StoragePaths.EXTRA_USER_ID);
        int otherSource = intent.getIntExtra(StoragePaths.EXTRA_USER_SOURCE, 0);
        int talkType = intent.getIntExtra(StoragePaths.EXTRA_TALK_TYPE, Gmacs.TalkType.TALKTYPE_NORMAL.getValue());
        ChatParam chatParam = new ChatParam(otherId, otherSource, talkType);
        // 0 when the extra is absent.
        chatParam.setFocusMessageLocalId(intent.getLongExtra(StoragePaths.EXTRA_FOCUS_MESSAGE_LOCAL_ID, 0));

        chatAdapter = new ChatMessageAdapter(this, chatVV, this);
        recyclerView.setAdapter(chatAdapter);
        chatVV.init(this, recyclerView, chatParam, this);
        // @ mentions are offered only in group talks.
        sendMsgLayout.setAtEnabled(talkType == Gmacs.TalkType.TALKTYPE_GROUP.getValue());
        setSendMoreItemResources(null);
        // MessageManager keeps this screen only through a WeakReference, so the registration does
        // not keep it alive.
        MessageManager.getInstance().setMessageRefresher(this);
        exceptionMsgLogic = new ExceptionMsgLogic(this, this, new ExceptionMsgLogic.CaptchaResultCallback() {
            @Override
            public void onCaptchaResultCallBack(boolean isSuccess, List<Message> msgs) {
                // Passed: the messages held behind the captcha are sent again; otherwise they
                // show as sending while it is open, then failed with their resend mark.
                if (isSuccess) {
                    for (Message msg : msgs) {
                        onReSendMessage(msg);
                    }
                }
                // Runs whether or not the captcha passed, so the held messages are redrawn in
                // their new state.
                refreshUI();
            }
        });
    }

    /**
     * Called with the other user's name once it is known; the app may look up more about them.
     */
    protected void getAppraiserInfo(String name) {
        // mTitleBar may be null, in which case the name is not shown.
        if (mTitleBar != null) {
            mTitleBar.setTitle(name);
        }
    }

    /**
     * Fills the more panel. hiddenEntrance names entrances the talk hides.
     */
    public void setSendMoreItemResources(String hiddenEntrance) {
        // The order of these arrays defines the indexes onMoreItemClick switches on: 0 is the
        // album and 1 is the camera.
        int[] iconResIds = new int[]{R.drawable.gmacs_ic_send_image, R.drawable.gmacs_ic_send_camera};
        String[] labels = new String[]{getString(R.string.chat_more_image), getString(R.string.chat_more_camera)};
        sendMsgLayout.setMoreItems(iconResIds, labels);
    }

    /**
     * A more-panel item was tapped; index is its place in setSendMoreItemResources' arrays.
     */
    @Override
    public void onMoreItemClick(int index) {
        // Indexes other than 0 and 1 do nothing.
        switch (index) {
            case 0:
                openAlbumActivity();
                break;
            case 1:
                openCameraActivity();
                break;
        }
    }

    protected void openAlbumActivity() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissionOnNeed(Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_ALBUM);
        }
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * The camera screen returns type 1 (a video) or 2 (a photo) with its file in mediaObject.
     */
    protected void openCameraActivity() {
        Intent intent = new Intent();
        intent.setClassName(this, CAMERA_ACTIVITY);
        // resolveActivity returns null when no such screen exists, so a toast is shown instead of
        // starting an activity that cannot be found.
        if (getPackageManager().resolveActivity(intent, 0) == null) {
            ToastUtil.showToast(R.string.chat_camera_unavailable);
            return;
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * The app has no map screen, so a location cannot be picked.
     */
    protected void openLocationActivity() {
        ToastUtil.showToast(R.string.chat_location_unavailable);
    }

    /**
     * Who a message from this screen goes to.
     */
    protected Message.MessageUserInfo getReceiverInfo() {
        // The receiver is the talk's other id and source as chatVV holds them.
        Message.MessageUserInfo info = new Message.MessageUserInfo();
        info.mUserId = chatVV.getOtherId();
        info.mUserSource = chatVV.getOtherSource();
        return info;
    }

    protected void sendMessage(IMMessage message) {
        // sendMessage passes no at-info. Only onSendText sends at-info along.
        com.common.gmacs.core.MessageManager.getInstance().sendIMMsg(chatVV.getTalkType(), message, "",
                getReceiverInfo(), null, null);
    }

    @Override
    public void onSendText(String text, Message.AtInfo[] atInfos) {
        IMTextMsg msg = new IMTextMsg();
        msg.mMsg = text;
        com.common.gmacs.core.MessageManager.getInstance().sendIMMsg(chatVV.getTalkType(), msg, "",
                getReceiverInfo(), atInfos, null);
        // After sending, the list jumps to the newest message so the sender sees it.
        chatVV.focusToLatestMessage();
    }

    @Override
    public void onSendVoice(String filePath, int duration) {
        sendMessage(new IMAudioMsg(filePath, duration, ""));
        chatVV.focusToLatestMessage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result with no data, is dropped for every request code.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_ALBUM) {
            Uri uri = data.getData();
            // A uri that cannot be turned into a file path sends nothing.
            String path = uri == null ? null : FileUtil.transformUriToFilePath(this, uri);
            if (TextUtils.isEmpty(path)) {
                return;
            }
            // The MIME type picks the message kind. For example, "video/mp4" sends an IMVideoMsg,
            // while "image/png" or an unknown (null) type sends an IMImageMsg.
            String type = getContentResolver().getType(uri);
            if (type != null && type.startsWith("video")) {
                sendMessage(new IMVideoMsg(path, ""));
            } else {
                sendMessage(new IMImageMsg(path, "", false));
            }
        } else if (requestCode == REQUEST_CAMERA) {
            Object media = data.getSerializableExtra("mediaObject");
            int type = data.getIntExtra("type", 0);
            // A photo (type 2) must arrive as a String path. A video (type 1) may arrive as a path
            // or as an object read through videoPathOf. Any other type sends nothing.
            if (type == 2 && media instanceof String) {
                sendMessage(new IMImageMsg((String) media, "", false));
            } else if (type == 1 && media != null) {
                String path = media instanceof String ? (String) media : videoPathOf(media);
                if (path != null) {
                    sendMessage(new IMVideoMsg(path, ""));
                }
            }
        } else if (requestCode == REQUEST_INPUT && inputTarget != null) {
            String text = data.getStringExtra(GmacsCommonInputActivity.EXTRA_INPUT_TEXT);
            // The text goes only into the card's draft (mTemporary); it is not sent, and refreshUI
            // shows it on the card.
            if (inputTarget instanceof IMEvaluationCard1Msg) {
                ((IMEvaluationCard1Msg) inputTarget).mTemporary.mTemporaryRemark = text;
            } else if (inputTarget instanceof IMEvaluationCard2Msg) {
                ((IMEvaluationCard2Msg) inputTarget).mTemporary.mTemporaryRemark = text;
            }
            // Cleared so that a later typed result cannot write into this card.
            inputTarget = null;
            refreshUI();
        }
    }

    /**
     * The camera's video result carries its file under a "videoPath" or "path" field.
     */
    private static String videoPathOf(Object videoModel) {
        // "videoPath" is tried before "path", and the first String value wins. getDeclaredField
        // sees only fields declared on the object's own class. A missing field or failed read
        // moves on to the next name, and the method returns null when neither yields a String.
        for (String name : new String[]{"videoPath", "path"}) {
            try {
                java.lang.reflect.Field field = videoModel.getClass().getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(videoModel);
                if (value instanceof String) {
                    return (String) value;
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back first folds an open panel. The screen closes only when collapsePanels returns
        // false.
        if (!sendMsgLayout.collapsePanels()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dragBackHelper != null) {
            dragBackHelper.onActivityDestroy();
        }
    }

    // ---- IChatVVCallBack

    @Override
    public void showReminder(int unReadMsgCount) {
        // The unread count is formatted into the chat_unread_reminder string.
        reminderView.setText(getString(R.string.chat_unread_reminder, unReadMsgCount));
        reminderView.setVisibility(View.VISIBLE);
    }

    @Override
    public IMMessage generateReminderMessage() {
        // A new tip message holding the "new messages below" text is built on each call.
        IMTipMsg tip = new IMTipMsg();
        tip.mText = getString(R.string.chat_new_messages_below);
        return tip;
    }

    @Override
    public void onSendMessageResult(Message message, int errorCode, String errorMsg) {
        // Error code 0 means sent. Any other code goes to exceptionMsgLogic, whose captcha result
        // comes back through the callback set in initData.
        if (errorCode != 0) {
            exceptionMsgLogic.handleSendError(errorCode, errorMsg, message);
        }
    }

    @Override
    public void startLoadBackwardsAnimation(final ILoadAnimation loadAnimation) {
        // Each call replaces the list's load-more listener with one that forwards to the latest
        // loadAnimation.
        recyclerView.setRecyclerViewListener(new WChatRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadAnimation.onLoadMore();
            }
        });
        recyclerView.showRefreshing();
    }

    @Override
    public void onLoadBackwardsFinished(int error, String errorMsg) {
        // The header is reset whether or not the load failed. The error is not shown.
        recyclerView.resetHeaderHeight();
    }

    @Override
    public void onLoadForwardsFinished(int error, String errorMsg) {
        // The footer is hidden whether or not the load failed.
        recyclerView.hideFooterLoading();
    }

    @Override
    public void onBoundaryOfMessageChanged(boolean moreBackwards, boolean moreForwards) {
        // The footer loading row stays shown while newer messages remain to load.
        if (moreForwards) {
            recyclerView.showFooterLoading();
        } else {
            recyclerView.hideFooterLoading();
        }
    }

    @Override
    public void onTalkOtherUserInfoChanged(UserInfo userInfo) {
        if (userInfo != null) {
            // The name reaches the title through getAppraiserInfo, which subclasses may override.
            getAppraiserInfo(userInfo.getNameToShow());
        }
        refreshUI();
    }

    @Override
    public void onGetDraftBoxMsg(String msg) {
        // A draft fills only an empty input box, so text already typed is kept.
        if (!TextUtils.isEmpty(msg) && TextUtils.isEmpty(sendMsgLayout.getText())) {
            sendMsgLayout.setText(msg, null);
        }
    }

    @Override
    public void onSelfUserInfoChanged(UserInfo selfUserInfo) {
        refreshUI();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends MessageWrapper> T extendMessageModel(Message message) {
        // Every message is wrapped as a ChatMessageEntry. The cast is unchecked, so the caller's T
        // must be ChatMessageEntry or one of its supertypes.
        return (T) new ChatMessageEntry();
    }

    // ---- ChatViewCallback

    @Override
    public void openInputActivity(IMMessage iMMessage) {
        inputTarget = iMMessage;
        startActivityForResult(new Intent(this, GmacsCommonInputActivity.class), REQUEST_INPUT);
    }

    @Override
    public boolean inputSoftIsShow() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard counts as shown only when the input box has focus and the input method is
        // active for it.
        return imm != null && sendMsgLayout.getEditText().hasFocus() && imm.isActive(sendMsgLayout.getEditText());
    }

    @Override
    public void refreshUI() {
        // Guards against being called before initData sets the adapter.
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onHideInputSoft() {
        sendMsgLayout.hideSoftInput();
        sendMsgLayout.collapsePanels();
    }

    @Override
    public SendMsgLayout getSendMsgLayout() {
        return sendMsgLayout;
    }

    /**
     * The message after the given clip in the list, or null.
     */
    @Override
    public IMMessage getNextIMMessage(IMAudioMsg audioMsg) {
        // The loop stops one short of the end so that i + 1 stays in range. With 3 items, a clip
        // at index 1 returns item 2's content, while a clip at index 2 is never matched and yields
        // null. Messages are matched by identity.
        for (int i = 0; i < chatVV.getCount() - 1; i++) {
            MessageWrapper item = chatVV.getItem(i);
            if (item != null && item.getMessage() == audioMsg.message) {
                MessageWrapper next = chatVV.getItem(i + 1);
                return next == null ? null : next.getMessage().getMsgContent();
            }
        }
        return null;
    }

    /**
     * A recalled message of one's own goes back into the input box for editing.
     */
    @Override
    public void onRevokeMessageEdit(CharSequence sendText, Message.AtInfo[] atInfos) {
        sendMsgLayout.setText(sendText, atInfos);
    }

    @Override
    public void onReSendMessage(Message message) {
        // The stored message is sent again as it is.
        com.common.gmacs.core.MessageManager.getInstance().sendIMMsg(message, null);
    }

    // ---- MessageManager.MessageRefresher

    @Override
    public void refreshMessage(Message message) {
        // The whole list is redrawn, not only the given message's row.
        refreshUI();
    }
}
