/*
 * Binds a list of media directories to album rows, each showing a cover image, the directory name
 * and how many media entries the directory holds. The list is kept by reference, and rows are
 * inflated once, then reused through a view holder stored in the row's tag.
 */
package com.android.gmacs.photo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.utils.GmacsEnvi;
import com.common.gmacs.utils.GmacsUtils;

import java.util.List;

public class AlbumDirectoryAdapter extends BaseAdapter {
    private Context mContext;
    private List<MediaDirectoryManager.MediaDirectory> directories;
    /**
     * Cover width in pixels, fixed at half the screen width when the adapter is built; for
     * example, 540 on a 1080-pixel-wide screen.
     */
    private int thumbSize = 0;

    private class DirectoryViewHolder {
        NetworkImageView icon;
        TextView nameView;
        TextView countView;
    }

    AlbumDirectoryAdapter(Context context, List<MediaDirectoryManager.MediaDirectory> directories) {
        this.mContext = context;
        this.directories = directories;
        thumbSize = GmacsEnvi.screenWidth / 2;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        if (null == directories) {
            return 0;
        }
        return directories.size();
    }

    @Override
    public Object getItem(int position) {
        return getDirectory(position);
    }

    public MediaDirectoryManager.MediaDirectory getDirectory(int position) {
        return directories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DirectoryViewHolder holder = null;
        // Only a newly inflated row is sized and has its views looked up. A recycled row gets its
        // holder back from the tag, so the sizing is already in place.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gmacs_item_album_directory, parent, false);
            holder = new DirectoryViewHolder();
            holder.icon = (NetworkImageView) convertView.findViewById(R.id.directory_icon);
            holder.icon.getLayoutParams().width = thumbSize;
            // The height is the width minus 24dp, so each cover is a little wider than it is tall.
            holder.icon.getLayoutParams().height = thumbSize - GmacsUtils.dipToPixel(24);
            holder.nameView = (TextView) convertView.findViewById(R.id.directory_name);
            holder.countView = (TextView) convertView.findViewById(R.id.count);
            convertView.setTag(holder);
        } else {
            holder = (DirectoryViewHolder) convertView.getTag();
        }
        String coverPath = directories.get(position).coverPath;
        // The placeholder and error images are set again on every bind, because a recycled row may
        // still hold another directory's settings.
        holder.icon.setDefaultImageResId(R.drawable.gmacs_bg_album_directory).setErrorImageResId(R.drawable.gmacs_bg_album_directory);
        holder.icon.setImageUrl(coverPath);
        // The count covers every entry in mediaPaths, video entries included.
        holder.countView.setText(String.valueOf(directories.get(position).mediaPaths.size()));
        String name = directories.get(position).directoryName;
        // A null or empty bucket name is replaced by a fixed label, so the row never shows blank
        // text.
        if (TextUtils.isEmpty(name)) {
            holder.nameView.setText("\u672a\u77e5");
        } else {
            holder.nameView.setText(name);
        }
        return convertView;
    }
}
