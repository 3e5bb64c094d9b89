/*
 * Shows a full-screen popup configured through Builder, with an optional title, an optional
 * description and up to two buttons. A view whose text is null or empty is hidden, and a custom
 * text color is applied only when it is non-zero. The window shown is the inner popupWindow field,
 * not this PopupWindow itself, and dissPopupView clears it so the next showPopupView rebuilds it.
 * A button click is reported to WmdaAgent, dismisses the popup and then calls the matching
 * listener with this DialogWindow.
 */
package com.dortefen.guchejia.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * 自定义布局的弹窗
 */
public class DialogWindow extends PopupWindow {
    private final String title;
    private final String content;
    private View popView;
    private TextView txt_title, txt_info;
    /**
     * The window actually shown; it is null after dissPopupView until showPopupView creates it
     * again.
     */
    private PopupWindow popupWindow;
    private final Context context;
    private final ImplLeftClick iListenLeft;
    private final ImplRightClick iListenRight;
    private final String leftText;
    private final String rightText;
    /**
     * Zero means no color was set, so the button keeps the color from its layout.
     */
    private int leftTextColor;
    private int rightTextColor;

    public DialogWindow(Builder builder) {
        this.context = builder.context;
        this.title = builder.title;
        this.content = builder.content;
        this.iListenLeft = builder.iListenLeft;
        this.iListenRight = builder.iListenRight;
        this.leftText = builder.leftText;
        this.rightText = builder.rightText;
        this.leftTextColor = builder.leftTextColor;
        this.rightTextColor = builder.rightTextColor;
        // The view is built during construction, so the builder's values are fixed from this point
        // on.
        initPopupView();
    }

    private void initPopupView() {
        popView = LayoutInflater.from(context).inflate(R.layout.popup_common_view, null);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Sized to the full display metrics, so the inflated layout covers the whole screen.
        popupWindow = new PopupWindow(popView, dm.widthPixels, dm.heightPixels);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // This sets the background of popupWindow, which is the one actually shown.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        txt_title = (TextView) popView.findViewById(R.id.tv_popup_title);
        // Hidden for a null or empty title, so the layout closes the gap instead of showing blank
        // text.
        if (TextUtils.isEmpty(title)) {
            txt_title.setVisibility(View.GONE);
        } else {
            txt_title.setText(title);
        }
        txt_info = (TextView) popView.findViewById(R.id.tv_popup_desc);
        if (TextUtils.isEmpty(content)) {
            txt_info.setVisibility(View.GONE);
        } else {
            txt_info.setText(content);
        }

        Button mBtRight = (Button) popView.findViewById(R.id.btn_right);
        // A button appears only when it has text; without text it is hidden and no click listener
        // is set.
        if (!TextUtils.isEmpty(rightText)) {
            mBtRight.setText(rightText);
            // Because 0 marks a missing value, a fully transparent black (0x00000000) cannot be
            // chosen as a color.
            if (this.rightTextColor != 0) {
                mBtRight.setTextColor(this.rightTextColor);
            }
            mBtRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    // The popup is dismissed before the listener runs, so the callback may call
                    // showPopupView again without a second window on screen.
                    popupWindow.dismiss();
                    if (iListenRight != null) {
                        iListenRight.rightClick(DialogWindow.this);
                    }
                }
            });
        } else {
            mBtRight.setVisibility(View.GONE);
        }

        Button mBtLeft = (Button) popView.findViewById(R.id.btn_left);
        if (!TextUtils.isEmpty(leftText)) {
            mBtLeft.setText(leftText);
            if (this.leftTextColor != 0) {
                mBtLeft.setTextColor(this.leftTextColor);
            }
            mBtLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    popupWindow.dismiss();
                    if (iListenLeft != null) {
                        iListenLeft.leftClick(DialogWindow.this);
                    }
                }
            });
        } else {
            mBtLeft.setVisibility(View.GONE);
        }
    }

    /**
     * 对外弹出popupWindow的接口
     */
    public void showPopupView() {
        // Rebuilds after dissPopupView, inflating a new popView and setting the buttons up again.
        if (popupWindow == null) {
            initPopupView();
        }
        // The cast requires the builder's context to be an Activity; any other Context throws
        // ClassCastException here.
        if (((Activity) context).isFinishing()) {// 为了避免windowManager.addview错误的抛出
            return;
        }
        popupWindow.showAtLocation(popView, Gravity.CENTER_VERTICAL, 0, 0);
    }

    /**
     * 此dialog不用了或者dialog显示时执行此接口，销毁dialog
     */
    public void dissPopupView() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Set to null even when it already was, so the next showPopupView always rebuilds.
        popupWindow = null;
    }

    /**
     * 取消自定义回调监听
     */
    public interface ImplLeftClick {
        void leftClick(DialogWindow dialog);
    }

    /**
     * 确认自定义回调监听
     */
    public interface ImplRightClick {
        void rightClick(DialogWindow dialog);
    }

    /**
     * 构造器
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String content;
        private ImplLeftClick iListenLeft;
        private ImplRightClick iListenRight;
        private String leftText;
        private String rightText;
        private int leftTextColor;
        private int rightTextColor;

        /**
         * This context is used to inflate the layout, to look up the window service and, in
         * showPopupView, as an Activity.
         */
        public Builder(Context context) {
            this.context = context;
        }

        //设置标题
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        //设置描述信息
        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        //设置取消监听
        public Builder setListenLeft(ImplLeftClick imUtilsPopupView) {
            this.iListenLeft = imUtilsPopupView;
            return this;
        }

        //取消
        public Builder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        //确认监听
        public Builder setListenRight(ImplRightClick imUtilsPopupView) {
            this.iListenRight = imUtilsPopupView;
            return this;
        }

        //确认
        public Builder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public Builder setLeftTextColor(int leftTextColor) {
            this.leftTextColor = leftTextColor;
            return this;
        }

        public Builder setRightTextColor(int rightTextColor) {
            this.rightTextColor = rightTextColor;
            return this;
        }

        /**
         * Each call creates a new DialogWindow and builds its view right away.
         */
        public DialogWindow build() {
            return new DialogWindow(this);
        }
    }
}
