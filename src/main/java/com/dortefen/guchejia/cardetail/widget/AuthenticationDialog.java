/*
 * Shows a dialog that asks for the text in a verification image and forwards its button and image
 * clicks to a listener, along with an opaque tag. show() starts an enter animation and, 500 ms
 * later, opens the soft keyboard on the input field. dismiss() does not close the window at once:
 * it waits for the enter animation to end, then plays an exit animation, and the window is closed
 * from onAnimationEnd. Typed input is filtered as it changes, so only ASCII letters, digits and
 * common CJK characters remain.
 */
package com.dortefen.guchejia.cardetail.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.carlist.others.WubaHandler;
import com.dortefen.guchejia.carlist.view.NativeLoadingLayout;
import com.dortefen.loginsdk.views.LoginAutoClearEditView;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class AuthenticationDialog extends Dialog implements View.OnClickListener,Animation.AnimationListener {
    Animation mAnimationIn;
    Animation mAnimationOut;
    Animation mSuggestLoading;
    NativeLoadingLayout mLoadingPanel;
    EditText mVerifiedText;
    Button mAgain;
    Button mCancel;
    View mLeftSpacer;
    View mRightSpacer;
    View mBtnDivider;
    TextView mVerimgUnable;
    TextView mVerifyTipText;
    TextView mMessage;
    View mContentWrap;
    View mMessageLayout;
    View mButtonPanel;
    View mAuthImageView;
    View mRefreshView;
    Activity mActivity;

    private OnButClickListener mButClickListener;
    /**
     * Opaque value handed back unchanged in every OnButClickListener callback.
     */
    private Object mTag;



    private OnBackListener mBackListener;

    /**
     * isFinished reports true when the context is null or is an Activity that is finishing, and
     * false for any other context.
     */
    private WubaHandler mHandler = new WubaHandler(Looper.getMainLooper()){
        @Override
        public boolean isFinished() {
            if(getContext() == null){
                return true;
            }
            if(getContext() instanceof Activity){
                return ((Activity)getContext()).isFinishing();
            }
            return false;
        }
    };

    /**
     * Used by dismiss() to retry every 100 ms while the enter animation is still running.
     */
    private Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
           dismiss();
        }
    };

    /**
     * Runs 500 ms after show(). It does nothing once the activity is finishing; otherwise it makes
     * the dialog window show the keyboard and resize for it, focuses the field and requests the
     * keyboard.
     */
    private Runnable mShowSoftinputRunnable = new Runnable() {
        @Override
        public void run() {
            if (mActivity != null && ! mActivity.isFinishing()){
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                mVerifiedText.requestFocus();

                InputMethodManager inputMethodManager = (InputMethodManager) mActivity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(mVerifiedText, 0);
            }
        }
    };

    /**
     * Both animations report to this dialog, so onAnimationEnd tells them apart by identity.
     * mActivity is assigned before init, which inflates with it.
     */
    public AuthenticationDialog(Activity context){
        super(context, R.style.RequestDialog);
        mAnimationIn = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_enter);
        mAnimationIn.setInterpolator(new AuthcodevershootInterpolator());
        mAnimationIn.setAnimationListener(this);
        mAnimationOut = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_out);
        mAnimationOut.setAnimationListener(this);
        mSuggestLoading = AnimationUtils.loadAnimation(context, R.anim.tradeline_refresh_rotate);
        setCanceledOnTouchOutside(false);
        mActivity = context;
        init(mActivity);
    }

	/*
	 * 实现以下方法，响应用户点击
	 */
    public interface OnButClickListener{
        /**
         * Each callback receives the current tag; onClick only calls them when a listener is set.
         */
        public void onLeft(Object tag);
        public void onRight(Object tag);
        public void onAuthImgClick(Object tag);
        public void onUnableTextClick(Object tag);
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object mTag) {
        this.mTag = mTag;
    }

    public void setOnButClickListener(OnButClickListener butClickListener){
        this.mButClickListener = butClickListener;
    }

    public void setTitleText(int rid) {
        TextView titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText(rid);
    }

    /**
     * A null bitmap is ignored and the previous image stays.
     */
    public void setAuthenticationImage(Bitmap bitmap) {
        if(bitmap != null) {
            ImageView verifiedView = (ImageView) findViewById(R.id.get_affirm_view);
            verifiedView.setImageBitmap(bitmap);
        }
    }

    public String getAuthenticationText() {
        return mVerifiedText.getText().toString();
    }

    public void cleanAuthenticationText() {
        mVerifiedText.setText("");
        mVerifyTipText.setText("");
    }

    public void setUnableTextState(Boolean isShow) {
        // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift when it
        // toggles.
        int visable = isShow ? View.VISIBLE : View.INVISIBLE;
        mVerimgUnable.setVisibility(visable);
    }

    public void setVerifyTipVisable(Boolean isShow,String tip) {
        int visable = isShow ? View.VISIBLE : View.INVISIBLE;
        mVerifyTipText.setVisibility(visable);
        // Showing or hiding a tip always clears what the user typed.
        mVerifiedText.setText("");
        mVerifyTipText.setText(tip);
    }


    /**
     * All views are looked up only after addContentView, because findViewById searches the
     * dialog's content.
     */
    private void init(Context context) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.tradeline_authcode_dialog, null);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        addContentView(dialogView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        mContentWrap = findViewById(R.id.content_wrap);
        mLoadingPanel = (NativeLoadingLayout) findViewById(R.id.loading_dialog_content_layout);
        mMessageLayout = findViewById(R.id.message_layout);
        mMessage = (TextView) findViewById(R.id.message);
        mVerimgUnable = (TextView) findViewById(R.id.verified_img_unable);
        mVerimgUnable.setOnClickListener(this);
        mButtonPanel = findViewById(R.id.buttonPanel);
        mAgain = (Button) findViewById(R.id.positiveButton);
        mAgain.setOnClickListener(this);
        mCancel = (Button) findViewById(R.id.negativeButton);
        mCancel.setOnClickListener(this);
        mLeftSpacer = findViewById(R.id.leftSpacer);
        mRightSpacer = findViewById(R.id.rightSpacer);
        mBtnDivider = findViewById(R.id.dialog_btn_divider);
        mAuthImageView = findViewById(R.id.get_affirm_view);
        mRefreshView = findViewById(R.id.refresh_affirm_view);
        mVerifyTipText = (TextView) findViewById(R.id.verify_tip);
        mAuthImageView.setOnClickListener(this);

        mVerifiedText = (LoginAutoClearEditView) findViewById(R.id.affirm_retrieve_phone);
        mVerifiedText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Replacing the text re-enters this watcher, but on that pass the text already
                // equals its filtered form, so it stops. Example: "ab c!" becomes "abc", and the
                // cursor moves to the end.
                String auth = mVerifiedText.getText().toString();
                String stringFilter = stringFilter(auth.toString());
                if (!auth.equals(stringFilter)) {
                    mVerifiedText.setText(stringFilter);
                    mVerifiedText.setSelection(stringFilter.length());
                }
            }
        });
    }

    /**
     * Shows the refresh view spinning with the built-in rotate animation, or hides it and stops
     * the animation.
     */
    public void setRefreshAnimation(Boolean isAnimation) {
        if (isAnimation) {
            mRefreshView.setVisibility(View.VISIBLE);
            mRefreshView.startAnimation(mSuggestLoading);
        } else {
            mRefreshView.setVisibility(View.INVISIBLE);
            mRefreshView.clearAnimation();
        }
    }

    /**
     * Same as the single-argument version but runs the caller's animation.
     */
    public void setRefreshAnimation(Animation animation,Boolean isAnimation) {
        if (isAnimation) {
            mRefreshView.setVisibility(View.VISIBLE);
            mRefreshView.startAnimation(animation);
        } else {
            mRefreshView.setVisibility(View.INVISIBLE);
            mRefreshView.clearAnimation();
        }
    }

    /**
     * Trims, deletes every character outside a-z, A-Z, 0-9 and U+4E00 to U+9FA5, then trims again.
     * Example: " a-1 中 " gives "a1中". str must not be null.
     */
    public static  String stringFilter(String str)throws PatternSyntaxException {
        // 只允数字、字母和汉字
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str.trim());
        return m.replaceAll("").trim();
    }

    public void setBackListener(OnBackListener listener) {
        this.mBackListener = listener;
    }

    /**
     * Returning true consumes the back press, and the dialog stays open.
     */
    public interface OnBackListener{
        boolean onBack();
    }


    public EditText getmVerifiedText() {
        return mVerifiedText;
    }

    @Override
    public void show() {
        // super.show() comes first so the layout is attached before the animation starts on it.
        super.show();

        // Resetting lets the same animation object play again on every show.
        mAnimationIn.reset();
        if(isShowing()){
            findViewById(R.id.dialog_layout).startAnimation(mAnimationIn);
        }else{
            findViewById(R.id.dialog_layout).setAnimation(mAnimationIn);
        }
        // The keyboard request is delayed so it runs after the enter animation has begun.
        mHandler.postDelayed(mShowSoftinputRunnable, 500);
    }

    @Override
    public void onBackPressed() {

        if(mBackListener != null && mBackListener.onBack()){
            return;
        }
        super.onBackPressed();
    }

    /**
     * While any animation is running, only the enter animation schedules a retry; a call during
     * the exit animation is dropped, so repeated dismisses start only one exit.
     */
    @Override
    public void dismiss() {
        if (!animationIsEnd()) {
            if (findViewById(R.id.dialog_layout).getAnimation() == mAnimationIn) {
                mHandler.postDelayed(mDismissRunnable, 100);
            }
            return;
        }
        mAnimationOut.reset();
        // The window is actually removed in onAnimationEnd once this animation finishes.
        findViewById(R.id.dialog_layout).startAnimation(mAnimationOut);
    }

    /**
     * 接口回调，将点击事件返回
     * @param v 点击的按钮
     */
    @Override
    public void onClick(View v) {
        // Reports the click to WmdaAgent before dispatching on the view id.
        WmdaAgent.onViewClick(v);
        if(v.getId() == R.id.positiveButton){
            if(mButClickListener != null){
                mButClickListener.onRight(mTag);
            }

        }else if(v.getId() == R.id.negativeButton){
            if(mButClickListener != null){
                mButClickListener.onLeft(mTag);
            }else{
                // Without a listener only the negative button acts, by closing the dialog; the
                // others do nothing.
                dismiss();
            }
        }else if(v.getId() == R.id.get_affirm_view) {
            if(mButClickListener != null){
                mButClickListener.onAuthImgClick(mTag);
            }
        }else if(v.getId() == R.id.verified_img_unable){
            if(mButClickListener != null){
                mButClickListener.onUnableTextClick(mTag);
            }
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if(animation == mAnimationOut){
            // Dialog.dismiss is posted to the decor view, so the window is removed after the
            // current animation callback returns; calling this.dismiss() would start another exit
            // animation.
            this.getWindow().getDecorView().post(
                    new Runnable() {

                        @Override
                        public void run() {
                            AuthenticationDialog.super.dismiss();
                        }
                    }
            );


        }else if(animation == mAnimationIn){

        }
    }


    @Override
    public void onAnimationRepeat(Animation animation) {

    }


    /**
     * True when the layout has no animation attached or its animation has finished.
     */
    private boolean animationIsEnd(){
        Animation animation = findViewById(R.id.dialog_layout).getAnimation();
        return animation == null || animation.hasEnded();
    }

    /**
     * 获取焦点
     */
    public void showInputMethod(){
        if (mActivity != null && ! mActivity.isFinishing()){
            InputMethodManager inputMethodManager = (InputMethodManager) mActivity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            mActivity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            if (mVerifiedText != null){
                mVerifiedText.requestFocus();
                inputMethodManager.showSoftInput(mVerifiedText, 0);

            }
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInputFromWindow(){
        if (mActivity != null && ! mActivity.isFinishing()){
            hideSoftInputFromWindow(mActivity, mVerifiedText);
        }
    }

    /**
     * Clears focus first, then hides the keyboard using the field's window token; a null field is
     * ignored.
     */
    private void hideSoftInputFromWindow(@NonNull Context context, EditText edit) {
        if (edit == null) {
            return;
        }
        edit.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }
}
