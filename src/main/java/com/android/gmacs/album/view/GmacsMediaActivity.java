/*
 * Full-screen pager for the image and video messages of one conversation, opened from a chat or
 * from the album browser. initData reads the conversation and entry message from the Intent
 * extras. It loads the media messages either from the live ChatVM or from MessageManager, then
 * setAdapter builds a MediaPagerAdapter on the UI thread. Each page is a zoomable PhotoView or a
 * video layout that downloads with ResumableDownloader and then plays. mCurrentIndex, mEnterIndex
 * and firstEnter are shared by the page listeners, the entry animation, animateExit and the
 * long-press dialog, which saves, deletes or forwards the current message.
 */
package com.android.gmacs.album.view;

import android.Manifest;
import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.activity.BaseActivity;
import com.android.gmacs.activity.WChatForwardMessageActivity;
import com.android.gmacs.album.MediaTypes;
import com.android.gmacs.chat.view.bubble.PictureMessageView;
import com.android.gmacs.chat.view.bubble.VideoMsgItem;
import com.android.gmacs.compress.BackgroundExecutor;
import com.android.gmacs.compress.StoragePaths;
import com.android.gmacs.downloader.oneshot.VolleyError;
import com.android.gmacs.downloader.oneshot.ImageLoader;
import com.android.gmacs.downloader.oneshot.ImageFetcher;
import com.android.gmacs.downloader.resumable.DownloadCallback;
import com.android.gmacs.downloader.resumable.DownloadState;
import com.android.gmacs.downloader.resumable.FileRequest;
import com.android.gmacs.downloader.resumable.ResumableDownloader;
import com.android.gmacs.photo.AlbumViewPager;
import com.android.gmacs.photo.photoview.PhotoView;
import com.android.gmacs.photo.photoview.PhotoViewListeners;
import com.android.gmacs.widget.GmacsDialog;
import com.android.gmacs.widget.ProgressView;
import com.common.gmacs.core.BusinessManager;
import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMImageMsg;
import com.common.gmacs.msg.data.IMVideoMsg;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.utils.BitmapUtil;
import com.common.gmacs.utils.CloseUtil;
import com.common.gmacs.utils.FileUtil;
import com.common.gmacs.utils.GLog;
import com.common.gmacs.utils.GmacsEnvi;
import com.common.gmacs.utils.ImageUtil;
import com.common.gmacs.utils.PermissionUtil;
import com.common.gmacs.utils.StringUtil;
import com.common.gmacs.utils.ToastUtil;
import com.dortefen.wchat.logic.chat.vm.ChatVM;
import com.dortefen.wchat.logic.chat.vm.IChatVM;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows mediaMessages one per page; the page at mEnterIndex animates in from, and back out to, the
 * rectangle given by the launching Intent.
 */
public class GmacsMediaActivity extends BaseActivity {
    private RelativeLayout rootLayout;
    private ImageView albumLauncher;
    private AlbumViewPager mediaPager;
    /**
     * Backing list for the pager, filled once by one of the two load paths before setAdapter runs;
     * positions in it are the pager positions.
     */
    private List<Message> mediaMessages = new ArrayList<>();
    private MediaPagerAdapter mediaAdapter;
    /**
     * Pager position of the page on screen. Every per-page action (save, delete, forward, stop,
     * exit animation) reads the message at this index when it runs.
     */
    private int mCurrentIndex;
    /**
     * Position of the message the activity was opened on, found by matching mediaLocalId. Only
     * this page gets the entry animation parameters, and animateExit only plays the reverse
     * animation when the user is back on it.
     */
    private int mEnterIndex;
    private GmacsDialog.Builder actionDialog;
    /**
     * Stays true until the entry page's image or thumbnail has loaded. While true, the launcher
     * stays hidden for a video entry and the entry video starts on its own.
     */
    private boolean firstEnter = true;
    /**
     * Copied from the "isMute" extra each time a video page is built and passed to every loadVideo
     * call.
     */
    private boolean muteVideo;
    private boolean launchedFromAlbum;
    /**
     * Local id of the message to open on; it is compared with each loaded message's mLocalId to
     * set mCurrentIndex and mEnterIndex.
     */
    private long mediaLocalId;
    private String mUserId;
    private int mUserSource;

    /**
     * A tap anywhere on an image page, on or off the picture, closes the viewer through the same
     * exit path as Back.
     */
    private PhotoViewListeners.ViewTapListener viewTapListener = new PhotoViewListeners.ViewTapListener() {
        @Override
        public void onViewTap(View view, float x, float y) {
            animateExit();
        }
    };

    private PhotoViewListeners.PhotoTapListener photoTapListener = new PhotoViewListeners.PhotoTapListener() {
        @Override
        public void onPhotoTap(View view, float x, float y) {
            animateExit();
        }
    };

