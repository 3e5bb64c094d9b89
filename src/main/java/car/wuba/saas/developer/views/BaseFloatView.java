/*
 * Moves a panel that sits in its own window with the finger: each move shifts the window's x and y
 * by how far the finger went since the last event. It also lets subclasses test whether a screen
 * point falls on a child view. bindWindowManager must be given the manager that added the view, or
 * drags move nothing.
 */
package car.wuba.saas.developer.views;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A panel shown as its own window: dragging it (the touches it takes) moves the window.
 */
public class BaseFloatView extends FrameLayout {
    private WindowManager windowManager;
    private float lastX;
    private float lastY;

    public BaseFloatView(Context context) {
        super(context);
    }

    public void bindWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    /**
     * Whether the screen point (rawX, rawY) lies on the view.
     */
    protected boolean isInViewArea(View view, float rawX, float rawY) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The rectangle is the view's on-screen box, and Rect.contains counts the right and bottom
        // edges as outside: for a view at (10, 20) sized 100 by 50, the point (110, 40) is not in
        // it.
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect.contains((int) rawX, (int) rawY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                // Taking the down event is what makes the later move events come here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (windowManager != null && getLayoutParams() instanceof WindowManager.LayoutParams
                        && isAttachedToWindow()) {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
                    // Adds the change since the last event: a last rawX of 100 and a new one of
                    // 130 move the window 30 px right.
                    params.x += (int) (event.getRawX() - lastX);
                    params.y += (int) (event.getRawY() - lastY);
                    windowManager.updateViewLayout(this, params);
                }
                // Updated even when the window could not move, so a later move does not jump by
                // the distance gathered in the meantime.
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
