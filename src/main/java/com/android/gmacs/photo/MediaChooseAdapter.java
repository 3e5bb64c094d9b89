/*
 * Grid adapter for choosing photos and videos, with four square cells per row and a checkbox in
 * each cell that adds the cell's entry to a shared selection list or removes it. A plain entry is
 * an image path. An entry that starts with '#' is an encoded video, and its thumbnail path and
 * duration are cut out of the string at marker substrings. Selecting a video is refused with a
 * dialog if it runs longer than 300 seconds or if its larger side is 2000 pixels or more. Any new
 * selection is refused with a toast once mMaxCount entries are chosen. After each add or remove,
 * the listener receives the new selected count.
 */
package com.android.gmacs.photo;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.widget.GmacsDialog;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.utils.GmacsEnvi;
import com.common.gmacs.utils.GmacsUtils;
import com.common.gmacs.utils.StringUtil;
import com.common.gmacs.utils.ToastUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

public class MediaChooseAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<String> items;
    /**
     * Selection list shared with the caller and changed in place. Membership uses string equality,
     * so for a video the whole encoded string, thumbnail part included, has to match.
     */
    private ArrayList<String> selectedItems;
    private int mMaxCount; //最多可选择多少个照片或视频
    private final int itemSize;
    /**
     * Built the first time a video is refused, then reused for both refusal reasons.
     */
    private GmacsDialog.Builder dialog;

    private static class ViewHolder2 {
        NetworkImageView imageView;
        ImageView checkBox;
        ImageView videoIcon;
        TextView durationText;
    }

    MediaChooseAdapter(Context context, ArrayList<String> data, ArrayList<String> photos, int maxCount) {
        mContext = context;
        items = data;
        selectedItems = photos;
        mMaxCount = maxCount;
        // Fits four cells and five 4dp gaps across the screen. For example, if dipToPixel(4) gives
        // 12 on a 1080-pixel screen, (1080 - 60) / 4 = 255 pixels per cell.
        itemSize = (GmacsEnvi.screenWidth - 5 * GmacsUtils.dipToPixel(4)) / 4;
    }

    public void setSelectionListener(OnSelectionChangedListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (position < 0 || position > items.size()) {
            return null;
        }
        ViewHolder2 holder = null;
        if (convertView != null) {
            holder = (ViewHolder2) convertView.getTag();
        } else {
            holder = new ViewHolder2();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gmacs_item_album_choose, parent, false);
            // Both sides are set to itemSize so every cell is square, whatever the layout file
            // declares.
            convertView.getLayoutParams().width = itemSize;
            convertView.getLayoutParams().height = itemSize;
            initHolder(holder, convertView);
            convertView.setTag(holder);
        }
        String data = items.get(position);
        // The '#' prefix marks an encoded video string. A null entry is treated as an image.
        boolean isVideo = data != null && data.startsWith("#");
        holder.imageView.setDefaultImageResId(R.color.gray_ebebeb).setErrorImageResId(R.color.gray_ebebeb);
        if (isVideo) {
            // Takes the number after the last "&duration&". For
            // "#/v.mp4$thumbnail$/t.jpg@thumbnail_w@90%thumbnail_h%160&duration&75" that is 75
            // seconds, which is then shown as clock time.
            String duration = StringUtil.secondsToClockTime(StringUtil.parseInt(data.substring(data.lastIndexOf("&duration&") + "&duration&".length())));
            holder.videoIcon.setVisibility(View.VISIBLE);
            holder.durationText.setText(duration);
            // The thumbnail path lies between "$thumbnail$" and "@thumbnail_w@", which is "/t.jpg"
            // in the example above. It is empty until the background thumbnail task fills it in,
            // so the gray default shows until then.
            String thumbPath = data.substring(data.indexOf("$thumbnail$") + "$thumbnail$".length(),
                    data.lastIndexOf("@thumbnail_w@"));
            holder.imageView.setImageUrl(thumbPath);
        } else {
            holder.videoIcon.setVisibility(View.GONE);
            // Clears the duration text a recycled video cell would otherwise keep.
            holder.durationText.setText(null);
            holder.imageView.setImageUrl(data);
        }
        // The click listener is attached once per cell view, so it reads the cell's current
        // position from this tag, which stays correct after the view is recycled.
        holder.checkBox.setTag(position);
        holder.checkBox.setImageResource(selectedItems.contains(data) ? R.drawable.gmacs_btn_checkbox_checked : R.drawable.gmacs_btn_checkbox_unchecked);

        return convertView;
    }

    private void initHolder(final ViewHolder2 holder, View convertView) {
        holder.imageView = (NetworkImageView) convertView.findViewById(R.id.image_view);
        holder.checkBox = (ImageView) convertView.findViewById(R.id.checkbox);
        holder.videoIcon = (ImageView) convertView.findViewById(R.id.video_icon);
        holder.durationText = (TextView) convertView.findViewById(R.id.duration);
        // Asks the image view to load images at cell size.
        holder.imageView.setViewWidth(itemSize).setViewHeight(itemSize);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // The position is read at click time from the tag set in getView.
                int index = (int) v.getTag();
                String data = items.get(index);
                // 选中情况
                if (!selectedItems.contains(data)) {
                    //限制视频质量
                    if (data.startsWith("#")) {
                        //先限制视频的时长
                        int duration = StringUtil.parseInt(data.substring(data.lastIndexOf("&duration&") + "&duration&".length()));
                        // Videos longer than 300 seconds (five minutes) cannot be selected; the
                        // check runs before the file is opened.
                        if (duration > 300) {
                            // The dialog is inflated and sized only once, at 72% of the screen
                            // width; for example, 1080 * 0.72 = 777.6 rounds to 778 pixels.
                            if (dialog == null) {
                                final View view = LayoutInflater.from(mContext).inflate(R.layout.gmacs_dialog_album_video, null);
                                TextView content = (TextView) view.findViewById(R.id.message);
                                content.setText(R.string.send_video_not_allowed_because_of_exceeding_time_limit);
                                view.findViewById(R.id.neu_btn).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        WmdaAgent.onViewClick(v);
                                        dialog.cancel();
                                    }
                                });
                                dialog = new GmacsDialog.Builder(mContext, 5).setCustomView(view).setCancelable(false);
                                dialog.create().setSize(Math.round((float) GmacsEnvi.screenWidth * 0.72F), -2);
                            }
                            // The message is set again before showing because the dialog may first
                            // have been built for the resolution case. Skipping the call while the
                            // dialog is showing keeps it from being shown twice.
                            if (!dialog.isShowing()) {
                                TextView content = (TextView) dialog.getContentView().findViewById(R.id.message);
                                content.setText(R.string.send_video_not_allowed_because_of_exceeding_time_limit);
                                dialog.show();
                            }
                            return;
                        }
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        // Drops the leading '#' and everything from "$thumbnail$" on, which leaves
                        // the video file path.
                        mediaMetadataRetriever.setDataSource(data.substring(1, data.indexOf("$thumbnail$")));
                        //通过视频的宽高来限制视频的清晰度
                        String widthString = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        String heighString = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        // Both sides start at 2000, so a video whose size metadata is missing
                        // fails the resolution check below and is refused.
                        int width = 2000;
                        int heigh = 2000;
                        if (widthString != null) {
                            width = StringUtil.parseInt(widthString);
                        }
                        if (heighString != null) {
                            heigh = StringUtil.parseInt(heighString);
                        }
                        try {
                            // release() declares IOException from API 29 on.
                            mediaMetadataRetriever.release();
                        } catch (java.io.IOException ignored) {
                        }
                        // The larger side decides the result: 1920x1080 passes, but 3840x2160 or
                        // exactly 2000 on either side is refused.
                        if (Math.max(width, heigh) >= 2000) {
                            if (dialog == null) {
                                final View view = LayoutInflater.from(mContext).inflate(R.layout.gmacs_dialog_album_video, null);
                                TextView content = (TextView) view.findViewById(R.id.message);
                                content.setText(R.string.send_video_not_allowed_because_of_exceeding_resolution_limit);
                                view.findViewById(R.id.neu_btn).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        WmdaAgent.onViewClick(v);
                                        dialog.cancel();
                                    }
                                });
                                dialog = new GmacsDialog.Builder(mContext, 5).setCustomView(view).setCancelable(false);
                                dialog.create().setSize(Math.round((float) GmacsEnvi.screenWidth * 0.72F), -2);
                            }
                            if (!dialog.isShowing()) {
                                TextView content = (TextView) dialog.getContentView().findViewById(R.id.message);
                                content.setText(R.string.send_video_not_allowed_because_of_exceeding_resolution_limit);
                                dialog.show();
                            }
                            return;
                        }
                    }
                    // The cap applies only to new selections; removing a selection is always
                    // allowed.
                    if (selectedItems.size() >= mMaxCount) {
                        ToastUtil.showToast(String.format(mContext.getString(R.string.reach_send_max), mMaxCount));
                        return;
                    }
                    selectedItems.add(data);
                    holder.checkBox.setImageResource(R.drawable.gmacs_btn_checkbox_checked);
                } else {
                    // 取消选择
                    selectedItems.remove(data);
                    holder.checkBox.setImageResource(R.drawable.gmacs_btn_checkbox_unchecked);
                }
                // Runs after both an add and a remove, but not when a selection is refused, since
                // those paths return early.
                if (items != null && selectionListener != null && index < items.size()) {
                    selectionListener.onSelectionCountChanged(selectedItems.size());
                }
            }
        });
    }

    public interface OnSelectionChangedListener {
        void onSelectionCountChanged(int selectedCount);
    }

    private OnSelectionChangedListener selectionListener;
}
