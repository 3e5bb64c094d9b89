/*
 * Binds a list of AlbumBlock rows to a ListView, each row showing up to four image or video
 * thumbnails from a slice of the block's messageList, with an optional timestamp label or a
 * contact/group header above them. getItemViewType picks one of three layouts, and getView reuses
 * a ViewHolder2 whose four thumbnail slots, video marks and duration labels are built in code by
 * initViews, then fills them from the block's messages. The adapter registers itself as the click
 * listener of every row's WChatAlbumImageLayout. The row position stored there on each bind comes
 * back in onImageClick, which opens GmacsMediaActivity for a thumbnail or
 * WChatAlbumBrowserActivity for the "more" overlay. Thumbnail sizes are computed once in the
 * constructor, shared by all rows and also passed to the media screen.
 */
package com.android.gmacs.album.view;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.album.model.AlbumBlock;
import com.android.gmacs.chat.view.bubble.PictureMessageView;
import com.android.gmacs.chat.view.bubble.VideoMsgItem;
import com.android.gmacs.compress.StoragePaths;
import com.android.gmacs.photo.WChatAlbumImageLayout;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMImageMsg;
import com.common.gmacs.msg.data.IMVideoMsg;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.utils.BitmapUtil;
import com.common.gmacs.utils.GmacsEnvi;
import com.common.gmacs.utils.ImageUtil;
import com.common.gmacs.utils.StringUtil;

import java.util.List;

public class AlbumAdapter extends BaseAdapter implements WChatAlbumImageLayout.ImageClickListener {
    /**
     * Per-row view cache stored as the row view's tag: the three arrays hold four slots, one per
     * thumbnail position, while avatar and name are filled only for the group-info layout and
     * timestamp only for the two header layouts.
     */
    private static class ViewHolder2 {
        WChatAlbumImageLayout imageLayout;
        NetworkImageView[] images;
        ImageView[] videoIcons;
        TextView[] durations;
        TextView loadMore;

        NetworkImageView avatar;
        TextView name;
        TextView timestamp;
    }

    /**
     * Kept by reference, so the caller's later changes to the list show up once the adapter is
     * notified.
     */
    private List<AlbumBlock> albumItems;
    private Activity activity;

    private final int TYPE_IMAGE = 0;
    private final int TYPE_TIMESTAMP = 1;
    private final int TYPE_GROUP_INFO = 2;

    private final int imageSize;
    private final int edgeImageWidth;

    /**
     * When false, a block with a positive sizeHint gets a "more" overlay on its last thumbnail,
     * and a tapped thumbnail opens as a single media item rather than the whole list.
     */
    private boolean isAlbumMode;

    AlbumAdapter(Activity activity, boolean isAlbumMode, List<AlbumBlock> albumItems) {
        this.activity = activity;
        this.isAlbumMode = isAlbumMode;
        this.albumItems = albumItems;

        // Four thumbnails share the width left after three paddings; e.g. a 1080 px screen with 8
        // px padding gives (1080 - 24) / 4 = 264.
        imageSize = (GmacsEnvi.screenWidth
                - this.activity.getResources().getDimensionPixelOffset(R.dimen.album_image_padding) * 3) / 4;

        // The first and fourth slots take half of what remains after two middle thumbnails and
        // three paddings, so they absorb any rounding leftover; with the numbers above, (1080 -
        // 528 - 24) / 2 = 264.
        edgeImageWidth = (this.activity.getResources().getDisplayMetrics().widthPixels
                - imageSize * 2 - 3 * this.activity.getResources().getDimensionPixelOffset(R.dimen.album_image_padding)) / 2;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three TYPE_ constants so ListView only hands back a convertView inflated
        // for the same type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        AlbumBlock albumItem = getAlbumItem(position);

        // Checked before the label, so a block starting at index 0 always gets the header layout
        // even when its label is empty.
        if(albumItem.startIndex == 0) {
            return TYPE_GROUP_INFO;
        }

        if(!TextUtils.isEmpty(albumItem.label)) {
            return TYPE_TIMESTAMP;
        }

        return TYPE_IMAGE;
    }

