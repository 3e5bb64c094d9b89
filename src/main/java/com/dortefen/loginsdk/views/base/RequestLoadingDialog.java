/*
 * A single Dialog reused across the loading, result and prompt states. Each public show method
 * sets state, then the private show fills the title, spinner, message and two buttons, hides any
 * view whose text is empty, and opens the dialog if it is closed. Button clicks and the back key
 * pass the current state and resultData to the LoadingStateListener, or just close the dialog when
 * no listener is set. stateToNormal is the way back: it resets state, drops resultData and
 * dismisses.
 */
package com.dortefen.loginsdk.views.base;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 请求加载框：加载中(可取消)、提示结果(一个按钮)、询问(两个按钮)三种状态。
 * 按钮点击交给 LoadingStateListener，返回键取消前先询问 CancelInterceptor。
 */
public class RequestLoadingDialog extends Dialog {

    /**
     * Normal means closed. Loading shows the spinner with no buttons, so only the back key leaves
     * that state.
     */
    public enum State {
        Normal, Loading, Result, Prompt
    }

    /**
     * 各回调默认不处理；确定/取消按钮分别转到 onLoadingSuccess / onLoadingCancel
     */
    public interface LoadingStateListener {
        default void onLoadingStarted(State state, Object data) {
        }

        default void onLoadingFinished(State state, Object data) {
        }

        default void onLoadingSuccess(State state, Object data) {
        }

        default void onLoadingCancel(State state, Object data) {
        }

        /**
         * The click handlers call these two methods. A listener that overrides only
         * onLoadingSuccess or onLoadingCancel still receives button clicks through these defaults.
         */
        default void onPositiveClick(State state, Object data) {
            onLoadingSuccess(state, data);
        }

        default void onNegativeClick(State state, Object data) {
            onLoadingCancel(state, data);
        }
    }

    /**
     * 返回 true 表示拦截本次取消，由拦截者处理
     */
    public interface CancelInterceptor {
        default boolean shouldIntercept() {
            return false;
        }

        /**
         * The back key calls onCancel, so overriding shouldIntercept alone is enough to block it.
         */
        default boolean onCancel() {
            return shouldIntercept();
        }
    }

    private final ProgressBar progressBar;
    private final TextView titleView;
    private final TextView messageView;
    private final Button positiveButton;
    private final Button negativeButton;
    private State state = State.Normal;
    /**
     * Set by stateToResult and cleared by stateToNormal. It is passed to every click and back-key
     * callback.
     */
    private Object resultData;
    private LoadingStateListener listener;
    private CancelInterceptor cancelInterceptor;

    public RequestLoadingDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(48, 48, 48, 48);
        titleView = new TextView(context);
        progressBar = new ProgressBar(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = new Button(context);
        positiveButton = new Button(context);
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        root.addView(titleView);
        root.addView(progressBar);
        root.addView(messageView);
        root.addView(buttons);
        setContentView(root);
        // A touch outside never closes the dialog. It is left through the buttons or the back key.
        setCanceledOnTouchOutside(false);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read once so that both branches see the same value. A click in
                // Result goes to onLoadingFinished with the stored data, and a click in Prompt
                // goes to onPositiveClick. The listener decides whether to close, and otherwise
                // the dialog stays open.
                State current = state;
                if (listener == null) {
                    dismissLoading();
                } else if (current == State.Result) {
                    listener.onLoadingFinished(current, resultData);
                } else {
                    listener.onPositiveClick(current, resultData);
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    dismissLoading();
                } else {
                    // Goes through onNegativeClick, which by default becomes onLoadingCancel.
                    listener.onNegativeClick(state, resultData);
                }
            }
        });
    }

    public void setLoadingStateListener(LoadingStateListener listener) {
        this.listener = listener;
    }

    public void setStateListener(LoadingStateListener listener) {
        setLoadingStateListener(listener);
    }

    public void setCancelInterceptor(CancelInterceptor interceptor) {
        this.cancelInterceptor = interceptor;
    }

    public State getState() {
        return state;
    }

    public void showLoading(String msg) {
        state = State.Loading;
        // Null button labels hide both buttons.
        show(null, msg, null, null, true);
        if (listener != null) {
            // Runs after the dialog is shown, always with null data.
            listener.onLoadingStarted(state, null);
        }
    }

    public void showLoadingText(String msg) {
        // Changes only the message text, not state or visibility. On a hidden dialog this has no
        // visible effect, because the next show overwrites the message.
        messageView.setText(msg);
    }

    /**
     * 询问框：positive 为确定，negative 为取消
     */
    public void showPrompt(String title, String msg, String positive, String negative) {
        state = State.Prompt;
        show(title, msg, positive, negative, false);
    }

    /**
     * 询问框：negative 在左，positive 在右
     */
    public void showDialog(String title, String msg, String negative, String positive) {
        // Reorders the arguments into showPrompt's order. For example, showDialog(t, m, Cancel,
        // OK) puts OK on the positive button. The negative button is added first, so it sits on
        // the left.
        showPrompt(title, msg, positive, negative);
    }

    /**
     * 结果提示：一个按钮，点击时以 data 回调 onLoadingFinished
     */
    public void stateToResult(Object data, String msg, String button) {
        state = State.Result;
        resultData = data;
        show(null, msg, button, null, false);
    }

    public void stateToNormal() {
        state = State.Normal;
        resultData = null;
        // dismiss is called only while the dialog is showing, so this can run on a closed dialog.
        if (isShowing()) {
            dismiss();
        }
    }

    public void dismissLoading() {
        stateToNormal();
    }

    public void resetState() {
        stateToNormal();
    }

    private void show(String title, String msg, String positive, String negative, boolean loading) {
        titleView.setText(title);
        // An empty or null title hides the title row. The same rule hides each button whose label
        // is empty.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        messageView.setText(msg);
        positiveButton.setText(positive);
        positiveButton.setVisibility(TextUtils.isEmpty(positive) ? View.GONE : View.VISIBLE);
        negativeButton.setText(negative);
        negativeButton.setVisibility(TextUtils.isEmpty(negative) ? View.GONE : View.VISIBLE);
        // On an open dialog only the content changes, and show() is not called again.
        if (!isShowing()) {
            show();
        }
    }

    @Override
    public void onBackPressed() {
        // An interceptor that returns true leaves both the state and the dialog unchanged.
        // Otherwise the listener receives onLoadingCancel with the current state, and then
        // stateToNormal resets and closes the dialog in place of super.onBackPressed.
        if (cancelInterceptor != null && cancelInterceptor.onCancel()) {
            return;
        }
        if (listener != null) {
            listener.onLoadingCancel(state, resultData);
        }
        stateToNormal();
    }
}
