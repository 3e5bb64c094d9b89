/*
 * Overlays the image with a translucent dark pie covering the unfinished share, so the image is
 * uncovered clockwise from the top as progress rises from 0 to 1. setProgress jumps straight to a
 * value. animateProgress records a start, target and start time, and onDraw eases between them
 * over 200 ms, invalidating itself each frame, then fixes the target and fires the listener.
 * Outside an animation, nothing is drawn until setState moves off -1024.
 */
package com.android.gmacs.chat.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class SendFileProgressView extends AppCompatImageView {

    private Paint paint;

    // -1024 means no state has been set yet; nothing is drawn then
    private int state = -1024;

    private float progress;
    private RectF bounds = new RectF();
    private ProgressAnimation animation;

    /**
     * Holds one run; time is its start in uptime milliseconds and is reset for every run.
     */
    private class ProgressAnimation {
        private float startProgress;
        private float endProgress;
        private AnimationEndListener listener;
        private long duration = 200;
        private long time = SystemClock.uptimeMillis();
        private Interpolator interpolator = new DecelerateInterpolator();
    }

    public interface AnimationEndListener {
        void onAnimationEnd();
    }

    public SendFileProgressView(Context context) {
        this(context, null);
    }

    public SendFileProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SendFileProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#80000000"));
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Progress above 1, or NaN, draws nothing and also stops a pending animation from
        // advancing.
        if (!(progress <= 1)) {
            return;
        }

        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;

        // enlarged so the arc covers the corners of the view
        int width = (int) (getWidth() * 1.42);
        int height = (int) (getHeight() * 1.42);

        // For a 100×100 view the oval spans -21 to 121, a radius of 71 that reaches past the
        // corner distance of about 70.7.
        bounds.left = centerX - width / 2;
        bounds.top = centerY - height / 2;
        bounds.right = centerX + width / 2;
        bounds.bottom = centerY + height / 2;

        if (animation != null) {
            long now = SystemClock.uptimeMillis();
            long dt = now - animation.time;

            // ft goes from 0 to 1 across the duration; 100 ms into 200 gives 0.5 before easing.
            if (dt <= animation.duration) {
                float ft = 1f * dt / animation.duration;

                ft = animation.interpolator.getInterpolation(ft);

                progress = animation.startProgress + ((animation.endProgress - animation.startProgress) * ft);

                // The negative sweep draws the remaining share counterclockwise from the top; at
                // progress 0.25 it sweeps -270 degrees, leaving the first clockwise quarter clear.
                canvas.drawArc(bounds, -90, -((360 - progress * 360)), true, paint);

                // Frames continue only while onDraw keeps being called.
                invalidate();
                return;
            } else {
                progress = animation.endProgress;
                if (animation.listener != null) {
                    animation.listener.onAnimationEnd();
                    // Cleared so the listener fires once per run.
                    animation.listener = null;
                }
                animation = null;
            }

        }

        if (state != -1024 && progress <= 1) {
            canvas.drawArc(bounds, -90, -((360 - progress * 360)), true, paint);
        }
    }

    public void setProgress(float progress) {
        if (progress != this.progress) {
            this.progress = progress;
            invalidate();
        }
    }

    public void animateProgress(float progress, AnimationEndListener listener) {
        // Lower or equal targets are ignored and their listener never runs. Calling again mid-run
        // restarts from the current progress and drops the earlier listener.
        if (progress > this.progress) {
            if (animation == null) {
                animation = new ProgressAnimation();
            }
            animation.startProgress = this.progress;
            animation.endProgress = progress;
            animation.time = SystemClock.uptimeMillis();
            animation.listener = listener;

            invalidate();
        }
    }

    /**
     * Any value other than -1024 turns on drawing outside animations.
     */
    public void setState(int state) {
        if (state != this.state) {
            this.state = state;
            invalidate();
        }
    }
}
