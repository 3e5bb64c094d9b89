/*
 * Manages one floating overlay listing analytics events, added to the system WindowManager. The
 * shared instance from getInstance starts with no window manager and no views. The first
 * showAnalyticsEvent call made while AnalyticsDebugTools is open builds the float view and
 * adapter. From then on each call shows the window if it is hidden, appends the event and scrolls
 * to it. show and dismiss are synchronized and checked against isShow, so the view is added or
 * removed only once for each change of state.
 */
package car.wuba.saas.developer.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import car.wuba.saas.developer.tools.AnalyticsDebugTools;
import car.wuba.saas.developer.utils.Utils;
import car.wuba.saas.developer.views.AnalyticsDebugAdapter;
import car.wuba.saas.developer.views.AnalyticsFloatView;

import java.util.Map;

public class AnalyticsWindowManager {

    private static final String EVENTID = "EventId";
    private static final String EVENTMAP = "EventMap";

    /**
     * Records whether floatView is currently added. addView on a view that is already attached
     * throws, so showSnakeWindow checks this flag first.
     */
    private boolean isShow = false;

    private WindowManager mSnakeManager;

    private AnalyticsFloatView floatView;

    private AnalyticsDebugAdapter mAdapter;

    /**
     * Holder-class idiom: INSTANCE is created on the first getInstance call, and class loading
     * makes that one-time creation thread-safe. The public constructors can still make other
     * instances.
     */
    private static class SingleTon {
        private static AnalyticsWindowManager INSTANCE = new AnalyticsWindowManager();
    }

    public static AnalyticsWindowManager getInstance() {
        return SingleTon.INSTANCE;
    }

    public AnalyticsWindowManager() {
    }

    /**
     * Builds the views at once only when the analytics tool is open; otherwise this instance stays
     * empty until showAnalyticsEvent.
     */
    public AnalyticsWindowManager(Context context) {
        if (AnalyticsDebugTools.getInstance().isOpen()) {
            mSnakeManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            initViews(context);
        }
    }

    /**
     * mSnakeManager must be set first, because getLayoutParams reads the display size from it.
     * Each call makes a new float view and adapter, so earlier events are not carried over.
     */
    public void initViews(Context context) {
        floatView = new AnalyticsFloatView(context);
        WindowManager.LayoutParams layoutParams = getLayoutParams(context);
        floatView.setLayoutParams(layoutParams);

        mAdapter = new AnalyticsDebugAdapter();

        floatView.getRecyclerView().setAdapter(mAdapter);

        floatView.bindWindowManager(mSnakeManager);

        floatView.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSnakeWindow();
            }
        });
    }

    /**
     * Makes a full-width panel 200 dp tall. x is set to the screen width and y to half the screen
     * height, so a 1080x1920 display gives x=1080 and y=960 with top-left gravity. TYPE_PHONE
     * windows need the overlay permission.
     */
    private WindowManager.LayoutParams getLayoutParams(Context context) {
        int maxWidth = mSnakeManager.getDefaultDisplay().getWidth();
        int maxHeight = mSnakeManager.getDefaultDisplay().getHeight();
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_PHONE);

        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so the app underneath keeps key input. Not touch-modal, so touches
        // outside the panel go to the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        layoutParams.width = maxWidth;
        layoutParams.height = Utils.dip2px(context, 200);
        layoutParams.x = maxWidth;
        layoutParams.y = maxHeight / 2;

        return layoutParams;
    }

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

    public void showAnalyticsEvent(Context context, String eventId, Map<String, String> map) {

        // Setup happens lazily here, so turning the tool on later in DeveloperOptions takes effect
        // on the shared instance. Once built, events keep showing even after the tool is switched
        // off, because only mAdapter is checked.
        if (null == mSnakeManager && AnalyticsDebugTools.getInstance().isOpen()) {
            mSnakeManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            initViews(context);
        }

        if (null != mAdapter) {
            // If the user closed the panel, the next event opens it again.
            if (!isShow) {
                showSnakeWindow();
            }
            mAdapter.addItem(eventId, map);
            // Scrolls to the last index: with 5 items that is position 4.
            floatView.getRecyclerView().scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }
}
