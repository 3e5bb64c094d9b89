/*
 * Shows a chat file message as a preview screen with its type icon, name and size, and lets the
 * user open it in another app, download it, pause and resume the download, or forward it from a
 * title-bar menu. The message and a save path reach the activity through static fields that start
 * sets before launching it, so initView reads them directly. Download state is looked up by the
 * message URL plus a key built from the conversation partner and the message's local id. The local
 * file is named from an MD5 of the URL, and a first download passes a server file check before the
 * resumable downloader starts.
 */
package com.android.gmacs.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.compress.FileProviderHelper;
import com.android.gmacs.downloader.resumable.DownloadState;
import com.android.gmacs.downloader.resumable.ResumableDownloader;
import com.android.gmacs.downloader.resumable.FileRequest;
import com.android.gmacs.downloader.resumable.DownloadCallback;
import com.android.gmacs.widget.GmacsDialog;
import com.common.gmacs.core.BusinessManager;
import com.common.gmacs.core.ClientManager;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMFileMsg;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.utils.FileUtil;
import com.common.gmacs.utils.GLog;
import com.common.gmacs.utils.GmacsEnvi;
import com.common.gmacs.utils.GmacsUtils;
import com.common.gmacs.utils.StringUtil;
import com.common.gmacs.utils.ToastUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.io.File;
import java.io.IOException;
import java.util.Formatter;

public class WChatFilePreviewActivity extends BaseActivity {
    /**
     * downloadStatus starts at 0, which is neither constant; startDownloading only proceeds while
     * it equals STATUS_DOWNLOADING, so a pause tapped before the file check answers keeps the
     * download from starting.
     */
    private final int STATUS_DOWNLOADING = 1;
    private final int STATUS_PAUSED = 2;

    /**
     * Static, so every instance shares them and the most recent start call wins; initView reads
     * fileMsg unguarded, so start must run before the activity is created.
     */
    private static IMFileMsg fileMsg;
    private static String sharedSavePath;
    private ImageView icon;
    private TextView name;
    private LinearLayout controllerLayout;
    private TextView progressText;
    private TextView actionButton;
    private ProgressBar progressBar;
    private int downloadStatus;
    /**
     * Built on the first menu tap and reused for later taps.
     */
    private GmacsDialog.Builder menuDialog;

