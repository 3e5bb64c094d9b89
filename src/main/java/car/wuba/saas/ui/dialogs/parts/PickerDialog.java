/*
 * Shows up to three wheel pickers in a full-width bottom window and reports their selected items
 * together when confirm is tapped. initViews finds the wheels, gives them shadows, shows all three
 * and registers a change listener on each one. Callers supply one ArrayWheelAdapter per wheel and
 * can link wheels through PickerScrollListener: in CONNECT mode the first wheel's listener is
 * given the second wheel, and the second wheel's listener is given the third. The link target is
 * fixed when the connect method is called, so setPickerMode and setViewType must come first. On
 * confirm, each wheel's adapter item at its current index is passed as grandFather, father and
 * child.
 */
package car.wuba.saas.ui.dialogs.parts;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import car.wuba.saas.ui.R;
import car.wuba.saas.ui.dialogs.BaseDialog;
import car.wuba.saas.ui.dialogs.listener.PickerScrollListener;
import com.dortefen.guchejia.common.view.wheelDataPiker.view.WheelView;
import com.dortefen.guchejia.common.view.wheelDataPiker.adapters.ArrayWheelAdapter;
import com.dortefen.guchejia.common.view.wheelDataPiker.view.OnWheelChangedListener;

/**
 * <pre>
 * Note:
 * 使用注意连联动的情况，两个一起时，链接哪个就接受哪个的变化时间
 * 例如，三个选项中，数据同步只同步前两项的变化，第三项的变化不接受
 * 三个项 A：1 2 3 B：4 5 6 C：7 8 9
 * 此时1在联动中选择了3 则此时的数据应该为34 7 8 9
 * A没变 B和A相关 B变 C与B相关 C变 C的条目也会变
 * </pre>
 */

public class PickerDialog<T> extends BaseDialog {

    /**
     * From first to third, these wheels supply the grandFather, father and child values passed to
     * OnPickerSelectedListener.
     */
    private WheelView mFirstWV, mSecondWV, mThirdWV;
    private ImageView mCloseIV;
    private TextView mTitleTV, mConfirmTV;
    /**
     * With the default UNCONNECT mode, both connect methods hand the listener null unless
     * setPickerMode(CONNECT) is called beforehand.
     */
    private PickerMode mode = PickerMode.UNCONNECT;
    private int pickerVisitCount = 5;

    public PickerDialog(Context context) {
        super(context);
    }

