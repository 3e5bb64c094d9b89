/*
 * Groups local images into lists keyed by folder, held in one shared map. put takes the folder
 * from the image path, while add merges a whole list under any key, such as the FOLDER_ALL_IMAGES
 * entry. getAllFoldersPath lists the keys, putting that entry first, and getImagesByFolderPath
 * returns the list for a key. getFolderNameByPath turns a key into a display name.
 */
package com.dortefen.android.library.viewcomponents.imselectpicture;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.bangbang.uicomponents.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * the entity for add all selected image.
 * 
 */
public class ImageGallery {
    /**
     * Key for the list of all images rather than a real folder; getFolderNameByPath shows a string
     * resource for it instead of parsing it.
     */
    public static final String FOLDER_ALL_IMAGES = "&/*/%/$/@/#folder_all_images";

    private Map<String, List<LocalImage>> mMap = new HashMap<String, List<LocalImage>>();

    public void put( LocalImage imagePath) {
        if (imagePath != null ) {
            // For example, "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM"; a path with no '/' gives
            // null, and that image is dropped.
            String folderPath = getFolderPath(imagePath);
            if ( folderPath != null) {
                List<LocalImage> imageInSameFolder = mMap.get(folderPath);
                if (imageInSameFolder == null) {
                    imageInSameFolder = new ArrayList<LocalImage>();
                }
                imageInSameFolder.add(imagePath);
                mMap.put(folderPath, imageInSameFolder);
            }
        }
    }

    public boolean add(String key,List<LocalImage> value){
        if (value == null){
            return false;
        }
        if (mMap.containsKey(key)){
            List<LocalImage> temp = mMap.get(key);
            // An existing list is extended in place; for a new key the caller's own list object is
            // stored, so later add calls on that key change it too.
            temp.addAll(value);
        }else{
            mMap.put(key,value);
        }
        return true;
    }

    private String getFolderPath(LocalImage image) {
        String folderPath = null;

        String imagePath = image.path;
        int index = imagePath.lastIndexOf('/');
        if (index >= 0) {
            folderPath = imagePath.substring(0, index);
        }

        return folderPath;
    }

    public List<String> getAllFoldersPath() {
        List<String> temp = new ArrayList<String>();
        Set<String> keySet = mMap.keySet();
        for (String tmp : keySet) {
            if (FOLDER_ALL_IMAGES.equals(tmp)) {
                // Only the sentinel key is placed first; the other keys follow HashMap order,
                // which is unspecified.
                temp.add(0, tmp);
            } else {
                temp.add(tmp);
            }
        }

        return temp;
    }

    public List<LocalImage> getImagesByFolderPath(String folderPath) {
        if (TextUtils.isEmpty(folderPath)) {
            // A null or empty key returns null, as does a key with no entry.
            return null;
        }
        return mMap.get(folderPath);
    }


    /**
     * {@value #FOLDER_ALL_IMAGES},then folderName is all image;or folderName is
     * truly path,get the last point substring after '/' is it.
     * 
     */
    public static String getFolderNameByPath(Context context, String folderPath) {
        String folderName = null;
        if (!TextUtils.isEmpty(folderPath) && context != null) {
            if (FOLDER_ALL_IMAGES.equals(folderPath)) {
                folderName = context.getString(R.string.folder_all_images);
            } else {
                int start = folderPath.lastIndexOf(File.separatorChar);
                if (start >= 0 && start != folderPath.length()) {
                    // For example, "/sdcard/DCIM" gives "DCIM"; a path ending in the separator
                    // gives an empty name.
                    folderName = folderPath.substring(start + 1);
                } else {
                    // A path with no separator is returned unchanged; a null context or empty path
                    // leaves the result null.
                    folderName = folderPath;
                }
            }
        }
        return folderName;
    }
}