    /**
     * The context is cast to Activity to call startActivityForResult, so passing any other Context
     * type throws ClassCastException.
     */
    public static void start(Context context, IMFileMsg fileMessage, String sharedPath) {
        fileMsg = fileMessage;
        sharedSavePath = sharedPath;
        Intent intent = new Intent(context, WChatFilePreviewActivity.class);
        ((Activity) context).startActivityForResult(intent, 123);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wchat_activity_file_preview);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        setTitle(R.string.file_preview);
        mTitleBar.mRightImageView.setVisibility(View.VISIBLE);
        mTitleBar.mRightImageView.setImageResource(R.drawable.gmacs_ic_menu);
        mTitleBar.mRightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // The bottom sheet hides the message row and first divider, leaving only the
                // forward and cancel buttons.
                if (menuDialog == null) {
                    View view = LayoutInflater.from(WChatFilePreviewActivity.this).inflate(R.layout.wchat_bottom_dialog_layout, null);
                    view.findViewById(R.id.message).setVisibility(View.GONE);
                    view.findViewById(R.id.divider1).setVisibility(View.GONE);
                    TextView button = (TextView) view.findViewById(R.id.button1);
                    button.setText(R.string.forward_to_friends);
                    button.setTextColor(0xFF000000);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WmdaAgent.onViewClick(v);
                            WChatForwardMessageActivity.start(WChatFilePreviewActivity.this, fileMsg);
                            menuDialog.dismiss();
                        }
                    });

                    button = (TextView) view.findViewById(R.id.cancel);
                    button.setText(R.string.cancel);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WmdaAgent.onViewClick(v);
                            menuDialog.dismiss();
                        }
                    });

                    menuDialog = new GmacsDialog.Builder(WChatFilePreviewActivity.this, 5);
                    menuDialog.setCustomView(view).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL).setCancelable(true);
                    GmacsDialog mDialog = menuDialog.create();
                    mDialog.setSize(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                            .setAnimationStyle(R.style.popupwindow_anim);
                }
                // Skips show while the dialog is already up, so repeated taps on the menu icon do
                // nothing extra.
                if (menuDialog != null && !menuDialog.isShowing()) {
                    menuDialog.show();
                }
            }
        });

        icon = (ImageView) findViewById(R.id.file_icon);
        name = (TextView) findViewById(R.id.file_name);
        progressText = (TextView) findViewById(R.id.file_progress);
        controllerLayout = (LinearLayout) findViewById(R.id.file_controller);
        progressBar = (ProgressBar) findViewById(R.id.file_progress_bar);
        ImageView pause = (ImageView) findViewById(R.id.file_pause);
        actionButton = (TextView) findViewById(R.id.file_button);
        // The icon is chosen by exact MIME string: both the legacy and the OpenXML type of each
        // Office format share one icon, e.g. "application/pdf" gives the PDF icon, and an empty or
        // unlisted format gets the generic icon.
        if (TextUtils.isEmpty(fileMsg.format)) {
            icon.setImageResource(R.drawable.wchat_ic_file_others);
        } else {
            switch (fileMsg.format) {
                case "application/vnd.ms-excel":
                case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                    icon.setImageResource(R.drawable.wchat_ic_file_xls);
                    break;

                case "application/msword":
                case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                    icon.setImageResource(R.drawable.wchat_ic_file_doc);
                    break;

                case "application/vnd.ms-powerpoint":
                case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                    icon.setImageResource(R.drawable.wchat_ic_file_ppt);
                    break;

                case "application/pdf":
                    icon.setImageResource(R.drawable.wchat_ic_file_pdf);
                    break;

                case "text/plain":
                    icon.setImageResource(R.drawable.wchat_ic_file_txt);
                    break;

                default:
                    icon.setImageResource(R.drawable.wchat_ic_file_others);
                    break;
            }
        }
        name.setTextColor(0xFF444444);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
        name.setText(fileMsg.originalFileName);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText(FileUtil.formatFileSize(fileMsg.size));
        actionButton.setVisibility(View.VISIBLE);
        // The local path is resolved again on each click rather than reusing the value below, so
        // once a download finishes the same button opens the file instead of downloading again.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                String localPath = resolveLocalPath(fileMsg);
                if (!TextUtils.isEmpty(localPath)) {
                    openFile(localPath, fileMsg.format, fileMsg.originalFileName);
                } else {
                    beginDownload();
                }
            }
        });
        // When the file is already local the pause button gets no listener, since no download will
        // run from this screen.
        String localPath = resolveLocalPath(fileMsg);
        if (!TextUtils.isEmpty(localPath)) {
            actionButton.setText(R.string.file_open_with_other_apps);
        } else {
            pause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    downloadStatus = STATUS_PAUSED;
                    ResumableDownloader.pause(fileMsg.url, buildMessageKey(fileMsg));
                    progressText.setVisibility(View.GONE);
                    controllerLayout.setVisibility(View.GONE);
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText(R.string.file_resume_downloading);
                }
            });
            // A failed state, no state, or a missing local file all fall to the start-download
            // label; paused shows the resume label; finished shows the open label; any other state
            // calls beginDownload at once so the progress controls show again.
            DownloadState state = ResumableDownloader.getDownloadState(fileMsg.url, buildMessageKey(fileMsg));
            localPath = ResumableDownloader.getLocalFilePath(getFileName());
            if (state != null && state != DownloadState.failed && localPath != null) {
                if (state == DownloadState.finished) {
                    actionButton.setText(R.string.file_open_with_other_apps);
                } else if (state == DownloadState.paused) {
                    actionButton.setText(R.string.file_resume_downloading);
                } else {
                    beginDownload();
                }
            } else {
                actionButton.setText(R.string.file_start_downloading);
            }
        }
    }

    /**
     * Downloaded files carry a hashed name, so when the path does not end with the original name
     * the file is first copied into the cache's WChat/share directory under that name, letting the
     * receiving app see the real name and extension; if the directory cannot be made, the target
     * would land outside it, or the copy fails, the original path is used.
     */
    private void openFile(String path, String format, String fileName) {
        if (!TextUtils.isEmpty(format)) {
            if (!path.endsWith(fileName)) {
                File sharedDirectory = FileUtil.getCacheDir(this, "WChat/share");
                if (sharedDirectory.exists() || sharedDirectory.mkdirs()) {
                    String sharedPath = sharedDirectory.getAbsolutePath() + "/" + fileName;
                    if (isInsideDirectory(sharedDirectory, new File(sharedPath))
                            && FileUtil.copyFile(path, sharedPath)) {
                        path = sharedPath;
                    }
                }
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri openDataUri = null;
            // From API 24 a FileProvider content URI is required; getUriForFile throws
            // IllegalArgumentException for a file outside the provider's roots, which leaves the
            // URI null so nothing is launched.
            if (Build.VERSION.SDK_INT >= 24) {
                try {
                    openDataUri = FileProvider.getUriForFile(this, FileProviderHelper.getFileProviderAuthority(this), new File(path));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } else {
                openDataUri = Uri.parse("file://" + path);
            }
            if (openDataUri != null) {
                intent.setDataAndType(openDataUri, format);
                // Grants the viewing app read access to the content URI for the lifetime of the
                // launched activity.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.showToast(R.string.file_open_unsupported);
                }
            }
        } else {
            // Without a MIME type there is nothing to put in the intent's type, so the user only
            // gets a toast.
            ToastUtil.showToast(R.string.file_format_unsupported);
        }
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved before the check. The
     * appended separator keeps a sibling such as ".../share2/x" from matching base ".../share/";
     * any IOException counts as outside.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            String base = directory.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Used for a 404 from the downloader: all controls are hidden and the icon and name become an
     * error state. The icon's top margin is 30% of the height below the title bar, e.g. screen
     * 1920 and bar 144 gives round(1776 * 0.3) = 533 pixels.
     */
    private void showFileUnavailable() {
        progressText.setVisibility(View.GONE);
        controllerLayout.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);
        LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) icon.getLayoutParams();
        iconParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        iconParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        iconParams.setMargins(0, Math.round((GmacsEnvi.screenHeight - mTitleBar.getHeight()) * 0.3f), 0, 0);
        icon.setImageResource(R.drawable.wchat_ic_album_image_error);
        icon.setLayoutParams(iconParams);
        LinearLayout.LayoutParams nameParams = (LinearLayout.LayoutParams) name.getLayoutParams();
        nameParams.setMargins(0, GmacsUtils.dipToPixel(25), 0, 0);
        name.setText(R.string.file_unavailable);
        name.setTextColor(0xFF888888);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        name.setLayoutParams(nameParams);
    }

    /**
     * The guard lets a pause made while verifyFileAndDownload is waiting win over its later
     * success callback.
     */
    private void startDownloading() {
        GLog.i(TAG, "startDownloading currentStatus " + downloadStatus);
        if (downloadStatus != STATUS_DOWNLOADING) {
            return;
        }
        ResumableDownloader.download(new FileRequest(fileMsg.url, buildMessageKey(fileMsg), getFileName()),
                new DownloadCallback<String>() {
                    // The total size is formatted once on the first progress call and cached,
                    // since it does not change during one download.
                    String totalText;

                    @Override
                    public void onProgress(long total, long progress) {
                        Formatter formatter = new Formatter();
                        // Bytes are shown as megabytes to two decimals, e.g. 1572864 bytes gives
                        // "1.50".
                        String progressMsg = formatter.format("%.2f", progress / 1024.0f / 1024.0f).toString();
                        formatter.close();
                        if (totalText == null) {
                            formatter = new Formatter();
                            totalText = formatter.format("%.2f", total / 1024.0f / 1024.0f).toString();
                            formatter.close();
                        }
                        progressText.setText(getString(R.string.file_downloading, progressMsg, totalText));
                        // The percentage is progress * 100 / total rounded, e.g. 1.5 MB of 6 MB
                        // gives 25; the animated setProgress overload exists only from Android N,
                        // so older versions use the plain one.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            progressBar.setProgress(Math.round(progress * 100f / total));
                        } else {
                            progressBar.setProgress(Math.round(progress * 100f / total), true);
                        }
                    }

                    @Override
                    public void onSuccess(String localPath) {
                        progressText.setText(FileUtil.formatFileSize(fileMsg.size));
                        controllerLayout.setVisibility(View.GONE);
                        actionButton.setVisibility(View.VISIBLE);
                        actionButton.setText(R.string.file_open_with_other_apps);
                    }

                    @Override
                    public void onError(int errorCode) {
                        // 404 means the file is gone, so the screen switches to the unavailable
                        // view; any other code offers a resume and shows the code in a toast.
                        if (errorCode == 404) {
                            showFileUnavailable();
                        } else {
                            controllerLayout.setVisibility(View.GONE);
                            actionButton.setVisibility(View.VISIBLE);
                            actionButton.setText(R.string.file_resume_downloading);
                            ToastUtil.showToast("下载失败：" + errorCode);
                        }
                    }
                });
    }

    /**
     * Asks the server to check the file by its stored name, save path and URL before downloading.
     * The result is handled through runOnUiThread so views are only touched on the main thread,
     * whatever thread the callback runs on.
     */
    private void verifyFileAndDownload() {
        BusinessManager.getInstance().checkFile(fileMsg.wosFileName, sharedSavePath,
                fileMsg.url, new ClientManager.CallBack() {
                    @Override
                    public void done(final int errorCode, final String errorMessage) {
                        GLog.i(TAG, "checkFile errorCode: " + errorCode + " errorMessage: " + errorMessage);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // errorCode 0 means the check passed; any other value shows the
                                // server's message in a dialog that only its button can close.
                                if (errorCode == 0) {
                                    startDownloading();
                                } else {
                                    final GmacsDialog.Builder dialog = new GmacsDialog.Builder(WChatFilePreviewActivity.this, 5);
                                    View view = LayoutInflater.from(WChatFilePreviewActivity.this).inflate(R.layout.gmacs_dialog_album_video, null);
                                    ((TextView) view.findViewById(R.id.message)).setText(errorMessage);
                                    view.findViewById(R.id.neu_btn).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            WmdaAgent.onViewClick(v);
                                            dialog.cancel();
                                        }
                                    });
                                    dialog.setCustomView(view).setCancelable(false);
                                    GmacsDialog mDialog = dialog.create();
                                    // The dialog is 72% of the screen width, e.g. 1080 pixels
                                    // gives 778.
                                    mDialog.setSize(Math.round(GmacsEnvi.screenWidth * 0.72f), LinearLayout.LayoutParams.WRAP_CONTENT);
                                    dialog.show();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * The UI switches to progress mode before the state check, so pause is reachable while the
     * server check is still pending.
     */
    private void beginDownload() {
        downloadStatus = STATUS_DOWNLOADING;
        progressText.setVisibility(View.VISIBLE);
        controllerLayout.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.GONE);
        // With existing state and a local file the download is resumed directly and the server
        // check is skipped.
        if (ResumableDownloader.getDownloadState(fileMsg.url, buildMessageKey(fileMsg)) != null
                && ResumableDownloader.getLocalFilePath(getFileName()) != null) {
            startDownloading();
        } else {
            verifyFileAndDownload();
        }
    }

    /**
     * Returns the MD5 of the URL plus the extension MimeTypeMap gives for the format, e.g.
     * "application/pdf" adds ".pdf"; an unknown or empty format yields the bare hash. This name is
     * shared with ResumableDownloader.getLocalFilePath, so both calls must build it the same way.
     */
    private String getFileName() {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(fileMsg.format);
        if (extension == null) {
            return StringUtil.MD5(fileMsg.url);
        } else {
            return StringUtil.MD5(fileMsg.url) + "." + extension;
        }
    }

    /**
     * Checks in order: localUrl as an existing absolute path, then url as an existing absolute
     * path, then a finished download whose file is found by getFileName. Returns null when none
     * apply, which callers read as needing a download.
     */
    private String resolveLocalPath(IMFileMsg fileMessage) {
        String url = fileMessage.url;
        String localUrl = fileMessage.localUrl;
        if (!TextUtils.isEmpty(localUrl) && localUrl.startsWith("/") && new File(localUrl).exists()) {
            return localUrl;
        }
        if (!TextUtils.isEmpty(url) && url.startsWith("/") && new File(url).exists()) {
            return url;
        }
        // 查看url是否被下载
        DownloadState state = ResumableDownloader.getDownloadState(url, buildMessageKey(fileMessage));
        if (state == DownloadState.finished) {
            String localPath = ResumableDownloader.getLocalFilePath(getFileName());
            if (localPath != null) {
                return localPath;
            }
        }
        return null;
    }

    /**
     * Builds "source_localId_userId" from the conversation partner, e.g. source 2, local id 57 and
     * user "abc" give "2_57_abc", so download state is tied to this one message in this
     * conversation rather than to the URL alone.
     */
    private String buildMessageKey(IMMessage message) {
        Message.MessageUserInfo userInfo = message.message.getTalkOtherUserInfo();
        return userInfo.mUserSource + "_" + message.message.mLocalId + "_" + userInfo.mUserId;
    }
}
