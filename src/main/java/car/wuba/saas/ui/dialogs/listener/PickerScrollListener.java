/*
 * Links one wheel picker to the next. While a wheel scrolls, its tag under the scrolling-state id
 * is true. When scrolling finishes, the tag goes back to false and the subclass is asked to update
 * the linked wheel. The link is held weakly, and nothing happens if no wheel was linked or it has
 * been collected.
 */
package car.wuba.saas.ui.dialogs.listener;

import car.wuba.saas.ui.R;
import com.dortefen.guchejia.common.view.wheelDataPiker.view.WheelView;
import com.dortefen.guchejia.common.view.wheelDataPiker.view.OnWheelScrollListener;

import java.lang.ref.WeakReference;

public abstract class PickerScrollListener implements OnWheelScrollListener {
    private WeakReference<WheelView> mNextPick;

    public void setConnectPicker(WheelView mConnectTargetWheel) {
        mNextPick = new WeakReference<>(mConnectTargetWheel);
    }

    public abstract void onConnectNextPicker(WheelView wheelView, WheelView nextWheel);

    @Override
    public void onScrollingStarted(WheelView wheel) {
        wheel.setTag(R.id.ui_picker_scrolling_state, true);
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        wheel.setTag(R.id.ui_picker_scrolling_state, false);
        if (mNextPick != null && mNextPick.get() != null) {
            onConnectNextPicker(wheel, mNextPick.get());
        }
    }
}
