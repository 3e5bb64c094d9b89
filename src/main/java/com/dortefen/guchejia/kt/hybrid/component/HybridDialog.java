/*
 * Builds a centered message dialog whose buttons are supplied at run time. The constructor
 * inflates the layout and keeps references to the title, the message and the button row. The
 * title, message, gravity and cancel setters return the same instance, so they can be chained
 * before show. Each button added by setBtn reports its click, runs its own listener and then
 * closes the dialog.
 */
package com.dortefen.guchejia.kt.hybrid.component;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.kt.hybrid.bean.DialogButtonItemBean;
import com.dortefen.guchejia.utils.DisplayUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.List;

public class HybridDialog {
    private LinearLayout mView;
    private LinearLayout ll;
    private Context mAct;
    private Dialog mDialog;
    private TextView tv_msg;
    private TextView tv_title;

    public HybridDialog(Context context){
        mAct = context;
        init();
    }
    /**
     * Runs once from the constructor; tapping outside dismisses the dialog until
     * setCanceledOnTouchOutside changes that.
     */
    private void init(){
        mDialog = new Dialog(mAct,R.style.mask_dialog);
        mDialog.setCanceledOnTouchOutside(true);
        mView = (LinearLayout) View.inflate(mAct, R.layout.dialog_common,null);
        tv_msg = (TextView) mView.findViewById(R.id.tv_msg);
        tv_title = (TextView) mView.findViewById(R.id.tv_title);
        ll = (LinearLayout) mView.findViewById(R.id.ll_btn_contain);
        mDialog.setContentView(mView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        mDialog.setFeatureDrawableAlpha(0,0);
        mDialog.getWindow().setGravity(Gravity.CENTER);
    }
    /**
     * Appends one button per bean to the row; a null list adds nothing, and a second call adds
     * more buttons after the existing ones.
     */
    public void setBtn(List<DialogButtonItemBean> list){
        if (list == null) return;
        for (int i = 0; i < list.size(); i++) {
            final DialogButtonItemBean bean = list.get(i);
            TextView textView = (TextView) LayoutInflater.from(mAct).inflate(R.layout.layout_dialog_btn,ll,false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first button gets a 40dp right margin and each later one gets 30dp, converted to
            // pixels for this context.
            if (i == 0){
                layoutParams.setMargins(0,0, DisplayUtil.dip2px(mAct,40),0);
            } else {
                layoutParams.setMargins(0,0,DisplayUtil.dip2px(mAct,30),0);
            }
            textView.setLayoutParams(layoutParams);
            textView.setText(bean.getText());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click is reported first, then the bean's listener runs, and the dialog
                    // closes last, so the listener still sees it showing.
                    WmdaAgent.onViewClick(view);
                    bean.getListener().onClick(view);
                    dismiss();
                }
            });
            ll.addView(textView);
        }
    }

    public HybridDialog setMessage(String msg){
        tv_msg.setText(msg);
        return this;
    }
    /**
     * A null or empty title leaves the title view as the layout defines it and does not hide a
     * title that was set earlier.
     */
    public HybridDialog setTitle(String msg){
        if (!TextUtils.isEmpty(msg)){
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(msg);
        }
        return this;
    }

    public HybridDialog setMessage(int resId){
        tv_msg.setText(resId);
        return this;
    }
    public void show(){
        mDialog.show();
    }
    /**
     * Dismissing only while showing makes repeated calls, such as one from a button click,
     * harmless.
     */
    public void dismiss(){
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public HybridDialog setCanceledOnTouchOutside(boolean isCanceled) {
        mDialog.setCanceledOnTouchOutside(isCanceled);
        return this;
    }

    public HybridDialog setCancelable(boolean isCancelable) {
        mDialog.setCancelable(isCancelable);
        return this;
    }
    public HybridDialog setTextGravity(int gravity){
        tv_msg.setGravity(gravity);
        return this;
    }

}