    @Override
    public int getCount() {
        return albumItems.size();
    }

    @Override
    public Object getItem(int position) {
        return getAlbumItem(position);
    }

    public AlbumBlock getAlbumItem(int position) {
        return albumItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = null;
        ViewHolder2 holder;
        if (convertView != null) {
            // Safe to reuse without re-inflating: ListView only passes back views of the same view
            // type, so the holder's header fields match the layout.
            holder = (ViewHolder2) convertView.getTag();
            view = convertView;
        } else {
            holder = new ViewHolder2();
            holder.images = new NetworkImageView[4];
            holder.videoIcons = new ImageView[4];
            holder.durations = new TextView[4];
            switch (type) {
                case TYPE_IMAGE:
                default:
                    view = LayoutInflater.from(activity)
                            .inflate(R.layout.wchat_album_list_item_image, parent, false);
                    break;
                case TYPE_TIMESTAMP:
                    view = LayoutInflater.from(activity)
                            .inflate(R.layout.wchat_album_list_item_timestamp, parent, false);
                    holder.timestamp = (TextView) view.findViewById(R.id.album_timestamp);
                    break;
                case TYPE_GROUP_INFO:
                    view = LayoutInflater.from(activity)
                            .inflate(R.layout.wchat_album_list_item_groupinfo_timestamp, parent, false);
                    holder.avatar = (NetworkImageView) view.findViewById(R.id.album_avatar);
                    holder.name = (TextView) view.findViewById(R.id.album_name);
                    holder.timestamp = (TextView) view.findViewById(R.id.album_timestamp);
                    break;
            }
            // Creates the thumbnail views with zero-size layout params, so the widths and heights
            // set in the loop below are their only size.
            initViews(holder, view);
            for (int i = 0; i < 4; i++) {
                // The middle slots get imageSize while the edge slots get edgeImageWidth; all four
                // stay imageSize tall.
                if (i != 0 && i != 3) {
                    holder.images[i].getLayoutParams().width = imageSize;
                } else {
                    holder.images[i].getLayoutParams().width = edgeImageWidth;
                }
                holder.images[i].getLayoutParams().height = imageSize;
            }
            view.setTag(holder);
        }

        // 告知 imageLayout 当前 viewholder 对应的数据项
        holder.imageLayout.setRowPosition(position);

        AlbumBlock albumItem = getAlbumItem(position);

        // 设置图片的 group title
        if (type != TYPE_IMAGE) {
            // Guarded by type because holder.timestamp is only looked up in the two header layouts
            // and stays null for image rows.
            holder.timestamp.setText(albumItem.label);
        }
        if (type == TYPE_GROUP_INFO) {
            // Groups fall back to a mosaic of member avatars when the group has no avatar of its
            // own; a single user always uses its own avatar URL.
            if (albumItem.userInfo instanceof Group) {
                holder.avatar.setDefaultImageResId(R.drawable.gmacs_ic_groups_entry)
                        .setErrorImageResId(R.drawable.gmacs_ic_groups_entry);
                if (TextUtils.isEmpty(albumItem.getAvatar())) {
                    holder.avatar.setImageUrls(albumItem.getMemberAvatars());
                } else {
                    holder.avatar.setImageUrl(albumItem.getAvatar());
                }
            } else {
                holder.avatar.setDefaultImageResId(R.drawable.gmacs_ic_default_avatar)
                        .setErrorImageResId(R.drawable.gmacs_ic_default_avatar)
                        .setImageUrl(albumItem.getAvatar());
            }
            holder.name.setText(albumItem.getName());
        }

        // 默认不绘制“查看更多”
        holder.imageLayout.setLoadMorePosition(-1);

        if (!isAlbumMode) {
            holder.loadMore.setVisibility(View.GONE);

            if (albumItem.sizeHint > 0) {
                // endIndex - startIndex is the zero-based slot of the block's last message; e.g.
                // startIndex 8, endIndex 11 puts the overlay on slot 3.
                int currentImageViewId = holder.images[albumItem.endIndex - albumItem.startIndex].getId();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.loadMore.getLayoutParams();
                // Aligning all four edges to that thumbnail makes the label cover it exactly;
                // re-adding a rule for the same verb replaces the old anchor on recycled views.
                lp.addRule(RelativeLayout.ALIGN_LEFT, currentImageViewId);
                lp.addRule(RelativeLayout.ALIGN_TOP, currentImageViewId);
                lp.addRule(RelativeLayout.ALIGN_RIGHT, currentImageViewId);
                lp.addRule(RelativeLayout.ALIGN_BOTTOM, currentImageViewId);

                holder.loadMore.setText(parent.getResources().getString(R.string.album_more_image, albumItem.sizeHint));
                holder.loadMore.setVisibility(View.VISIBLE);
                holder.loadMore.setLayoutParams(lp);

                // Tells the image layout which slot should report clicks with loadMore set, which
                // routes them to the album browser branch of onImageClick.
                holder.imageLayout.setLoadMorePosition(albumItem.endIndex - albumItem.startIndex);
            }
        }

        // 设置图片属性
        for (int i = 0; i < 4; i++) {
            // The block covers messageList indices startIndex through endIndex inclusive, so a
            // block with startIndex 4 and endIndex 6 shows slots 0 to 2 and hides slot 3.
            if (i <= albumItem.endIndex - albumItem.startIndex) {
                holder.images[i].setVisibility(View.VISIBLE);
                holder.images[i].setDefaultImageResId(R.drawable.wchat_ic_album_image_loading);
                holder.images[i].setErrorImageResId(R.drawable.wchat_ic_album_image_error);
                // Default size hints used until the image or video branch below replaces them with
                // scaled sizes; other message types keep these.
                holder.images[i].setImageHeight(imageSize);
                holder.images[i].setImageWidth(imageSize);
                IMMessage messageContent = albumItem.messageList.get(
                        albumItem.startIndex + i).getMsgContent();

                if (messageContent instanceof IMImageMsg) {
                    IMImageMsg imageMessage = (IMImageMsg) messageContent;
                    // Element 0 and 1 become the view's width and height hints; elements 3 and 2
                    // are passed on to ImageUtil.makeUpUrl for the remote fallback.
                    int[] size = BitmapUtil.getScaleSize(imageMessage.getWidth(), imageMessage.getHeight(),
                            PictureMessageView.PIC_MAX_WIDTH, PictureMessageView.PIC_MAX_HEIGHT, PictureMessageView.PIC_MIN_SIZE,
                            PictureMessageView.PIC_MIN_SIZE);
                    // 先设置好 view 的宽高
                    holder.images[i].setImageWidth(size[0]);
                    holder.images[i].setImageHeight(size[1]);
                    String localPath = imageMessage.getLocalPath();
                    // A non-empty local path is loaded directly; otherwise the network path goes
                    // through makeUpUrl with the scaled dimensions.
                    if (!TextUtils.isEmpty(localPath)) {
                        holder.images[i].setImageUrl(localPath);
                    } else {
                        String netPath = imageMessage.getNetworkPath();
                        holder.images[i].setImageUrl(ImageUtil.makeUpUrl(netPath, size[3], size[2]));
                    }
                    // Hidden explicitly because a recycled slot may have shown a video before.
                    holder.videoIcons[i].setVisibility(View.GONE);
                    holder.durations[i].setVisibility(View.GONE);
                } else if (messageContent instanceof IMVideoMsg) {
                    IMVideoMsg videoMsg = (IMVideoMsg) messageContent;
                    int[] size = BitmapUtil.getScaleSize(videoMsg.getThumbnailWidth(), videoMsg.getThumbnailHeight(),
                            VideoMsgItem.videoThumbWidth, VideoMsgItem.videoThumbHeight, VideoMsgItem.videoMinSize,
                            VideoMsgItem.videoMinSize);
                    // 先设置好 view 的宽高
                    holder.images[i].setImageWidth(size[0]);
                    holder.images[i].setImageHeight(size[1]);
                    // 视频类型，优先取视频的本地缩略图路径，没有的话取网络图片
                    String localThumbPath = videoMsg.getThumbnailLocalUrl();
                    if (!TextUtils.isEmpty(localThumbPath)) {
                        holder.images[i].setImageUrl(localThumbPath);
                    } else {
                        holder.images[i].setImageUrl(ImageUtil.makeUpUrl(videoMsg.getThumbnailUrl(), size[3], size[2]));
                    }
                    holder.videoIcons[i].setVisibility(View.VISIBLE);
                    holder.durations[i].setVisibility(View.VISIBLE);
                    // The duration in seconds is formatted as a clock string beneath the video
                    // mark.
                    holder.durations[i].setText(StringUtil.secondsToClockTime(videoMsg.getDuration()));
                }
            } else {
                // Unused slots are hidden along with their mark and label so a shorter block does
                // not show stale thumbnails.
                holder.images[i].setVisibility(View.GONE);
                holder.videoIcons[i].setVisibility(View.GONE);
                holder.durations[i].setVisibility(View.GONE);
            }
        }

        // 一行满4张时第4张靠父布局右侧对齐
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.images[3].getLayoutParams();
        // A full row has four items (difference 3); otherwise the rule is removed with value 0,
        // because a recycled row may still carry it from a full block.
        if (albumItem.endIndex - albumItem.startIndex == 3) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        }

