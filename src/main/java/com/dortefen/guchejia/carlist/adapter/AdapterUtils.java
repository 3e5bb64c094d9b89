/*
 * Helpers that fill list-row widgets from a row's string values. JSON-array strings become an
 * icon, a label check or a joined text, and image views, text fields and bordered tags get their
 * content, size and load state. The static setIcon, setBorder and lenCount need no instance.
 */
package com.dortefen.guchejia.carlist.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.carlist.adapter.ListDataAdapter.ListRecomViewHolder;
import com.dortefen.guchejia.carlist.utils.AnimationUtils;
import com.dortefen.guchejia.utils.DeviceInfoUtils;
import com.dortefen.loginsdk.utils.PreImageCacheLoader;

import java.util.HashMap;

import org.json.JSONArray;

public class AdapterUtils {
    private Context mContext;

    public AdapterUtils(Context context) {
        this.mContext = context;
    }

    /**
     * Reads the first element of a JSON array such as ["icon_jing"] and looks it up in mIcons. An
     * empty string hides the image, and so does any exception, including invalid JSON or an empty
     * array.
     */
    public void dealIcon(ImageView img, String strValue, HashMap<String, Integer> mIcons) {
        if (TextUtils.isEmpty(strValue)) {
            img.setVisibility(View.GONE);
            return;
        }
        JSONArray array;
        try {
            array = new JSONArray(strValue);
            Integer icon = mIcons.get(array.getString(0));
            if (icon == null) {
                img.setVisibility(View.GONE);
            }
            img.setVisibility(View.VISIBLE);
            img.setImageResource(icon);
        } catch (Exception e) {
            img.setVisibility(View.GONE);
        }
    }

    /**
     * True only for valid JSON that is a non-empty array; "[]" and text that cannot be parsed both
     * give false.
     */
    public boolean hasALable(String strValue) {
        if (TextUtils.isEmpty(strValue)) {
            return false;
        } else {
            try {
                JSONArray array = new JSONArray(strValue);
                if (array.length() > 0) {
                    return true;
                }
                return false;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so an empty field still keeps its space in the row layout.
     */
    public void setContent(TextView view, String content) {

        if (TextUtils.isEmpty(content)) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(content);
        }
    }

    /**
     * Joins both parts with "-", and if one part is empty returns the other alone, so ("a", "")
     * gives "a" and ("a", "b") gives "a-b".
     */
    public String generaShenfen(String workage, String citysex) {
        if (TextUtils.isEmpty(citysex)) {
            return workage;
        }
        if (TextUtils.isEmpty(workage)) {
            return citysex;
        }

        return workage + "-" + citysex;
    }

    /**
     * Each array element is a key into con, and keys with a missing or empty value are skipped.
     * Example: ["k1","k2","k3"] with con {k1:"A", k2:"B"} builds "A-B-", and the trailing "-" is
     * cut to give "A-B". With isSpecial the separator is a space, so "A B " is trimmed to "A B".
     * Invalid JSON or an empty value gives "".
     */
    public String generaPinJieInfo(String value, HashMap<String, String> con, boolean isSpecial) {
        String result = "";
        String space = "-";
        if (isSpecial) {
            space = " ";
        }
        if (TextUtils.isEmpty(value)) {
            return result;
        }
        try {
            JSONArray array = new JSONArray(value);
            int num = array.length();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < num; i++) {
                String strValue = con.get(array.getString(i));
                if (TextUtils.isEmpty(strValue))
                    continue;
                if (i < num - 1) {
                    sb.append(strValue);
                    sb.append(space);
                } else {
                    sb.append(strValue);
                }
            }
            result = sb.toString().trim();

            result = result.toString();

            if ("-".equals(result)) {
                return "";
            }

            if (result.endsWith("-")) {
                return result.substring(0, result.length() - 1);
            }

            return result;
        } catch (Exception e) {
            return "";
        }
    }

    public void initImageParams(Context context, ImageView img) {

        //设置Imageview的宽高
        android.graphics.Point p = DeviceInfoUtils.getDisplayMetrics(context);
        // The height is the screen width less 60, divided by 4.6 and rounded, and the width
        // matches the parent. Example: a 1080-pixel-wide screen gives 1020 / 4.6 = 221.7, so 222
        // pixels.
        int width = p.x - 60;
        Float f = width / 4.6f;
        int h = Math.round(f);

        android.widget.RelativeLayout.LayoutParams params =
                new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                        h);

        img.setLayoutParams(params);

    }

