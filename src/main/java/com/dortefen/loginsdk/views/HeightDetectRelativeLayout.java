/*
 * Watches its own size changes and reports large height changes to one listener as STATE_SHRUNK or
 * STATE_RESTORED. Smaller changes and the first measurement report nothing.
 */
package com.dortefen.loginsdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 检测高度变化(软键盘弹起/收起)的 RelativeLayout：
 * 高度变小超过四分之一时回调 STATE_SHRUNK(-3)，恢复时回调 STATE_RESTORED(-2)。
 */
public class HeightDetectRelativeLayout extends RelativeLayout {

    public static final int STATE_SHRUNK = -3;
    public static final int STATE_RESTORED = -2;

    public interface OnHeightStateChangedListener {
        void onHeightStateChanged(int newState);
    }

    private OnHeightStateChangedListener listener;

    public HeightDetectRelativeLayout(Context context) {
        super(context);
    }

    public HeightDetectRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHeightStateChangedListener(OnHeightStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh is 0 on the first layout pass, which is not a change.
        if (listener == null || oldh == 0) {
            return;
        }
        // A shrink is measured against the old height and a restore against the new one, using
        // integer division. 2000 to 1400 drops by 600, which is more than 500, and reports SHRUNK.
        // 1400 to 2000 grows by 600, which is more than 2000/4 = 500, and reports RESTORED. 2000
        // to 1600 drops by 400, which is less than 500, and reports nothing.
        if (oldh - h > oldh / 4) {
            listener.onHeightStateChanged(STATE_SHRUNK);
        } else if (h - oldh > h / 4) {
            listener.onHeightStateChanged(STATE_RESTORED);
        }
    }
}
