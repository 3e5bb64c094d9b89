/*
 * A horizontal-or-vertical LinearLayout that inflates a layout holding an image and a caption. The
 * image and text come from the XML attributes downText and imgSrc. After construction, the caption
 * can be read and changed, and the image can be set from a drawable resource or loaded from a URL
 * through GlideLoader. The getters and setters expose the inner views, and setText, getText and
 * the image setters act on whatever views those fields hold at the time.
 */
package com.dortefen.android.library.viewcomponents.other;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import car.wuba.saas.image.GlideLoader;

import com.dortefen.android.library.R;

public class ImageTextView extends LinearLayout {

    private String downText;
    private Drawable drawable;
    private ImageView iv;
    private TextView tv;

    public ImageTextView(Context context) {
        super(context);
        initView(context);
    }

    public ImageTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // initAttr must run before initView, because initView copies downText and drawable into
        // the views; the one-argument constructor skips it, so both stay null.
        initAttr(attrs);
        initView(context);
    }

    public ImageTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(attrs);
        initView(context);
    }

    private void initAttr(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typeArray = getContext().obtainStyledAttributes(attrs, R.styleable.ImageTextView);
            downText = typeArray.getString(R.styleable.ImageTextView_downText);
            drawable = typeArray.getDrawable(R.styleable.ImageTextView_imgSrc);
            // The TypedArray is recycled only after both values have been read from it.
            typeArray.recycle();
        }
    }

    private View initView(Context context) {
        // The layout is inflated into this view, so the returned view is this layout itself.
        View view = View.inflate(context, R.layout.image_text_view, this);
        iv = view.findViewById(R.id.imageView);
        tv = view.findViewById(R.id.down_text);
        tv.setText(downText);
        iv.setImageDrawable(drawable);
        return view;
    }

    public ImageView getIv() {
        return iv;
    }

    public void setIv(ImageView iv) {
        // Only the field is replaced; the inflated ImageView stays in the layout, and later image
        // calls target the new view.
        this.iv = iv;
    }

    public TextView getTv() {
        return tv;
    }

    public void setTv(TextView tv) {
        this.tv = tv;
    }

    public void setText(String txt){
        tv.setText(txt);
    }

    public String getText(){
        return tv.getText().toString();
    }

    public void setWebImageView(String url) {
        // The context is cast to Activity, so this throws if the view was created with any other
        // context.
        GlideLoader.getInstance().displayImage(((Activity) getContext()), iv, Uri.parse(url));
    }

    public void setLocalImageView(int ResId) {
        iv.setImageResource(ResId);
    }
}
