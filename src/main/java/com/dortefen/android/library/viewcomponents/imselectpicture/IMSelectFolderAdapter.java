/*
 * Lists the local image folders known to an ImageGallery, with one row per folder path. Each row
 * shows the folder's name, its image count, and its first image as a thumbnail, and the row at the
 * selected position gets a marker. Data comes in through a constructor or setData, and selection
 * is set through setSelected. Neither call refreshes the list itself, so the caller has to notify
 * the adapter afterwards.
 */
package com.dortefen.android.library.viewcomponents.imselectpicture;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import car.wuba.saas.image.GlideLoader;

import com.dortefen.android.library.utils.GlideDisplayerUtils;
import com.dortefen.bangbang.uicomponents.IMImageView;
import com.dortefen.bangbang.uicomponents.IMTextView;
import com.dortefen.bangbang.uicomponents.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：本地图片文件夹列表适配器类
 */
public class IMSelectFolderAdapter extends BaseAdapter {

    private Context mContext;
    private ImageGallery mImageGallery;
    private List<String> mFolderPathList; // 记录目录路径列表
    /**
     * Not reset by setData, so it can exceed a new, shorter folder list, and then no row shows the
     * marker.
     */
    private int mPositionSelected = 0; // 被选中的目录的位置，默认为第一个

    public IMSelectFolderAdapter(Context context) {
        this.mContext = context;
        mImageGallery = new ImageGallery();
        mFolderPathList = new ArrayList<String>();
    }

    /**
     * Leaves mContext null; getView later fills it from the parent view.
     */
    public IMSelectFolderAdapter(ImageGallery folderImagePath) {
        this.mImageGallery = folderImagePath;
        this.mFolderPathList = mImageGallery.getAllFoldersPath();
    }

    /**
     * Replaces the gallery and the folder list without calling notifyDataSetChanged.
     */
    public void setData(ImageGallery folderImagePath) {
        this.mImageGallery = folderImagePath;
        this.mFolderPathList = mImageGallery.getAllFoldersPath();
    }

    @Override
    public int getCount() {
        return mFolderPathList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFolderPathList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Needed when the adapter was built from an ImageGallery, since inflation and string
        // lookup both need a Context.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        ViewHolder holder;
        // Rows are recycled; the holder caches the child views so findViewById runs only when a
        // row is first created.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_picture_folder, null);
            holder = new ViewHolder();
            holder.tvFolderName = (IMTextView) convertView.findViewById(R.id.tv_folder_name);
            holder.tvFolderImagesCount = (IMTextView) convertView.findViewById(R.id.tv_folder_images_count);
            holder.ivFolder = (IMImageView) convertView.findViewById(R.id.iv_folder);
            holder.ivFolderSelected = (IMImageView) convertView.findViewById(R.id.iv_folder_selected);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        // 显示目录名

        String folderPath = mFolderPathList.get(position);
        String folderName = ImageGallery.getFolderNameByPath(mContext, folderPath);
        holder.tvFolderName.setText(folderName);
        // 显示该目录中的图片数量
        int count = 0;
        String path = null;
        List<LocalImage> images = mImageGallery.getImagesByFolderPath(folderPath);
        // A folder with no images, or a null image list, shows count 0 and no thumbnail.
        if(images != null && !images.isEmpty()) {
            count = images.size();
            path = images.get(0).getPath();
        }

        holder.tvFolderImagesCount.setText(mContext.getString(R.string.select_picture_images_count, count));
        //显示第一张图片
        if (path != null) {
            GlideLoader.getInstance().buildDisplayer(GlideDisplayerUtils.getDefaultDisplayer())
                    .displayImage(holder.ivFolder, Uri.fromFile(new File(path)));
        } else {
            // Clears the image so that a recycled row does not keep the previous folder's
            // thumbnail.
            holder.ivFolder.setImageDrawable(null);
        }
        // 显示是否被选择
        if(mPositionSelected == position){
            holder.ivFolderSelected.setVisibility(View.VISIBLE);
        } else {
            holder.ivFolderSelected.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        private IMTextView tvFolderName; // 目录名
        private IMTextView tvFolderImagesCount; // 图片数量
        private IMImageView ivFolder; // 第一张图片
        private IMImageView ivFolderSelected; // 是否被选中
    }

    /**
     * 设置被选中的目录
     * @param position 被选中目录的position
     */
    public void setSelected(int position){
        // Out-of-range positions are ignored; for example, with 3 folders, position 3 or -1 leaves
        // the current selection unchanged.
        if(position >= 0 && position < getCount()) {
            mPositionSelected = position;
        }
    }

    /**
     * 获取被选中的目录的position
     */
    public int getSelected(){
        return mPositionSelected;
    }

}