    public void bindImage(ImageView testimage, Bitmap bitmapValue, PreImageCacheLoader.ImageState imageState,
            boolean isAD, boolean cityTag) {

        // 状态为success才添加动画
        if (imageState == PreImageCacheLoader.ImageState.Success) {
            // A successful load with no bitmap falls back to the loading drawable for ads or the
            // plain placeholder for other rows.
            if (bitmapValue == null) {
                if (isAD) {
                    testimage.setImageResource(R.drawable.tradeline_list_ad_image_bg_loading);
                } else {
                    testimage.setImageResource(R.drawable.tradeline_list_item_image_bg_modea);
                }
            } else {
                testimage.setImageBitmap(bitmapValue);
            }
            // The fade-in is skipped when cityTag is set.
            if (!cityTag) {
                testimage.setAnimation(AnimationUtils.imageAnimation());
            }
        } else if (imageState == PreImageCacheLoader.ImageState.Error) {
            if (isAD) {
                testimage.setImageResource(R.drawable.tradeline_list_ad_image_bg_err);
            } else {
                testimage.setImageResource(R.drawable.tradeline_list_item_image_bg_err);
            }
        } else {
            // Any other state counts as still loading: ads show the loading drawable and other
            // rows are cleared.
            if (isAD) {
                testimage.setImageResource(R.drawable.tradeline_list_ad_image_bg_loading);
            } else {
                testimage.setImageBitmap(null);
                // 不添加动画
            }
        }
    }

    /**
     * Looks up list_recommen_text in convertView and shows infoName there, so convertView must
     * contain that id.
     */
    public void initRecomView(View convertView, String infoName) {
        ListRecomViewHolder holder = new ListRecomViewHolder();
        holder.mRecomText = (TextView) convertView.findViewById(R.id.list_recommen_text);
        holder.mRecomText.setText(infoName);
    }

    /**
     * 显示视图图标
     *
     * @param view  视图
     * @param icon  内容
     * @param color 颜色
     */
    public static void setIcon(final TextView view, String icon, String color) {
        if (view == null) {
            return;
        }
        // The background resource must be a shape drawable, because it is cast to GradientDrawable
        // so that its stroke and fill can be changed.
        view.setBackgroundResource(R.drawable.tradeline_list_icon_bg);
        GradientDrawable background = (GradientDrawable) view.getBackground();
        if (!TextUtils.isEmpty(color)) {
            // Color.parseColor throws IllegalArgumentException for text it cannot parse as a
            // colour.
            background.setStroke(1, Color.parseColor(color));
            view.setTextColor(Color.parseColor(color));
        }
        // Color.alpha(100) takes the top byte of 100, which is 0, so the fill is fully transparent
        // and only the stroke shows.
        background.setColor(Color.alpha(100));

        view.setSingleLine(true);
        view.setPadding(4, 0, 4, 0);
        view.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        view.setEllipsize(null);
        view.post(new Runnable() {

            @Override
            public void run() {
            }
        });
        view.setText(icon);
    }

    /**
     * 显示视图图标
     *
     * @param view  视图
     * @param color 颜色
     */
    public static void setBorder(TextView view, String color) {
        // Without a colour nothing changes and the view keeps its background; unlike setIcon, this
        // leaves the text and text colour alone.
        if (TextUtils.isEmpty(color) || view == null) {
            return;
        }
        view.setBackgroundResource(R.drawable.tradeline_list_icon_bg);
        GradientDrawable background = (GradientDrawable) view.getBackground();
        if (!TextUtils.isEmpty(color)) {
            background.setStroke(1, Color.parseColor(color));
        }
        background.setColor(Color.alpha(100));

        view.setSingleLine(true);
        view.setPadding(4, 0, 4, 0);
        view.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        view.setEllipsize(null);
    }

    /**
     * Counts display width in units of one Chinese character. Each ideograph in the basic CJK
     * range and each Latin letter counts 1, and every other character counts half, rounded up.
     * Example: "中A123" gives 1 + 1 + (3 + 1) / 2 = 4. A null string throws NullPointerException.
     */
    public static int lenCount(String str) {
        int chineseNum = 0;
        int enNum = 0;
        int numNum = 0;
        for (int i = 0; i < str.length(); i++) {
            String text = String.valueOf(str.charAt(i));
            // 中文
            if (text.matches("[\u4e00-\u9fa5]")) {
                chineseNum++;
            } else if (text.matches("[a-zA-Z]")) {
                // 英文
                enNum++;
            } else if (text.matches("[0-9]")) {
                // 数字
                numNum++;
            } else {
                // 符号
                numNum++;
            }
        }
        // 数字和符号按1/2计
        return chineseNum + enNum + (numNum + 1) / 2;
    }
}