    /**
     * Builds the bottom action dialog on the first long press and reuses it afterwards. Because
     * the buttons read mediaMessages.get(mCurrentIndex) when clicked, one dialog serves every
     * page.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // The dialog is built only here, so all later long presses skip straight to show.
            if (actionDialog == null) {
                LinearLayout customView = (LinearLayout) LayoutInflater.from(GmacsMediaActivity.this).inflate(R.layout.wchat_bottom_dialog_layout, null);
                customView.findViewById(R.id.message).setVisibility(View.GONE);
                customView.findViewById(R.id.divider1).setVisibility(View.GONE);
                TextView btn1 = (TextView) customView.findViewById(R.id.button1);
                btn1.setText(R.string.save);
                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WmdaAgent.onViewClick(v);
                        // Image messages go through the image loader and are re-encoded; video
                        // messages are copied as files. Any other content type is ignored, but the
                        // dialog is still dismissed.
                        IMMessage imMessage = mediaMessages.get(mCurrentIndex).getMsgContent();
                        if (imMessage instanceof IMImageMsg) {
                            IMImageMsg imageMsg = (IMImageMsg) imMessage;
                            saveImage(imageMsg);
                        } else if (imMessage instanceof IMVideoMsg) {
                            IMVideoMsg imageMsg = (IMVideoMsg) imMessage;
                            saveVideo(imageMsg);
                        }
                        actionDialog.dismiss();
                    }
                });
                customView.findViewById(R.id.divider2).setVisibility(View.VISIBLE);
                TextView btn2 = (TextView) customView.findViewById(R.id.button2);
                btn2.setVisibility(View.VISIBLE);
                btn2.setText(R.string.delete);
                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WmdaAgent.onViewClick(v);
                        IMMessage imMessage = mediaMessages.get(mCurrentIndex).getMsgContent();
                        Message item = mediaMessages.get(mCurrentIndex);
                        Message.MessageUserInfo userInfo = item.getTalkOtherUserInfo();
                        // Deletion is asynchronous. On success the viewer closes on the UI thread;
                        // on failure the server's error text is shown and the viewer stays open.
                        MessageManager.getInstance().deleteMsgByLocalIdAsync(userInfo.mUserId, userInfo.mUserSource, item.mLocalId, new ClientManager.CallBack() {
                            @Override
                            public void done(int errorCode, String errorMessage) {
                                if (errorCode == 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    });
                                } else {
                                    ToastUtil.showToast(errorMessage);
                                }
                            }
                        });

                        // Pauses any download of the deleted video under the same url and key used
                        // to start it, so it does not keep running for a message being removed.
                        if (imMessage instanceof IMVideoMsg) {
                            IMVideoMsg imageMsg = (IMVideoMsg) imMessage;
                            ResumableDownloader.pause(imageMsg.getNetworkPath(), buildDownloadKey(imMessage));
                        }
                        actionDialog.dismiss();
                    }
                });
                customView.findViewById(R.id.divider3).setVisibility(View.VISIBLE);
                TextView btn3 = (TextView) customView.findViewById(R.id.button3);
                btn3.setVisibility(View.VISIBLE);
                btn3.setText(R.string.forward);
                btn3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WmdaAgent.onViewClick(v);
                        // Forwards the message content of the page on screen when the button is
                        // clicked.
                        WChatForwardMessageActivity.start(GmacsMediaActivity.this, mediaMessages.get(mCurrentIndex).getMsgContent());
                        actionDialog.dismiss();
                    }
                });
                final TextView cancelBtn = (TextView) customView.findViewById(R.id.cancel);
                cancelBtn.setText(R.string.cancel);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WmdaAgent.onViewClick(v);
                        actionDialog.dismiss();
                    }
                });
                // Captured once, when the dialog is first built, so every later dismissal returns
                // the decor to the fullscreen flags in effect at that moment.
                final int oldSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
                actionDialog = new GmacsDialog.Builder(GmacsMediaActivity.this, 5)
                        .setCustomView(customView)
                        .setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
                        .setCancelable(true);
                actionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Undoes any change to the system UI flags made while the dialog was
                        // shown.
                        getWindow().getDecorView().setSystemUiVisibility(oldSystemUiVisibility);
                    }
                });
                actionDialog.create().setSize(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT)
                        .setAnimationStyle(R.style.popupwindow_anim);
            }
            if (actionDialog != null && !actionDialog.isShowing()) {
                actionDialog.show();
            }
            // Returning true consumes the long press so the page does not also handle it as a
            // click.
            return true;
        }
    };


    /**
     * Saves a video to the gallery, trying three sources in order. A local copy is copied directly
     * after the write permission is granted. A network-only video is first checked with the server
     * and then saved only if the resumable download has finished. With neither path, only an error
     * is logged.
     */
    private void saveVideo(IMVideoMsg imVideoMsg) {
        final String localPath = imVideoMsg.getLocalValidPath();
        final String networkPath = imVideoMsg.getNetworkPath();
        GLog.i(TAG, "localPath " + localPath + " networkPath:" + networkPath);
        if (!TextUtils.isEmpty(localPath)) {
            // Request code 2 marks write-permission requests; the result comes back through the
            // PermissionUtil callback.
            PermissionUtil.requestPermissions(GmacsMediaActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2, new PermissionUtil.PermissionCallBack() {
                @Override
                public void onCheckedPermission(boolean success) {
                    if (success) {
                        saveVideoToGallery(localPath);
                    } else {
                        ToastUtil.showToast(getString(R.string.permission_storage_write, "\u89c6\u9891"));
                    }
                }
            });
        } else if (!TextUtils.isEmpty(networkPath)) {
            // The server check uses the stored file name and the receiver's user source; a
            // non-zero errorCode ends the save with the server's message.
            BusinessManager.getInstance().checkFile(imVideoMsg.getWosFileName(), String.valueOf(imVideoMsg.message.mReceiverInfo.mUserSource), networkPath, new ClientManager.CallBack() {
                @Override
                public void done(int errorCode, String errorMessage) {
                    if (errorCode == 0) {
                        GLog.i(TAG, "save file " + String.valueOf(imVideoMsg));
                        // The state is looked up with the same url and key that downloadAndPlay
                        // uses, so it reflects the download started from this viewer's pages.
                        DownloadState downloadState = ResumableDownloader.getDownloadState(networkPath, buildDownloadKey(imVideoMsg));
                        GLog.i(TAG, "save file DownloadState " + downloadState);
                        // A null state means no download is known for this url and key, so there
                        // is nothing to save yet.
                        if (downloadState == null) {
                            ToastUtil.showToast("\u89c6\u9891\u672a\u4e0b\u8f7d");
                        } else {
                            switch (downloadState) {
                                case loading:
                                    ToastUtil.showToast("\u89c6\u9891\u6b63\u5728\u4e0b\u8f7d\uff0c\u8bf7\u7a0d\u5019");
                                    break;
                                case finished:
                                    // For a finished download the file path is asked of the
                                    // downloader by url, since the message itself has no valid
                                    // local path on this branch.
                                    final String localPath = ResumableDownloader.getLocalFilePathForUrl(imVideoMsg.getNetworkPath());
                                    if (localPath != null) {
                                        PermissionUtil.requestPermissions(GmacsMediaActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2, new PermissionUtil.PermissionCallBack() {
                                            @Override
                                            public void onCheckedPermission(boolean success) {
                                                if (success) {
                                                    saveVideoToGallery(localPath);
                                                } else {
                                                    ToastUtil.showToast(getString(R.string.permission_storage_write, "\u89c6\u9891"));
                                                }
                                            }
                                        });
                                    } else {
                                        ToastUtil.showToast("\u89c6\u9891\u4e0b\u8f7d\u5931\u8d25\uff0c\u65e0\u6cd5\u4fdd\u5b58");
                                    }
                                    break;
                                // Paused and failed downloads cannot be saved; each only shows a
                                // toast.
                                case paused:
                                    ToastUtil.showToast("\u89c6\u9891\u4e0b\u8f7d\u5df2\u6682\u505c\uff0c\u65e0\u6cd5\u4fdd\u5b58");
                                    break;
                                case failed:
                                    ToastUtil.showToast("\u89c6\u9891\u4e0b\u8f7d\u5931\u8d25\uff0c\u65e0\u6cd5\u4fdd\u5b58");
                                    break;
                            }
                        }
                    } else {
                        ToastUtil.showToast(errorMessage);
                    }
                }
            });
        } else {
            GLog.e(TAG, "\u672c\u5730\u8def\u5f84\u4e0d\u5b58\u5728\uff0c\u8fdc\u7a0burl\u4e5f\u4e0d\u5b58\u5728");
        }
    }

