/*
 * Lets the user pick a conversation and sends it either an in-app message handed over through the
 * static start method or content received through a system ACTION_SEND share. TalkVM feeds the
 * conversation list through onTalkListChanged into talks, which backs the ForwardAdapter. A tapped
 * row is confirmed in a dialog, and a user picked on the search screen comes back through
 * onActivityResult; both paths end in sendForward. sendForward branches on the intent action: a
 * shared file stream is copied to a cache file on a background thread or sent by its resolved
 * path, shared text becomes a text message, and otherwise the stored message is resent.
 */
package com.android.gmacs.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.adapter.ForwardAdapter;
import com.android.gmacs.chat.upload.UploadManager;
import com.android.gmacs.compress.BackgroundExecutor;
import com.android.gmacs.conversation.item.TalkItemHelper;
import com.android.gmacs.conversation.item.TalkItemWrapper;
import com.android.gmacs.search.view.GlobalSearchActivity;
import com.android.gmacs.widget.GmacsDialog;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.WithAttachment;
import com.common.gmacs.msg.data.IMFileMsg;
import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.utils.CloseUtil;
import com.common.gmacs.utils.FileUtil;
import com.common.gmacs.utils.GmacsEnvi;
import com.common.gmacs.utils.GmacsUtils;
import com.common.gmacs.utils.PermissionUtil;
import com.common.gmacs.utils.ToastUtil;
import com.dortefen.wchat.logic.talk.vm.ITalk;
import com.dortefen.wchat.logic.talk.vm.TalkInterface;
import com.dortefen.wchat.logic.talk.vm.TalkVM;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WChatForwardMessageActivity extends BaseActivity implements TalkInterface.ITalkStatusCallBack {

    /**
     * Carries the message from start to onCreate, because it is not put into the Intent; being
     * static, it is shared by every instance and outlives the activity.
     */
    private static IMMessage forwardMessage;

    protected List<TalkItemWrapper> talks;//会话列表
    private ForwardAdapter adapter;
    private ListView forwardListView;
    /**
     * The message to resend for non-share launches; stays null when the activity was opened by an
     * ACTION_SEND intent.
     */
    private IMMessage message;
    /**
     * Created in the constructor for TalkItemHelper.listTalkTypes, bound in initData and unbound
     * in onDestroy.
     */
    private TalkVM talkVM;

    /**
     * Matches case 1 in onActivityResult, which handles the search screen's result.
     */
    private final int requestCode = 1;

    /**
     * Stores the message first and launches only when it is non-null; a null message clears the
     * static field and opens nothing.
     */
    public static void start(Context context, IMMessage message) {
        forwardMessage = message;
        if (forwardMessage != null) {
            context.startActivity(new Intent(context, WChatForwardMessageActivity.class));
        }
    }

    /**
     * Fields are set up here so that talks exists before the adapter and the TalkVM callback use
     * it.
     */
    public WChatForwardMessageActivity() {
        talks = new ArrayList<>();
        talkVM = TalkVM.getTalkVM(TalkItemHelper.listTalkTypes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackEnabled(false);
        String action = getIntent().getAction();
        // Share launches skip this, leaving message null so that sendForward reads the content
        // from the intent instead.
        if (!TextUtils.equals(action, Intent.ACTION_SEND)) {
            if (forwardMessage != null) {
                message = forwardMessage;
            }
        }
        setContentView(R.layout.wchat_forward_message_activity);
    }

    @Override
    protected void initView() {
        setTitle(R.string.forward_to_friends);
        mTitleBar.mLeftTextView.setVisibility(View.VISIBLE);
        mTitleBar.mLeftTextView.setText(R.string.back);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleBar.mLeftTextView.getLayoutParams();
        // A negative margin of 10dp pulls the back text closer to the left edge.
        layoutParams.leftMargin = GmacsUtils.dipToPixel(-10);//修改返回与左侧的间距
        mTitleBar.mLeftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                onBackPressed();
            }
        });
        forwardListView = (ListView) findViewById(R.id.lv_forward);
        RelativeLayout searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
        forwardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WmdaAgent.onItemClick(parent, view, position, id);
                // talks is the same list the adapter displays, so the clicked position selects the
                // matching conversation.
                final TalkItemWrapper talkItem = talks.get(position);
                final GmacsDialog.Builder builder = new GmacsDialog.Builder(WChatForwardMessageActivity.this, 5);
                final View customView = LayoutInflater.from(WChatForwardMessageActivity.this).inflate(R.layout.wchat_custom_dialog_layout, null);
                // The dialog is 70% of the screen width, e.g. 1080px wide gives (int) 756.0 =
                // 756px.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (GmacsEnvi.screenWidth * 0.7), LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                customView.setLayoutParams(params);
                ((TextView) customView.findViewById(R.id.tv_title)).setText("确认发送给：");
                ((TextView) customView.findViewById(R.id.tv_name)).setText(talkItem.getDisplayName());
                // Not cancelable, so only the two buttons below can close the dialog.
                builder.setCustomView(customView).create().setCancelable(false);
                builder.show();
                customView.findViewById(R.id.tv_neg_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WmdaAgent.onViewClick(v);
                        builder.dismiss();
                    }
                });
                customView.findViewById(R.id.tv_pos_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WmdaAgent.onViewClick(v);
                        // The recipient comes from the chosen talk's other user id and source; the
                        // device id is left empty.
                        Message.MessageUserInfo messageUserInfo = new Message.MessageUserInfo();
                        messageUserInfo.mUserId = talkItem.getTalk().mTalkOtherUserId;
                        messageUserInfo.mUserSource = talkItem.getTalk().mTalkOtherUserSource;
                        messageUserInfo.mDeviceId = "";
                        // Sent before dismissing; sendForward itself closes the screen in most
                        // branches.
                        sendForward(talkItem.getTalk().mTalkType, messageUserInfo);
                        builder.dismiss();
                    }
                });
            }
        });

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                Intent intent = new Intent(WChatForwardMessageActivity.this, GlobalSearchActivity.class);
                // Tells the search screen it was opened for forwarding; the chosen user comes back
                // through onActivityResult with requestCode.
                intent.putExtra("from", "forward");
                startActivityForResult(intent, requestCode);
            }
        });
    }

    @Override
    protected void initData() {
        adapter = new ForwardAdapter(this, talks);
        // The adapter is set before binding, so the first list delivered by onTalkListChanged can
        // be shown at once.
        forwardListView.setAdapter(adapter);
        talkVM.bind(this);

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Unbinding stops TalkVM from delivering list changes to a destroyed activity.
        talkVM.unbind(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled search leaves this screen open with nothing
        // sent.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1: {
                    String mUserId = data.getStringExtra("userId");
                    // A missing userSource defaults to -1, which is below 10000 and so is treated
                    // as a normal talk.
                    int mUserSource = data.getIntExtra("userSource", -1);
                    int talkType = Gmacs.TalkType.TALKTYPE_NORMAL.getValue();
                    // Sources of 10000 and above are treated as groups: 10001 gives
                    // TALKTYPE_GROUP, 2 keeps TALKTYPE_NORMAL.
                    if (mUserSource >= 10000) {
                        talkType = Gmacs.TalkType.TALKTYPE_GROUP.getValue();
                    }
                    Message.MessageUserInfo messageUserInfo = new Message.MessageUserInfo();
                    messageUserInfo.mUserId = mUserId;
                    messageUserInfo.mUserSource = mUserSource;
                    messageUserInfo.mDeviceId = "";
                    sendForward(talkType, messageUserInfo);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Sends to the given talk type and user: share intents take the file or text from the intent,
     * other launches resend the stored message.
     */
    private void sendForward(final int talkType, final Message.MessageUserInfo messageUserInfo) {
        final Intent intent = getIntent();
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_SEND)) {
            final Uri fileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (fileUri != null) {
                final String mimeType = intent.getType();
                // path may be null when the uri cannot be mapped to a file on disk; the null case
                // is handled below.
                final String path = FileUtil.transformUriToFilePath(this, fileUri);
                // Files that resolve inside this app's own data directory are refused: a failure
                // toast is shown and the screen closes.
                if (isInAppDataDir(fileUri, path)) {
                    ToastUtil.showToast(R.string.failed_to_share);
                    onBackPressed();
                    return;
                }
                // Derived from the intent's MIME type; it is null when that type is unknown to
                // MimeTypeMap.
                final String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                String name;
                // Without a path the name comes from the provider; with one it is the part after
                // the last '/', e.g. "/sdcard/Download/a.pdf" gives "a.pdf".
                if (TextUtils.isEmpty(path)) {
                    name = resolveFileName(fileUri, extension);
                } else {
                    name = path.substring(path.lastIndexOf("/") + 1, path.length()); //获取真实文件名
                }
                final String fileName = name;
                // With no path, or on API 24 and above, the content is read through the
                // ContentResolver into a private cache copy instead of being sent by its path.
                if (path == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    View contentView = LayoutInflater.from(this).inflate(R.layout.wchat_sharing_file_layout, null);
                    final GmacsDialog loadingDialog = new GmacsDialog.Builder(this, 5, R.style.publish_btn_dialog)
                            .setCustomView(contentView).setCancelable(false).create();
                    // The non-cancelable loading dialog stays up until the worker posts its
                    // dismissal back to the UI thread.
                    loadingDialog.show();
                    BackgroundExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            InputStream is = null;
                            File cacheFile = null;
                            boolean isSuccess = false;
                            // FileNotFoundException is an IOException, so an unreadable uri leaves
                            // is null and ends in the failure toast.
                            try {
                                is = getContentResolver().openInputStream(fileUri);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (is != null) {
                                // The copy moves 8 * 1024 = 8192 bytes per read.
                                final byte[] buf = new byte[1024 * 8];
                                int len;
                                File dir = FileUtil.getCacheDir(WChatForwardMessageActivity.this, "WChat/share");
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }
                                String cacheFileName;
                                // The cache name is a generated name plus the extension when one
                                // is known, e.g. extension "pdf" gives "<generated>.pdf".
                                if (extension == null) {
                                    cacheFileName = FileUtil.generateFileName();
                                } else {
                                    cacheFileName = FileUtil.generateFileName() + "." + extension;
                                }
                                cacheFile = new File(dir, cacheFileName);
                                FileOutputStream fos = null;
                                try {
                                    fos = new FileOutputStream(cacheFile);
                                    // read returns -1 only at end of stream; each chunk writes
                                    // only the len bytes actually read.
                                    while ((len = is.read(buf)) > -1) {
                                        fos.write(buf, 0, len);
                                    }
                                    fos.flush();
                                    // Set only after the whole stream has been copied and flushed;
                                    // a failed write leaves isSuccess false.
                                    isSuccess = true;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    // Closes both streams whether the copy succeeded or threw.
                                    CloseUtil.closeQuietly(is, fos);
                                }
                            }
                            if (cacheFile != null && isSuccess) {
                                // The message keeps the user-facing fileName while its url points
                                // to the cache copy; sendFile posts itself to the UI thread, so it
                                // may be called from this worker.
                                sendFile(fileName, cacheFile.getAbsolutePath(), cacheFile.length(), mimeType,
                                        talkType, messageUserInfo);
                            } else {
                                ToastUtil.showToast(R.string.failed_to_share);
                            }
                            // Whatever the outcome, the dialog is dismissed and the screen closed
                            // on the UI thread, since views may only be touched there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingDialog.dismiss();
                                    onBackPressed();
                                }
                            });
                        }
                    });
                } else {
                    // This branch runs only with a path and API below 24, so the check covers API
                    // 23 alone; there storage permission is requested before reading the file by
                    // path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                        PermissionUtil.requestPermissions(this, permissions,
                                1, new PermissionUtil.PermissionCallBack() {
                                    @Override
                                    public void onCheckedPermission(boolean result) {
                                        // The file is sent only when the permission was granted.
                                        if (result) {
                                            sendFile(fileName, path, new File(path).length(), mimeType, talkType, messageUserInfo);
                                        }
                                    }
                                });
                    } else {
                        // Below API 23 the permission is granted at install time, so the file is
                        // sent by its path directly.
                        sendFile(fileName, path, new File(path).length(), mimeType, talkType, messageUserInfo);
                    }
                }
            } else {
                // No EXTRA_STREAM: the share is treated as text, taken from EXTRA_TEXT.
                final Bundle extras = intent.getExtras();
                if (extras != null) {
                    final CharSequence text = extras.getCharSequence(Intent.EXTRA_TEXT);
                    if (!TextUtils.isEmpty(text)) {
                        IMTextMsg iMTextMsg = new IMTextMsg();
                        iMTextMsg.mMsg = text;
                        // Shared text goes out as a plain text message with an empty refer.
                        MessageManager.getInstance().sendIMMsg(talkType, iMTextMsg, "", messageUserInfo, null, null);
                        ToastUtil.imageToast(R.string.sent, R.drawable.wchat_ic_toast_success);
                        onBackPressed();
                        return;
                    }
                }
                // Reached when the intent has no extras or its text is empty.
                ToastUtil.showToast(R.string.failed_to_share);
                onBackPressed();
            }
        } else {
            // message is null when the activity was opened without start or with a null message.
            if (message == null) {
                ToastUtil.showToast(R.string.failed_to_share);
                onBackPressed();
                return;
            }
            ToastUtil.imageToast(R.string.sent, R.drawable.wchat_ic_toast_success);
            // The refer of the wrapped message is carried over when present, otherwise an empty
            // string is sent.
            String refer = message.message == null ? "" : message.message.getRefer();
            // Attachments get the shared UploadManager listener so their upload is reported
            // through it.
            if (message instanceof WithAttachment) {
                ((WithAttachment) message).setUploadListener(UploadManager.getInstance().getUploadListener());
            }
            MessageManager.getInstance().sendIMMsg(talkType, message, refer, messageUserInfo, null, null);
            onBackPressed();
        }
    }

    private void sendFile(final String fileName, final String path, final long size, final String format,
                          final int talkType, final Message.MessageUserInfo messageUserInfo) {
        // Posted to the UI thread so both the background copy and the main-thread branches can
        // call this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IMFileMsg iMFileMsg = new IMFileMsg();
                iMFileMsg.originalFileName = fileName;
                // url holds a local path (the cache copy or the original file), which the upload
                // listener attached below is given.
                iMFileMsg.url = path;
                iMFileMsg.format = format;
                // size is the file length in bytes, taken from File.length by the callers.
                iMFileMsg.size = size;
                iMFileMsg.setUploadListener(UploadManager.getInstance().getUploadListener());
                MessageManager.getInstance().sendIMMsg(talkType, iMFileMsg, "", messageUserInfo, null, null);
                ToastUtil.imageToast(R.string.sent, R.drawable.wchat_ic_toast_success);

                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // No enter animation (0) for the screen returned to; this one slides out to the bottom.
        overridePendingTransition(0, R.anim.gmacs_slide_out_to_bottom);

    }

    /**
     * Returns true if the file uri's own path or the resolved path lies in the app's data
     * directory; a uri with neither gives false.
     */
    private boolean isInAppDataDir(Uri uri, String path) {
        List<String> candidates = new ArrayList<>();
        // Only file-scheme uris carry a real filesystem path; content uris are checked through the
        // resolved path alone.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && !TextUtils.isEmpty(uri.getPath())) {
            candidates.add(uri.getPath());
        }
        if (!TextUtils.isEmpty(path)) {
            candidates.add(path);
        }
        if (candidates.isEmpty()) {
            return false;
        }
        try {
            // Canonical paths resolve ".." and symbolic links, so a path like
            // "<dataDir>/../<dataDir>/x" still matches.
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            for (String candidate : candidates) {
                String target = new File(candidate).getCanonicalPath();
                // The separator check keeps sibling names from matching: with dataDir
                // "/data/user/0/app", "/data/user/0/app/files/x" is inside but
                // "/data/user/0/app2/x" is not.
                if (target.equals(dataDir) || target.startsWith(dataDir + File.separator)) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            // If either path cannot be canonicalized, the file is treated as inside the data
            // directory, so sharing is refused.
            return true;
        }
    }

    // Resolves a display name for the shared uri and appends the extension if it is missing.
    private String resolveFileName(Uri uri, String extension) {
        String scheme = uri.getScheme();
        // The last path segment is the default name, kept when no provider lookup replaces it.
        String name = uri.getLastPathSegment();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // The "media" provider is asked for both the display name and the DATA path; an empty
            // display name falls back to the last segment of DATA.
            if ("media".equals(uri.getAuthority())) {
                Cursor query = null;
                try {
                    query = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.Images.Media.DATA}, null, null, null);
                    if (query != null && query.moveToFirst()) {
                        int columnIndex = query.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        if (columnIndex > -1) {
                            String displayName = query.getString(columnIndex);
                            if (TextUtils.isEmpty(displayName)) {
                                columnIndex = query.getColumnIndex(MediaStore.Images.Media.DATA);
                                if (columnIndex > -1) {
                                    String data = query.getString(columnIndex);
                                    if (!TextUtils.isEmpty(data)) {
                                        // Same last-'/' split as in sendForward, e.g.
                                        // "/sdcard/DCIM/b.jpg" gives "b.jpg".
                                        name = data.substring(data.lastIndexOf("/") + 1, data.length()); //获取真实文件名
                                    }
                                }
                            } else {
                                name = displayName;
                            }
                        }
                    }
                } finally {
                    if (query != null) {
                        query.close();
                    }
                }
            } else {
                // Other content providers are asked only for the display name, and only on API 19
                // and above; any error keeps the default name.
                if (Build.VERSION.SDK_INT >= 19) {
                    Cursor cursor = null;
                    try {
                        cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                            if (columnIndex > -1) {
                                String tmpName = cursor.getString(columnIndex);
                                if (!TextUtils.isEmpty(tmpName)) {
                                    name = tmpName;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        }
        // The lowercased extension is appended only when the name does not already end with it,
        // ignoring case: "report" with "pdf" becomes "report.pdf", while "Report.PDF" is kept as
        // is.
        if (!TextUtils.isEmpty(extension)) {
            String lowerCaseExtension = "." + extension.toLowerCase();
            if (!name.toLowerCase().endsWith(lowerCaseExtension)) {
                name += lowerCaseExtension;
            }
        }

        return name;
    }

    @Override
    public void onTalkListChanged(List<ITalk> talkList) {
        // A null list is ignored, so the rows already shown stay in place.
        if (talkList == null) {
            return;
        }
        talks.clear();
        for (ITalk talk : talkList) {
            // Only TalkItemWrapper entries are kept, because the adapter and the click handler
            // rely on that type.
            if (talk instanceof TalkItemWrapper) {
                talks.add((TalkItemWrapper) talk);
            }
        }
        // adapter is null until initData runs; talks is still filled so the adapter picks it up
        // once set.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
