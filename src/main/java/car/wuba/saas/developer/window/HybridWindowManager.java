/*
 * Manages a floating overlay that logs hybrid messages from the web side and from app callbacks.
 * Every getSnakeWidgetManager call returns a new instance. Each instance builds its view and
 * adapter in the constructor only if HybridDebugTools is open then. Otherwise its add methods do
 * nothing for its whole life. Each add shows the window if it is hidden, appends the message with
 * the current time and scrolls to it. show and dismiss are synchronized and check isShow to keep
 * add and remove paired.
 */
package car.wuba.saas.developer.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import car.wuba.saas.developer.tools.HybridDebugTools;
import car.wuba.saas.developer.utils.Utils;
import car.wuba.saas.developer.views.HybridDebugAdapter;
import car.wuba.saas.developer.views.HybridFloatView;

public class HybridWindowManager {

    /**
     * Records whether floatView is attached to the window manager; showSnakeWindow and
     * dismissSnakeWindow check it before calling addView or removeView.
     */
    private boolean isShow = false;

    private HybridFloatView floatView;

    private WindowManager mSnakeManager;

    private HybridDebugAdapter mAdapter;

    /**
     * When the tool is closed, mSnakeManager and mAdapter stay null, which the show and add
     * methods all check before doing anything.
     */
    public HybridWindowManager(Context context) {
        if (HybridDebugTools.getInstance().isOpen()) {
            mSnakeManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            initViews(context);
        }
    }

    /**
     * Returns a new manager, and so a new window and an empty log, on every call; callers that
     * want one log have to keep the returned instance.
     */
    public static HybridWindowManager getSnakeWidgetManager(Context mContext) {
        return new HybridWindowManager(mContext);
    }

    /**
     * The views are created after mSnakeManager is set, because getLayoutParams reads the display
     * size from it.
     */
    private void initViews(Context context) {
        floatView = new HybridFloatView(context);
        WindowManager.LayoutParams layoutParams = getLayoutParams(context);
        floatView.setLayoutParams(layoutParams);

        floatView.bindWindowManager(mSnakeManager);

        mAdapter = new HybridDebugAdapter();

        floatView.getRecyclerView().setAdapter(mAdapter);

        floatView.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSnakeWindow();
            }
        });
    }

    /**
     * Makes a full-width panel 280 dp tall, taller than the analytics one. x is the screen width
     * and y is half the height: a 720x1280 display gives x=720 and y=640.
     */
    private WindowManager.LayoutParams getLayoutParams(Context context) {
        int maxWidth = mSnakeManager.getDefaultDisplay().getWidth();
        int maxHeight = mSnakeManager.getDefaultDisplay().getHeight();
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_PHONE);

        layoutParams.format = PixelFormat.RGBA_8888;
        // The panel does not take key focus, and touches outside it pass to the windows behind.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        layoutParams.width = maxWidth;
        layoutParams.height = Utils.dip2px(context, 280);
        layoutParams.x = maxWidth;
        layoutParams.y = maxHeight / 2;

        return layoutParams;
    }

    /**
     * Adding the same view twice would throw, so the isShow check stops a second addView.
     */
    public synchronized void showSnakeWindow() {
        if (mSnakeManager != null && !isShow) {
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) floatView.getLayoutParams();
            mSnakeManager.addView(floatView, layoutParams);
            isShow = true;
        }
    }

    public synchronized void dismissSnakeWindow() {
        if (mSnakeManager != null && isShow) {
            mSnakeManager.removeView(floatView);
            isShow = false;
        }
    }

    /**
     * Each message is stamped with System.currentTimeMillis at the moment it is added, not when it
     * was produced.
     */
    public void addWebMsg(String msg) {
        if (null != mAdapter) {
            if (!isShow) {
                showSnakeWindow();
            }
            mAdapter.addWebMsg(msg, System.currentTimeMillis());
            // Keeps the newest row visible; after the fourth message the list scrolls to position
            // 3.
            floatView.getRecyclerView().scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    public void addCallbackMsg(String callback,String msg) {
        if (null != mAdapter) {
            if (!isShow) {
                showSnakeWindow();
            }
            // The adapter joins the two strings as callback:(msg) before storing them, and that
            // whole text is URL-decoded when shown.
            mAdapter.addAppMsg(callback, msg, System.currentTimeMillis());
            floatView.getRecyclerView().scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }
}