    /**
     * 获取子view
     *
     * @param inflater
     */
    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ui_general_picker_view_layout, null);
    }

    /**
     * 子view初始化
     *
     * @param mRootView
     */
    @Override
    protected void initViews(View mRootView) {
        mFirstWV = (WheelView) mRootView.findViewById(R.id.pickerOne);

        mSecondWV = (WheelView) mRootView.findViewById(R.id.pickerTwo);

        mThirdWV = (WheelView) mRootView.findViewById(R.id.pickerThree);

        mCloseIV = (ImageView) mRootView.findViewById(R.id.closeBtn);
        mConfirmTV = (TextView) mRootView.findViewById(R.id.confirmBtn);
        mTitleTV = (TextView) mRootView.findViewById(R.id.title);

        // Must run after the lookups above, because initPickers dereferences all three wheels.
        initPickers();
    }

    public void setCloseImageResourse(int id) {
        mCloseIV.setImageResource(id);
    }

    public void setTitle(String title) {
        mTitleTV.setText(title);
    }

    public void setConfirmText(String confirmText) {
        mConfirmTV.setText(confirmText);
    }

    public void setTitleTextColor(int textColorId) {
        mTitleTV.setTextColor(textColorId);
    }

    public void setConfirmTextColor(int textColorId) {
        mConfirmTV.setTextColor(textColorId);
    }

    public interface OnPickerSelectedListener<T> {
        /**
         * Any argument is null when its wheel has no adapter or the adapter has no items.
         */
        public void onSelected(Dialog dialog, T grandFather, T father, T child);
    }

    /**
     * The click only reports the selection and does not dismiss the dialog; the listener receives
     * the dialog for that.
     */
    public void setOnPickerSelectedListener(final OnPickerSelectedListener listener) {
        mConfirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelected(getDialog(), getGrandFather(),
                            getFather(), getChild());
                }
            }
        });
    }

    /**
     * Static and stateless; it stores the newest index on the wheel itself under the
     * ui_picker_selected_item tag key, so one class can serve all three wheels.
     */
    private static class OnPickerChangeListener implements OnWheelChangedListener {

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            wheel.setTag(R.id.ui_picker_selected_item, newValue);
        }
    }

    private void setPickerViewListener() {
        mFirstWV.addChangingListener(new OnPickerChangeListener());
        mSecondWV.addChangingListener(new OnPickerChangeListener());
        mThirdWV.addChangingListener(new OnPickerChangeListener());
    }

    private T getGrandFather() {
        // The cast requires an ArrayWheelAdapter; the public adapter setters only accept that
        // type.
        ArrayWheelAdapter adapter = (ArrayWheelAdapter) mFirstWV.getViewAdapter();
        if (adapter != null && adapter.getItems() != null && adapter.getItemsCount() != 0) {
            // The index is the wheel's current position; for example, items {A, B, C} with current
            // item 2 give C.
            return (T) adapter.getItems()[mFirstWV.getCurrentItem()];
        }
        return null;
    }

    private T getFather() {
        ArrayWheelAdapter adapter = (ArrayWheelAdapter) mSecondWV.getViewAdapter();
        if (adapter != null && adapter.getItems() != null && adapter.getItemsCount() != 0) {
            return (T) adapter.getItems()[mSecondWV.getCurrentItem()];
        }
        return null;
    }

    private T getChild() {
        ArrayWheelAdapter adapter = (ArrayWheelAdapter) mThirdWV.getViewAdapter();
        if (adapter != null && adapter.getItems() != null && adapter.getItemsCount() != 0) {
            return (T) adapter.getItems()[mThirdWV.getCurrentItem()];
        }
        return null;
    }

    public void setCloseClickListener(final OnDialogClickListener listener) {

        mCloseIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDialogClick(getDialog(), v);
                }
            }
        });
    }

    /**
     * The three wheels get the same shadow colors so they look alike.
     */
    private void initPickers() {
        mFirstWV.setDrawShadows(true);
        mSecondWV.setDrawShadows(true);
        mThirdWV.setDrawShadows(true);

        mFirstWV.setShadowColor(0xd9ffffff, 0x00ffffff, 0xd9ffffff);
        mSecondWV.setShadowColor(0xd9ffffff, 0x00ffffff, 0xd9ffffff);
        mThirdWV.setShadowColor(0xd9ffffff, 0x00ffffff, 0xd9ffffff);
        // All three wheels start visible; callers call setViewType again to show fewer.
        setViewType(3);
        setPickerViewListener();
    }

    /**
     * 设置化定内部变化监听
     *
     * @param listener
     */
    public void setFirstPickerConnect(PickerScrollListener listener) {

        // Evaluated now: the second wheel is passed only in CONNECT mode while it is visible, and
        // the listener gets null otherwise. Changing the mode or visibility later does not update
        // this link.
        listener.setConnectPicker(mode == PickerMode.CONNECT && mSecondWV.getVisibility() == View.VISIBLE ?
                mSecondWV : null);
        mFirstWV.addScrollingListener(listener);
    }

    public void setFirstPickerAdapter(ArrayWheelAdapter<T> adapter) {
        mFirstWV.setViewAdapter(adapter);
    }

    public void setSecondPickerAdapter(ArrayWheelAdapter<T> adapter) {
        mSecondWV.setViewAdapter(adapter);
    }

    public void setThirdPickerAdapter(ArrayWheelAdapter<T> adapter) {
        mThirdWV.setViewAdapter(adapter);
    }


    /**
     * 设置联动变化监听
     *
     * @param listener
     */
    public void setSecondPickerConnect(PickerScrollListener listener) {
        // Same rule one level down: the third wheel is passed only in CONNECT mode while the third
        // wheel is visible.
        listener.setConnectPicker(mode == PickerMode.CONNECT && mThirdWV.getVisibility() == View.VISIBLE ?
                mThirdWV : null);
        mSecondWV.addScrollingListener(listener);
    }

    @Override
    protected WindowManager.LayoutParams getLayoutParams(WindowManager.LayoutParams params) {
        // The window sits at the bottom at full width, wraps its content height and uses the
        // uiPopupAnimation style for enter and exit.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = R.style.uiPopupAnimation;
        return params;
    }
    //联动时是否要铺满或插件选择
    public enum PickerMode {
        // 链接
        CONNECT,
        //非联动
        UNCONNECT
    }

    public void setPickerMode(PickerMode mode) {
        this.mode = mode;
    }

    public void setViewType(int type) {
        // Wheels are shown cumulatively: type 2 shows the first and second and hides the third; 0
        // or less hides all; anything above 3 acts like 3.
        mFirstWV.setVisibility(type >= 1 ? View.VISIBLE : View.GONE);
        mSecondWV.setVisibility(type >= 2 ? View.VISIBLE : View.GONE);
        mThirdWV.setVisibility(type >= 3 ? View.VISIBLE : View.GONE);

    }

    /**
     * Only stores the value; nothing else shown here reads pickerVisitCount.
     */
    public void setVisitCount(int visitCount) {
        pickerVisitCount = visitCount;
    }

    public void setFirstCurrentItem(int position) {
        mFirstWV.setCurrentItem(position);
    }

    public void setSecondCurrentItem(int position) {
        mSecondWV.setCurrentItem(position);
    }

    public void setThirdCurrentItem(int position) {
        mThirdWV.setCurrentItem(position);
    }

    /**
     * These getters return positions, not items; use OnPickerSelectedListener to get the items.
     */
    public int getFirstCurrentItem() {
        return mFirstWV.getCurrentItem();
    }

    public int getSecondCurrentItem() {
        return mSecondWV.getCurrentItem();
    }

    public int getThirdCurrentItem() {
        return mThirdWV.getCurrentItem();
    }


}