    /**
     * Saves an image by reloading it through the image loader at screen size and re-encoding it
     * into the picture directory. The file name is the MD5 of the source path, so saving the same
     * picture twice maps to the same name.
     */
    private void saveImage(@NonNull final IMImageMsg imageMsg) {
        String localPath = imageMsg.getLocalPath();
        if (TextUtils.isEmpty(localPath)) {
            // Without a local file, the remote URL is sized to the screen. The resulting string is
            // both the load source and the input to the MD5 file name.
            localPath = ImageUtil.makeUpUrl(imageMsg.getNetworkPath(), GmacsEnvi.screenHeight, GmacsEnvi.screenWidth);
        }
        File saveFile = new File(StoragePaths.getPictureSaveDir(this), StringUtil.MD5(localPath) + ".jpg");
        // An existing file with that name means the picture was saved before, so only a notice is
        // shown and no permission is requested.
        if (saveFile.exists()) {
            ToastUtil.showToast(getResources().getString(R.string.picture_already_exists, "WChat"));
        } else {
            final String savePath = localPath;
            PermissionUtil.requestPermissions(GmacsMediaActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2, new PermissionUtil.PermissionCallBack() {
                @Override
                public void onCheckedPermission(boolean success) {
                    if (success) {
                        // The bitmap is requested at screen width and height with CENTER_INSIDE
                        // scaling; the loader calls back with the decoded bitmap.
                        ImageLoader.getInstance().getImageFetcher().get(savePath, new ImageFetcher.ImageLoadCallbacks.ImageResponseListener() {
                            @Override
                            public void onResponse(final ImageFetcher.ImageLoadCallbacks.ImageResponse response, boolean isImmediate) {
                                // A response without a bitmap, and any load error, end the save
                                // with no message.
                                if (response.getBitmap() != null) {
                                    // Compression and file writing run on the background executor
                                    // rather than in the loader callback.
                                    BackgroundExecutor.getExecutor().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (saveBitmap(response.getBitmap(), StringUtil.MD5(savePath))) {
                                                ToastUtil.showToast(getResources().getString(R.string.picture_save_ok, "WChat"));
                                            } else {
                                                ToastUtil.showToast(R.string.save_failed);
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        }, GmacsEnvi.screenWidth, GmacsEnvi.screenHeight, ImageView.ScaleType.CENTER_INSIDE, 0, 0);
                    } else {
                        ToastUtil.showToast(getString(R.string.permission_storage_write, "\u56fe\u7247"));
                    }
                }
            });
        }
    }

    /**
     * Back closes through the same animated exit as a tap, rather than finishing at once.
     */
    @Override
    public void onBackPressed() {
        animateExit();
    }


    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Only request code 1, the read request made from initData, is checked here. An empty result
     * array, as for an interrupted request, is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantResults.length == 0) {
            return;
        }
        if (requestCode == 1) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showToast(R.string.permission_storage_read);
            }
        }
    }

    /**
     * Wires the pager's page-change handling, plus the album shortcut when the viewer was not
     * opened from the album.
     */
    @Override
    protected void initView() {
        launchedFromAlbum = getIntent().getBooleanExtra("launchedFromAlbum", false);
        // When opened from the album, albumLauncher stays null; every later use checks for null,
        // so the shortcut simply never appears.
        if (!launchedFromAlbum) {
            albumLauncher = (ImageView) findViewById(R.id.album_launcher);
            albumLauncher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    // Opens the album browser for the same conversation and finishes this viewer,
                    // so it is replaced rather than left underneath.
                    Intent intent = new Intent(GmacsMediaActivity.this, WChatAlbumBrowserActivity.class);
                    intent.putExtra("userId", mUserId);
                    intent.putExtra("userSource", mUserSource);
                    intent.putExtra("albumTitle", getIntent().getStringExtra("albumTitle"));
                    startActivity(intent);
                    finish();
                }
            });
        }

        rootLayout = (RelativeLayout) findViewById(R.id.activity_image_layout);
        mediaPager = (AlbumViewPager) findViewById(R.id.vp_content_image);
        // Turns off the drawing cache for the pager.
        mediaPager.setDrawingCacheEnabled(false);
        mediaPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                View currentItemView = mediaAdapter.getViewAt(mCurrentIndex);
                if (mCurrentIndex != position && currentItemView != null) {
                    WChatVideoView videoView = (WChatVideoView) currentItemView.findViewById(R.id.video_view);
                    if (videoView != null) {
                        videoView.stop();
                    }
                }

                if (albumLauncher != null) {
                    // If the viewer opened on a video, the launcher is shown only once firstEnter
                    // has been cleared. Otherwise any page change shows it.
                    if (mediaMessages.get(mEnterIndex).getMsgContent() instanceof IMVideoMsg) {
                        if (!firstEnter) {
                            albumLauncher.setVisibility(View.VISIBLE);
                        }
                    } else {
                        albumLauncher.setVisibility(View.VISIBLE);
                    }
                }
                mCurrentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Reads the conversation and entry message from the Intent and starts one of two asynchronous
     * loads. Both loads end in setAdapter or exit.
     */
    @Override
    protected void initData() {
        // Read permission is requested at runtime only from API 23 on, using request code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissionOnNeed(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
        }
        Intent intent = getIntent();
        mediaLocalId = intent.getLongExtra("mediaLocalId", 0);
        mUserId = intent.getStringExtra("userId");
        // A missing "userSource" extra defaults to -1, which the check below treats like a missing
        // user id and closes the viewer.
        mUserSource = intent.getIntExtra("userSource", -1);
        long beginLocalId = intent.getLongExtra("beginLocalId", 0);
        int count = intent.getIntExtra("mediaCount", 0);
        // This local shadows the field of the same name; the field itself is set in initView.
        boolean launchedFromAlbum = intent.getBooleanExtra("launchedFromAlbum", false);
        if (TextUtils.isEmpty(mUserId) || mUserSource < 0) {
            finish();
            return;
        }

        ChatVM chatVM = ChatVM.getChatVM(mUserId, mUserSource);
        // With a live view model and an entry from chat, the whole media history comes from the
        // view model. Otherwise a window of count messages is read from storage, starting at
        // beginLocalId.
        if (chatVM == null || launchedFromAlbum) {
            loadMessagesAround(beginLocalId, count);
        } else {
            loadAlbumMessages(chatVM);
        }
    }

    /**
     * Sets translucent status and navigation bars on API 19 and above, with no title and no
     * fitting to system windows, so the media can draw under the system bars.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setBackEnabled(false);
        requestWindowNoTitle(true);
        setContentView(R.layout.gmacs_activity_media);
        requestFitSystemWindow(false);
    }

    /**
     * Reapplies the immersive fullscreen flags on every resume, so they are back in place whenever
     * the activity returns to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Stops the video on the current page when the activity leaves the foreground. Pages without a
     * video view are skipped.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mediaAdapter != null) {
            View currentItemView = mediaAdapter.getViewAt(mCurrentIndex);
            if (currentItemView != null) {
                WChatVideoView videoView = (WChatVideoView) currentItemView.findViewById(R.id.video_view);
                if (videoView != null) {
                    videoView.stop();
                }
            }
        }
    }

    /**
     * Detaches download callbacks for every page still alive, so running downloads stop reporting
     * into these views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaAdapter != null) {
            mediaAdapter.destroy();
        }
    }

    /**
     * Loads all image and video messages of the conversation from the chat view model.
     */
    private void loadAlbumMessages(ChatVM chatVM) {
        // Asks for messages of all types in MediaTypes.typeNames. An empty or null result closes
        // the viewer, because there is nothing to show.
        chatVM.getSpecificTypeMessagesAsync(MediaTypes.typeNames, new IChatVM.CallBack() {
            @Override
            public void onGetMessages(List<Message> messages) {
                if (messages == null || messages.isEmpty()) {
                    exit();
                } else {
                    mediaMessages.clear();
                    mediaMessages.addAll(messages);
                    // Finds the entry message by local id. If it is not in the list, mCurrentIndex
                    // and mEnterIndex keep their previous values, which start at 0.
                    for (int i = 0; i < mediaMessages.size(); i++) {
                        if (mediaMessages.get(i).mLocalId == mediaLocalId) {
                            mCurrentIndex = i;
                            mEnterIndex = mCurrentIndex;
                            break;
                        }
                    }
                    setAdapter();
                }
            }
        });
    }

    /**
     * Loads the message at beginLocalId and then up to count media messages starting from it.
     */
    private void loadMessagesAround(final long beginLocalId, final int count) {
        // Reads the message at beginLocalId first, because it is counted only if it is itself a
        // media message that is not deleted.
        MessageManager.getInstance().getMessagesAsync(mUserId, mUserSource, new long[]{beginLocalId}, new MessageManager.GetHistoryMsgCb() {
            @SuppressWarnings("unchecked")
            @Override
            public void done(int errorCode, String errorMessage, List<Message> list) {
                int realCount = count;
                // A failed read or an empty result closes the viewer.
                if (errorCode != 0 || list.isEmpty()) {
                    exit();
                } else {
                    Message message = list.get(0);
                    if (message.getMsgContent() instanceof IMImageMsg || message.getMsgContent() instanceof IMVideoMsg) {
                        if (!message.isDeleted) {
                            mediaMessages.add(list.get(0));
                            // The begin message uses up one of the count slots. Example: count 5
                            // with an image at beginLocalId leaves 4 to fetch; if it is text or
                            // deleted, all 5 are still fetched.
                            realCount--;
                        }
                    }
                    // Only a count of 1 with a media begin message reaches 0 here. The adapter is
                    // then set with that single message, and mCurrentIndex stays 0.
                    if (realCount == 0) {
                        setAdapter();
                    } else {
                        // Fetches realCount more media messages starting from beginLocalId and
                        // appends them after the begin message.
                        MessageManager.getInstance().getMessagesByShowTypeForSingleTalk(mUserId, mUserSource, MediaTypes.typeNames, beginLocalId, realCount, new MessageManager.GetMsgsWithTypeCb() {
                            @SuppressWarnings("unchecked")
                            @Override
                            public void done(int errorCode, String errorMessage, List<Message> list) {
                                if (errorCode != 0 || list.isEmpty()) {
                                    exit();
                                } else {
                                    mediaMessages.addAll(list);
                                    // The list is reversed only when the launchedFromAlbum field
                                    // is false. This check reads the field, not the local of the
                                    // same name in initData.
                                    if (mediaMessages.size() > 1) {
                                        if (!launchedFromAlbum) {
                                            Collections.reverse(mediaMessages);
                                        }
                                    }

                                    // The entry page is found after any reversal, so the index
                                    // matches the final order.
                                    for (int i = 0; i < mediaMessages.size(); i++) {
                                        if (mediaMessages.get(i).mLocalId == mediaLocalId) {
                                            mCurrentIndex = i;
                                            mEnterIndex = mCurrentIndex;
                                            break;
                                        }
                                    }

                                    setAdapter();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Finishes on the UI thread, because it is called from asynchronous message-loading callbacks.
     */
    private void exit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * Creates the adapter and jumps to the entry page on the UI thread, because it too is called
     * from asynchronous load callbacks. mediaAdapter stays null until this runs, and other methods
     * check it for null.
     */
    private void setAdapter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mediaPager.setAdapter(mediaAdapter = new MediaPagerAdapter());
                // The pager starts at position 0, so no jump is needed for 0.
                if (mCurrentIndex != 0) {
                    mediaPager.setCurrentItem(mCurrentIndex);
                }
            }
        });

    }

    /**
     * Closes the viewer. When the user is still on the entry page, the image shrinks back to the
     * original rectangle; otherwise the plain exit transition plays. Before the adapter or layout
     * exist it finishes immediately.
     */
    private void animateExit() {
        // Marks the activity as going away, so a download that finishes afterwards does not start
        // playback (onSuccess checks this).
        isBackground = true;
        if (rootLayout == null || mediaAdapter == null) {
            finish();
            overridePendingTransition(0, R.anim.gmacs_photo_exit);
            return;
        }
        // A transparent background lets the screen underneath show through while the image
        // animates back.
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        AnimatedImageView animatedImageView;
        View view = mediaAdapter.getViewAt(mCurrentIndex);
        if (view != null) {
            if (view instanceof PhotoView) {
                animatedImageView = (AnimatedImageView) view;
            } else {
                // For a video page the animation runs on its thumbnail. The video, progress and
                // close views are hidden so only the still image moves.
                animatedImageView = (AnimatedImageView) view.findViewById(R.id.thumbnail_image);
                animatedImageView.setVisibility(View.VISIBLE);
                WChatVideoView videoView = (WChatVideoView) view.findViewById(R.id.video_view);
                videoView.setVisibility(View.GONE);
                ProgressView progressView = (ProgressView) view.findViewById(R.id.progress_view);
                progressView.setVisibility(View.GONE);
                ImageView close = (ImageView) view.findViewById(R.id.iv_close);
                close.setVisibility(View.GONE);
            }
            if (albumLauncher != null) {
                albumLauncher.setVisibility(View.GONE);
            }
            if (mCurrentIndex == mEnterIndex) {
                animatedImageView.animateFromDrawable(new AnimatedImageView.OnAnimationFinishListener() {
                    @Override
                    public void onAnimationFinish() {
                        GmacsMediaActivity.this.finish();
                    }
                });
            } else {
                // After paging away from the entry item its origin rectangle no longer applies, so
                // the plain exit transition is used.
                finish();
                overridePendingTransition(0, R.anim.gmacs_photo_exit);
            }
        } else {
            finish();
            overridePendingTransition(0, R.anim.gmacs_photo_exit);
        }
    }

    /**
     * Copies a local video file into the video save directory and announces it to the media
     * scanner. The directory is created on the calling thread; the copy runs on the background
     * executor.
     */
    private void saveVideoToGallery(final String localPath) {
        File dir = new File(StoragePaths.getVideoSaveDir(this));
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                ToastUtil.showToast(R.string.save_failed);
                return;
            }
        }
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // System.nanoTime gives each save a new file name, so saving the same video twice
                // makes two copies instead of overwriting.
                String pathTo = StoragePaths.getVideoSaveDir(GmacsMediaActivity.this) + System.nanoTime() + ".mp4";
                if (FileUtil.copyFile(localPath, pathTo)) {
                    // The scan broadcast makes the copied file visible to gallery apps.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(pathTo));
                    intent.setData(uri);
                    sendBroadcast(intent);
                    ToastUtil.showToast(getResources().getString(R.string.video_save_ok, "WChat"));
                } else {
                    ToastUtil.showToast(R.string.save_failed);
                }
            }
        });
    }

    /**
     * Writes a bitmap into the picture directory as PNG when it has alpha, and as JPEG otherwise,
     * both at quality 100. It returns true only after the write and the scan broadcast. A null
     * bitmap, unavailable storage, a directory that cannot be created or an IOException each give
     * false.
     */
    private boolean saveBitmap(Bitmap bitmap, String hashCode) {
        boolean result = false;
        if (bitmap != null) {
            BufferedOutputStream fos = null;
            try {
                File file = new File(StoragePaths.getPictureSaveDir(this));
                if (FileUtil.sdcardAvailable() && (file.exists() || file.mkdirs())) {
                    if (bitmap.hasAlpha()) {
                        // The extension follows the format, so for a bitmap with alpha the name
                        // differs from the ".jpg" name checked in saveImage.
                        file = new File(file, hashCode + ".png");
                        fos = new BufferedOutputStream(new FileOutputStream(file));
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    } else {
                        file = new File(file, hashCode + ".jpg");
                        fos = new BufferedOutputStream(new FileOutputStream(file));
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    }
                    fos.flush();
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    sendBroadcast(intent);
                    result = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on success and on failure; closeQuietly is handed fos even when it is still
                // null.
                CloseUtil.closeQuietly(fos);
            }
        }
        return result;
    }

    /**
     * Starts or resumes a video download for the page at index and shows progress while it runs. A
     * null message or an empty network path does nothing.
     */
    private void downloadAndPlay(final IMVideoMsg imVideoMsg, final ProgressView progressView, final WChatVideoView videoView, final int index) {
        GLog.d(TAG, "downloadAndPlay" + imVideoMsg);
        if (imVideoMsg == null) {
            return;
        }
        final String url = imVideoMsg.getNetworkPath();
        if (!TextUtils.isEmpty(url)) {
            progressView.setVisibility(View.VISIBLE);
            // State 1 marks the progress view as busy. The page's click listener uses it to decide
            // between starting and pausing.
            progressView.setState(1);

            // Without any download state for this url and key, the file is checked with the server
            // first. If a state exists, the check is skipped and the download starts at once.
            if (ResumableDownloader.getDownloadState(url, buildDownloadKey(imVideoMsg)) == null) {
                BusinessManager.getInstance().checkFile(imVideoMsg.getWosFileName(), String.valueOf(imVideoMsg.message.mReceiverInfo.mUserSource), url, new ClientManager.CallBack() {
                    @Override
                    public void done(final int errorCode, final String errorMessage) {
                        GLog.i(TAG, "checkFile errorCode: " + errorCode + " errorMessage: " + errorMessage);
                        // Posting to the progress view moves the result handling onto the UI
                        // thread, where views and dialogs can be changed.
                        progressView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (errorCode == 0) {
                                    FileRequest request = new FileRequest(url, buildDownloadKey(imVideoMsg), null);
                                    startVideoDownload(progressView, index, videoView, request);
                                } else {
                                    progressView.setState(0);
                                    // The error dialog is shown only if the user is still on the
                                    // page that asked. Otherwise the progress view is just reset.
                                    if (mCurrentIndex == index) {
                                        final GmacsDialog.Builder dialog = new GmacsDialog.Builder(GmacsMediaActivity.this, 5);
                                        View customView = LayoutInflater.from(GmacsMediaActivity.this).inflate(R.layout.gmacs_dialog_album_video, null);
                                        TextView tips = (TextView) customView.findViewById(R.id.message);
                                        tips.setText(errorMessage);
                                        customView.findViewById(R.id.neu_btn).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                WmdaAgent.onViewClick(v);
                                                dialog.cancel();
                                            }
                                        });
                                        dialog.setCustomView(customView).setCancelable(false);
                                        // The dialog is 72% of the screen width, rounded; on a
                                        // 1080 px screen that is 778 px.
                                        dialog.create().setSize(Math.round(GmacsEnvi.screenWidth * 0.72f), ActionBar.LayoutParams.WRAP_CONTENT);
                                        dialog.show();
                                    }
                                }
                            }
                        });
                    }
                });
            } else {
                FileRequest request = new FileRequest(url, buildDownloadKey(imVideoMsg), null);
                startVideoDownload(progressView, index, videoView, request);
            }
        }
    }

    /**
     * Runs one resumable download and maps its callbacks onto the page's progress and video views.
     */
    private void startVideoDownload(final ProgressView progressView, final int index, final WChatVideoView videoView, @NonNull FileRequest request) {
        ResumableDownloader.download(request, new DownloadCallback<String>() {
            @Override
            public void onProgress(long totalLength, long currentLength) {
                GLog.d(TAG, "onDownloading:currentLength:" + currentLength + ", totalLength:" + totalLength);
                // Progress is the ratio of bytes received, for example 512 of 2048 gives 0.25.
                progressView.animateToPercent(currentLength * 1.0f / totalLength, null);
            }

            @Override
            public void onSuccess(final String localPath) {
                GLog.d(TAG, "onSuccess:" + localPath);
                progressView.setState(0);
                // Playback starts only if this page is still current and the activity is not
                // exiting. Otherwise the progress view stays visible in its idle state and the
                // user can tap it later.
                if (mCurrentIndex == index && !isBackground) {
                    progressView.setVisibility(View.GONE);
                    videoView.loadVideo(localPath, true, muteVideo);
                }
            }

            @Override
            public void onError(int errCode) {
                GLog.d(TAG, "onError:" + errCode);
                // A 404 shows the expired-video dialog, only on the current page; any other error
                // code shows a toast with the code. In both cases the progress state is reset.
                if (errCode == 404) {
                    if (mCurrentIndex == index) {
                        final GmacsDialog.Builder dialog = new GmacsDialog.Builder(GmacsMediaActivity.this, 5);
                        View customView = LayoutInflater.from(GmacsMediaActivity.this).inflate(R.layout.gmacs_dialog_album_video, null);
                        TextView tips = (TextView) customView.findViewById(R.id.message);
                        tips.setText(R.string.video_expired);
                        customView.findViewById(R.id.neu_btn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WmdaAgent.onViewClick(v);
                                dialog.cancel();
                            }
                        });
                        dialog.setCustomView(customView).setCancelable(false);
                        dialog.create().setSize(Math.round(GmacsEnvi.screenWidth * 0.72f), ActionBar.LayoutParams.WRAP_CONTENT);
                        dialog.show();
                    }
                } else {
                    ToastUtil.showToast("\u4e0b\u8f7d\u5931\u8d25:" + errCode);
                }

                progressView.setState(0);
            }
        });
    }

    // Download key: userSource_localId_userId of the other party
    private String buildDownloadKey(IMMessage message) {
        // Example: other party with user source 2 and id "u1", message local id 105 gives
        // "2_105_u1". The same key is used for download, pause, state lookup and callback
        // detaching.
        Message.MessageUserInfo userInfo = message.message.getTalkOtherUserInfo();
        return userInfo.mUserSource + "_" + message.message.mLocalId + "_" + userInfo.mUserId;
    }

    /**
     * Builds a page view per message and keeps the live ones by position, so the activity can
     * reach the page on screen.
     */
    private class MediaPagerAdapter extends PagerAdapter {
        /**
         * Holds exactly the pages between instantiateItem and destroyItem; getViewAt returns null
         * for any other position.
         */
        private SparseArray<View> itemViews = new SparseArray<>();

        @Override
        public int getCount() {
            return mediaMessages.size();
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final Context context = container.getContext();
            final IMMessage content = mediaMessages.get(position).getMsgContent();
            if (content instanceof IMImageMsg) {
                IMImageMsg imageMsg = (IMImageMsg) content;
                PhotoView item = (PhotoView) LayoutInflater.from(context).inflate(R.layout.gmacs_item_media_image, container, false);
                item.setOnLongClickListener(longClickListener);
                item.setOnPhotoTapListener(photoTapListener);
                item.setOnViewTapListener(viewTapListener);

                // Only the entry page gets the start rectangle, overClip and firstEnter flag from
                // the Intent. Missing extras default to 0 and null.
                if (position == mEnterIndex) {
                    Intent intent = getIntent();
                    int width = intent.getIntExtra("width", 0);
                    int height = intent.getIntExtra("height", 0);
                    int left = intent.getIntExtra("x", 0);
                    int top = intent.getIntExtra("y", 0);
                    RectF overClip = intent.getParcelableExtra("overClip");
                    item.setOverClip(overClip);
                    item.setAnimateParam(new VideoParams(width, height, left, top, 200, firstEnter));

                    // The black background and the launcher wait until the entry image has loaded.
                    // If the entry image fails to load, the viewer closes.
                    if (firstEnter) {
                        item.setOnImageLoadListener(new AnimatedImageView.OnImageLoadListener() {
                            @Override
                            public void onImageLoaded() {
                                firstEnter = false;
                                rootLayout.setBackgroundColor(Color.BLACK);
                                if (albumLauncher != null) {
                                    if (mediaMessages.get(mEnterIndex).getMsgContent() instanceof IMImageMsg) {
                                        albumLauncher.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            @Override
                            public void onImageLoadFailed() {
                                GmacsMediaActivity.this.finish();
                            }
                        });
                    }
                }

                // The first two values size the view given to loadImage. The last two size the
                // thumbnail request used when only a remote URL exists.
                int[] target = BitmapUtil.getScaleSize(imageMsg.getWidth(), imageMsg.getHeight(), PictureMessageView.PIC_MAX_WIDTH, PictureMessageView.PIC_MAX_HEIGHT, PictureMessageView.PIC_MIN_SIZE, PictureMessageView.PIC_MIN_SIZE);
                int tw = target[0];
                int th = target[1];
                int dw = target[2];
                int dh = target[3];
                String localPath = imageMsg.getLocalPath();
                String displayUrl;
                String thumbnailUrl;
                // A local file serves as both thumbnail and full image. A remote image is
                // requested twice: at screen size for display, and at the scaled size as a
                // thumbnail.
                if (!TextUtils.isEmpty(localPath)) {
                    displayUrl = localPath;
                    thumbnailUrl = localPath;
                } else {
                    String remoteUrl = imageMsg.getNetworkPath();
                    displayUrl = ImageUtil.makeUpUrl(remoteUrl, GmacsEnvi.screenHeight, GmacsEnvi.screenWidth);
                    thumbnailUrl = ImageUtil.makeUpUrl(remoteUrl, dh, dw);
                }
                item.loadImage(tw, th, thumbnailUrl, displayUrl);
                container.addView(item);
                itemViews.put(position, item);
                return item;
            } else if (content instanceof IMVideoMsg) {
                final IMVideoMsg videoMsg = (IMVideoMsg) content;

                RelativeLayout item = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.gmacs_item_media_video, container, false);
                WChatVideoView videoView = (WChatVideoView) item.findViewById(R.id.video_view);
                videoView.setLongClickListener(longClickListener);
                // Read from the Intent on every video page, so all pages share one mute setting.
                muteVideo = getIntent().getBooleanExtra("isMute", false);
                final AnimatedImageView thumbnailImage = (AnimatedImageView) item.findViewById(R.id.thumbnail_image);
                final ProgressView progressView = (ProgressView) item.findViewById(R.id.progress_view);
                // On first entry the entry video hides its progress view, since its thumbnail-load
                // listener starts playback or download by itself.
                if (firstEnter) {
                    if (position == mEnterIndex) {
                        progressView.setVisibility(View.GONE);
                    }
                }
                // Tapping the progress view plays a local copy when there is one. Otherwise it
                // toggles the download: idle state 0 starts it through downloadAndPlay, and any
                // other state pauses it and marks it idle.
                View.OnClickListener downLoadListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WmdaAgent.onViewClick(v);
                        IMVideoMsg videoMsg = (IMVideoMsg) content;
                        String localPath = videoMsg.getLocalValidPath();
                        String networkPath = videoMsg.getNetworkPath();
                        if (!TextUtils.isEmpty(localPath)) {
                            progressView.setState(0);
                            progressView.setVisibility(View.GONE);
                            videoView.loadVideo(localPath, true, muteVideo);
                        } else if (!TextUtils.isEmpty(networkPath)) {
                            if (progressView.getState() == 0) {
                                downloadAndPlay(videoMsg, progressView, videoView, position);
                            } else {
                                progressView.setState(0);
                                ResumableDownloader.pause(networkPath, buildDownloadKey(videoMsg));
                            }
                        } else {
                            GLog.e(TAG, "\u672c\u5730\u8def\u5f84\u4e0d\u5b58\u5728\uff0c\u8fdc\u7a0burl\u4e5f\u4e0d\u5b58\u5728");
                        }
                    }
                };
                progressView.setOnClickListener(downLoadListener);

                if (position == mEnterIndex) {
                    Intent intent = getIntent();
                    int width = intent.getIntExtra("width", 0);
                    int height = intent.getIntExtra("height", 0);
                    int left = intent.getIntExtra("x", 0);
                    int top = intent.getIntExtra("y", 0);
                    RectF overClip = intent.getParcelableExtra("overClip");
                    thumbnailImage.setOverClip(overClip);
                    thumbnailImage.setAnimateParam(new VideoParams(width, height, left, top, 200, firstEnter));
                }
                // Same scaling as for images, using video thumbnail limits; the thumbnail's own
                // width and height are the input.
                int[] target = BitmapUtil.getScaleSize(videoMsg.getThumbnailWidth(), videoMsg.getThumbnailHeight(), VideoMsgItem.videoThumbWidth, VideoMsgItem.videoThumbHeight, VideoMsgItem.videoMinSize, VideoMsgItem.videoMinSize);
                int tw = target[0];
                int th = target[1];
                int dw = target[2];
                int dh = target[3];
                String displayUrl;
                String thumbUrl = videoMsg.getThumbnailLocalUrl();
                // A local thumbnail is used for both sources. Otherwise the remote thumbnail URL
                // is sized to the screen for display and to the scaled size for the thumbnail.
                if (!TextUtils.isEmpty(thumbUrl)) {
                    displayUrl = thumbUrl;
                } else {
                    displayUrl = ImageUtil.makeUpUrl(videoMsg.getThumbnailUrl(), GmacsEnvi.screenHeight, GmacsEnvi.screenWidth);
                    thumbUrl = ImageUtil.makeUpUrl(videoMsg.getThumbnailUrl(), dh, dw);
                }
                AnimatedImageView.OnImageLoadListener onImageLoadListener;
                thumbnailImage.setOnImageLoadListener(onImageLoadListener = new AnimatedImageView.OnImageLoadListener() {
                    @Override
                    public void onImageLoaded() {
                        // For the entry video on first entry, this clears firstEnter and starts
                        // playing straight away. It plays the local file if one exists, and
                        // otherwise downloads first.
                        if (position == mEnterIndex && firstEnter) {
                            rootLayout.setBackgroundColor(Color.BLACK);
                            if (albumLauncher != null) {
                                if (mediaMessages.get(mEnterIndex).getMsgContent() instanceof IMImageMsg) {
                                    albumLauncher.setVisibility(View.VISIBLE);
                                }
                            }
                            firstEnter = false;
                            String localPath = videoMsg.getLocalValidPath();
                            if (TextUtils.isEmpty(localPath)) {
                                downloadAndPlay(videoMsg, progressView, videoView, position);
                            } else {
                                progressView.setState(0);
                                progressView.setVisibility(View.GONE);
                                videoView.loadVideo(localPath, true, muteVideo);
                            }
                        } else {
                            String localPath = videoMsg.getLocalValidPath();
                            String netWorkPath = videoMsg.getNetworkPath();
                            // For any other video page without a local copy, a download still
                            // running is reattached to this page's views. Otherwise an idle
                            // progress button is shown to start it.
                            if (TextUtils.isEmpty(localPath) && !TextUtils.isEmpty(netWorkPath)) {
                                if (ResumableDownloader.getDownloadState(netWorkPath, buildDownloadKey(videoMsg)) == DownloadState.loading) {
                                    downloadAndPlay(videoMsg, progressView, videoView, position);
                                } else {
                                    progressView.setVisibility(View.VISIBLE);
                                    progressView.setState(0);
                                }
                            }
                        }
                    }

                    @Override
                    public void onImageLoadFailed() {
                        // If the thumbnail fails on the entry page during first entry, the viewer
                        // closes. On other pages with a running download the progress view is just
                        // marked busy.
                        if (position == mEnterIndex && firstEnter) {
                            GmacsMediaActivity.this.finish();
                        } else {
                            String localPath = videoMsg.getLocalValidPath();
                            String netWorkPath = videoMsg.getNetworkPath();
                            if (TextUtils.isEmpty(localPath) && !TextUtils.isEmpty(netWorkPath)) {
                                if (ResumableDownloader.getDownloadState(netWorkPath, buildDownloadKey(videoMsg)) == DownloadState.loading) {
                                    progressView.setState(1);
                                }
                            }
                        }
                    }
                });
                thumbnailImage.setOnLongClickListener(longClickListener);
                thumbnailImage.loadImage(tw, th, thumbUrl, displayUrl);

                final ImageView close = (ImageView) item.findViewById(R.id.iv_close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WmdaAgent.onViewClick(v);
                        animateExit();
                    }
                });

                // Tapping the thumbnail toggles the close button and album launcher together.
                thumbnailImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WmdaAgent.onViewClick(v);
                        if (close.getVisibility() == View.VISIBLE) {
                            close.setVisibility(View.GONE);
                            if (albumLauncher != null) {
                                albumLauncher.setVisibility(View.GONE);
                            }

                        } else {
                            close.setVisibility(View.VISIBLE);
                            if (albumLauncher != null) {
                                albumLauncher.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

                // The video view calls these hooks to switch between the still cover (thumbnail
                // and progress) and the playing video. showCover does nothing once the activity is
                // finishing.
                videoView.setCoverListener(new WChatVideoView.CoverListener() {
                    @Override
                    public void showCover() {
                        if (!isFinishing()) {
                            thumbnailImage.setVisibility(View.VISIBLE);
                            progressView.setVisibility(View.VISIBLE);
                            videoView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void hideCover() {
                        thumbnailImage.setVisibility(View.GONE);
                        progressView.setVisibility(View.GONE);
                        if (albumLauncher != null) {
                            albumLauncher.setVisibility(View.GONE);
                        }
                        close.setVisibility(View.GONE);
                        videoView.setVisibility(View.VISIBLE);
                    }
                });


                // While playing, tapping the video shows the close button and launcher when the
                // player's controls are not shown, and hides them when they are.
                videoView.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WmdaAgent.onViewClick(v);
                        if (videoView.isControlsShown()) {
                            close.setVisibility(View.GONE);
                            if (albumLauncher != null) {
                                albumLauncher.setVisibility(View.GONE);
                            }
                        } else {
                            close.setVisibility(View.VISIBLE);
                            if (albumLauncher != null) {
                                albumLauncher.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

                itemViews.put(position, item);
                container.addView(item);
                return item;
            }
            return null;
        }

        /**
         * Detaches the page's download callback before removing the view. It then drops the page
         * from itemViews, so getViewAt returns null for it, and unbinds its drawables.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            GLog.e("pos", position + "destroyed");
            releaseMediaAt(position);
            View item = (View) object;
            container.removeView(item);
            itemViews.remove(position);
            unbindDrawables(item);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        View getViewAt(int index) {
            return itemViews.get(index);
        }

        // Clears background drawable callbacks and removes child views recursively
        private void unbindDrawables(View view) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        }

        /**
         * Called from onDestroy for the pages still alive. It only detaches callbacks and leaves
         * the views and map as they are.
         */
        public void destroy() {
            for (int i = 0; i < itemViews.size(); i++) {
                int index = itemViews.keyAt(i);
                releaseMediaAt(index);
            }
        }

        /**
         * Detaches the download callback of a video that is still being downloaded.
         */
        private void releaseMediaAt(int index) {
            IMMessage content = mediaMessages.get(index).getMsgContent();
            if (content instanceof IMVideoMsg) {
                IMVideoMsg videoMsg = (IMVideoMsg) content;
                String localPath = videoMsg.getLocalValidPath();
                String netWorkPath = videoMsg.getNetworkPath();
                if (TextUtils.isEmpty(localPath) && !TextUtils.isEmpty(netWorkPath)) {
                    ResumableDownloader.detachCallback(netWorkPath, buildDownloadKey(videoMsg));
                }
            }
        }
    }
}