        return view;
    }

    /**
     * Builds the four thumbnail slots in code, each image chained RIGHT_OF the previous one with a
     * freshly generated id, plus a video mark on its bottom-left corner and a duration label to
     * the mark's right.
     */
    private void initViews(ViewHolder2 holder, View view) {
        holder.imageLayout = (WChatAlbumImageLayout) view.findViewById(
                R.id.album_image_container);
        int padding = activity.getResources().getDimensionPixelOffset(R.dimen.album_image_padding);
        int iconPadding = activity.getResources().getDimensionPixelOffset(R.dimen.album_video_icon_padding);
        int topPadding = activity.getResources().getDimensionPixelOffset(R.dimen.album_duration_padding);
        // Holds the id of the image just added so the next image, the mark and the label can
        // anchor to it.
        int preId = 0;
        for (int i = 0; i < 4; i++) {
            //图片
            RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(0, 0);
            holder.images[i] = new NetworkImageView(activity);
            holder.images[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (i > 0) {
                // Only images after the first get a left margin, matching the three paddings the
                // constructor subtracts from the width.
                imgLayoutParams.setMargins(padding, padding, 0, 0);
                imgLayoutParams.addRule(RelativeLayout.RIGHT_OF, preId);
            } else {
                imgLayoutParams.setMargins(0, padding, 0, 0);
            }
            preId = StoragePaths.generateViewId();
            holder.images[i].setId(preId);
            // Inserting at index i keeps the four images as the first four children, ahead of the
            // marks and labels appended later, which are therefore drawn over them.
            holder.imageLayout.addView(holder.images[i], i, imgLayoutParams);
            //mark
            holder.videoIcons[i] = new ImageView(activity);
            holder.videoIcons[i].setImageResource(R.drawable.gmacs_ic_video_file);
            RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            iconLayoutParams.setMargins(iconPadding, 0, 0, iconPadding);
            iconLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, preId);
            iconLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, preId);
            int markId = StoragePaths.generateViewId();
            holder.videoIcons[i].setId(markId);
            holder.imageLayout.addView(holder.videoIcons[i], iconLayoutParams);
            //时长
            holder.durations[i] = new TextView(activity);
            holder.durations[i].setTextColor(activity.getResources().getColor(R.color.album_duration));
            holder.durations[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, activity
                    .getResources().getDimensionPixelSize(R.dimen.album_duration_text_size));
            RelativeLayout.LayoutParams tvLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tvLayoutParams.setMargins(topPadding, 0, 0, topPadding);
            tvLayoutParams.addRule(RelativeLayout.RIGHT_OF, markId);
            tvLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, preId);
            holder.imageLayout.addView(holder.durations[i], tvLayoutParams);
        }

        // The "more" label comes from the inflated layout, unlike the thumbnails, and is
        // repositioned per bind in getView.
        holder.loadMore = (TextView) view.findViewById(R.id.album_load_more);

        WChatAlbumImageLayout imageLayout = (WChatAlbumImageLayout) view.findViewById(R.id.album_image_container);
        // Every inflated row reports its clicks back to this adapter.
        imageLayout.setOnImageClickListener(this);
    }

    /**
     * Uptime of the last accepted thumbnail click, used to drop repeats within 500 ms.
     */
    private long lastClickTime;

    @Override
    public void onImageClick(int position, int index, int viewX, int viewY, boolean loadMore) {
        if (!loadMore) {
            // Only thumbnail clicks are debounced; uptimeMillis does not jump when the wall clock
            // changes.
            if (SystemClock.uptimeMillis() - lastClickTime < 500) {
                return;
            }
            lastClickTime = SystemClock.uptimeMillis();

            // 跳转到图片详情
            Intent intent = new Intent();
            AlbumBlock albumItem = getAlbumItem(position);
            // Ignores taps on slots beyond the block's last message.
            if (albumItem.startIndex + index <= albumItem.endIndex) {
                Message message = albumItem.messageList.get(albumItem.startIndex + index);
                Message.MessageUserInfo userInfo = message.getTalkOtherUserInfo();
                intent.putExtra("userId", userInfo.mUserId);
                intent.putExtra("userSource", userInfo.mUserSource);
                // Outside album mode the media screen gets only the tapped message, with a count
                // of 1 and both ids equal to it.
                if (!isAlbumMode) {
                    intent.putExtra("beginLocalId", message.mLocalId);
                    intent.putExtra("mediaLocalId", message.mLocalId);
                    intent.putExtra("mediaCount", 1);
                } else {
                    // In album mode the whole messageList is offered, starting from its first
                    // message and opening at the tapped one.
                    intent.putExtra("mediaCount", albumItem.messageList.size());
                    intent.putExtra("mediaLocalId", message.mLocalId);
                    intent.putExtra("beginLocalId", albumItem.messageList.get(0).mLocalId);
                }
                intent.putExtra("x", viewX);
                intent.putExtra("y", viewY);
                // The thumbnail's screen position and size are passed to the media screen, using
                // imageSize even for the wider edge slots.
                intent.putExtra("width", imageSize);
                intent.putExtra("height", imageSize);
                intent.putExtra("launchedFromAlbum", true);
                intent.setClass(activity, GmacsMediaActivity.class);
                activity.startActivity(intent);
            }
        } else {
            // 跳转到图片合集
            AlbumBlock albumItem = getAlbumItem(position);
            // The user info is reached through the message object held by the slot's content, not
            // by calling getTalkOtherUserInfo on the list entry directly.
            Message.MessageUserInfo userInfo = albumItem.messageList.get(
                    albumItem.startIndex + index)
                    .getMsgContent().message.getTalkOtherUserInfo();
            Intent intent = new Intent(activity, WChatAlbumBrowserActivity.class);
            intent.putExtra("userId", userInfo.mUserId);
            intent.putExtra("userSource", userInfo.mUserSource);
            // The browser screen is keyed only by user id and source, with the block's display
            // name as its title.
            intent.putExtra("albumTitle", albumItem.getName());
            activity.startActivity(intent);
        }
    }
}
