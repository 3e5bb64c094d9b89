/*
 * Turns a button into a countdown control for verification-code requests. Durations come from XML
 * attributes; startDownTimer builds a CountDownTimer once, disables the button and shows the
 * remaining seconds on each tick. Finishing, stopDownTimer and detaching from the window all
 * re-enable the button and restore the default text. The timer reaches the button only through a
 * WeakReference and drops callbacks once the button is gone.
 */
package car.wuba.saas.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import car.wuba.saas.ui.R;

import java.lang.ref.WeakReference;

public class VerifyCodeButton extends AppCompatButton {
    /**
     * Used when the layout gives the button no text of its own.
     */
    private static final String DEFAULT_TEXT = "获取验证码";
    /**
     * Filled with the whole seconds remaining.
     */
    private static final String TICKER_TEXT = "%d秒";
    /**
     * Created on the first start and reused afterward; set back to null on detach so the next
     * start builds a new one.
     */
    private DownTimer mTimer;
    //倒计时的间隔
    private long countDownInterval;
    private int order;
    //默认的文本
    private String text;
    //获取定时时间
    private long millisInFuture;

    public VerifyCodeButton(Context context) {
        super(context);
        // With no attributes, both durations stay 0.
        initAttrs(null);
        init();
    }

    public VerifyCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
        init();
    }

    public VerifyCodeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
        init();
    }

    private void init() {
        // Runs after the super constructor, so any text set in XML becomes the default that stop
        // and finish restore.
        text = TextUtils.isEmpty(getText()) ? DEFAULT_TEXT : getText().toString();
        setText(text);
        setGravity(Gravity.CENTER);
    }


    private void initAttrs(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray tp = getResources().obtainAttributes(attrs, R.styleable.verifyCodeButton);
        if (tp != null) {
            // Both are read as millisecond integers, defaulting to 0.
            countDownInterval = tp.getInteger(R.styleable.verifyCodeButton_countDownInterval, 0);
            millisInFuture = tp.getInteger(R.styleable.verifyCodeButton_millisInFuture, 0);
            order = tp.getInt(R.styleable.verifyCodeButton_order, 1);
        }
        tp.recycle();
    }

    public void startDownTimer() {
        if (mTimer == null) {
            // The durations are captured when the timer is first built; later starts reuse them.
            mTimer = new DownTimer(millisInFuture, countDownInterval, this);
        }
        mTimer.start();
        // Disabled while counting, so repeated taps cannot request another code.
        setClickable(false);
        setEnabled(false);
    }

    /**
     * Restores the button at once, because CountDownTimer.cancel does not call onFinish.
     */
    public void stopDownTimer() {
        setClickable(true);
        setEnabled(true);
        setText(text);
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            // Resets the text and enabled state just as a finished countdown does.
            onTimerFinish();
        }
    }

    private void onTick(long millisUntilFinished) {
        // Integer division truncates: 59400 ms left shows "59秒", and 900 ms left shows "0秒".
        setText(String.format(TICKER_TEXT, (int) (millisUntilFinished / 1000)));
    }

    private void onTimerFinish() {
        setClickable(true);
        setEnabled(true);
        setText(text);
    }

    private static class DownTimer extends CountDownTimer {

        /**
         * The weak reference keeps a pending timer from holding the button in memory; if the
         * button has been collected, ticks and finish are skipped.
         */
        private WeakReference<VerifyCodeButton> wr;

        public DownTimer(long millisInFuture, long countDownInterval, VerifyCodeButton view) {
            super(millisInFuture, countDownInterval);
            wr = new WeakReference<>(view);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            VerifyCodeButton button = wr.get();
            if (button != null) {
                button.onTick(millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {
            VerifyCodeButton button = wr.get();
            if (button != null) {
                button.onTimerFinish();
            }
        }
    }
}
