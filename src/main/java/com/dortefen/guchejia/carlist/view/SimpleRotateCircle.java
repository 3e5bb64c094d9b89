/*
 * Wraps a loading view made of an optional tip TextView and an ImageView that spins while loading.
 * The Builder uses a given custom view if one is set. Otherwise it inflates a vertical or
 * horizontal layout and applies the text and drawable resources. startAnimation and stopAnimation
 * start and clear one shared rotation on the image.
 */
package com.dortefen.guchejia.carlist.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.guchejia.R;

public class SimpleRotateCircle implements ILoadingAnimation {

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    private TextView tipView;
    private ImageView loadingView;
    private View view;

    /**
     * Two full turns (0 to 720 degrees) per second around the image centre at constant speed,
     * repeated indefinitely.
     */
    private RotateAnimation animation;

    public SimpleRotateCircle(View view){
        this.view = view;
        // A custom view may lack these ids. The fields are then null, and every setter and
        // animation method checks for that.
        tipView = (TextView) view.findViewById(R.id.wb_base_ui_iv_rotate_tips);
        loadingView = (ImageView) view.findViewById(R.id.wb_base_ui_iv_rotate_img);

        animation = new RotateAnimation(0, 720, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatMode(RotateAnimation.INFINITE);
        animation.setRepeatCount(RotateAnimation.INFINITE);
    }


    public static class Builder{

        @StringRes private int  text;
        @DrawableRes private int drawable;

        /**
         * Defaults to 0, which is VERTICAL.
         */
        private int type = 0;
        private View contentView;

        public Builder setType(int type){
            this.type = type;
            return this;
        }

        public Builder setText(@StringRes int text){
            this.text = text;
            return this;
        }

        public Builder setDrawable(@DrawableRes int drawable){
            this.drawable = drawable;
            return this;
        }

        public Builder setCustomView(View contentView){
            this.contentView = contentView;
            return this;
        }

        public SimpleRotateCircle create(Context ctx){
            // A custom view takes priority, and type, text and drawable are then ignored.
            if(contentView != null){
                return new SimpleRotateCircle(contentView);
            }
            View view = null;
            switch (type) {
                case VERTICAL:
                    view = View.inflate(ctx, R.layout.wb_base_ui_loading_vertical, null);
                    break;

                case HORIZONTAL:
                    view = View.inflate(ctx, R.layout.wb_base_ui_loading_horizonal, null);
                    break;

                // Unknown types fall back to the horizontal layout.
                default:
                    view = View.inflate(ctx, R.layout.wb_base_ui_loading_horizonal, null);
                    break;
            }

            SimpleRotateCircle result = new SimpleRotateCircle(view);

            // 设置图标
            if(drawable > 0){
                // Applied only when set. The default 0 is not a valid resource id, so the layout's
                // own image stays.
                result.setDrawable(drawable);
            }
            // 设置文字
            if(text > 0){
                result.setText(text);
            }
            return result;
        }
    }


    /**
     * 添加提示文字
     * @param charSequence
     */
    void setText(CharSequence charSequence) {
        if(tipView!=null){
            tipView.setText(charSequence);
        }
    }
    /**
     * Overload taking a string resource id instead of literal text.
     */
    void setText(@StringRes int text) {
        if(tipView!=null){
            tipView.setText(text);
        }
    }

    void setDrawable(@DrawableRes int resId){
        if(loadingView != null){
            loadingView.setImageResource(resId);
        }
    }


    @Override
    public void startAnimation() {
        // Starts only when no animation is attached, so repeated calls do not restart the spin.
        // stopAnimation detaches it so a later start works again.
        if(loadingView != null && loadingView.getAnimation() == null) {
            loadingView.startAnimation(animation);
        }
    }

    @Override
    public void stopAnimation() {
        if(loadingView!=null) {
            loadingView.clearAnimation();
        }
    }

    /**
     * Root view to add to a hierarchy.
     */
    public View view() {
        return view;
    }


}
