/*
 * Shows a screen-wide dialog at the bottom of the screen with one wheel picker built from a list
 * of BaseQingkuangBean items. On confirm it posts the chosen item on the default EventBus as a
 * BaseQingkuangEvent, tagged with the int given to the constructor. Callers pass the list through
 * setWheelDatas, before or after the dialog's views exist; the picker is kept in a field and
 * attached either at once or later in initView. The wheel rows come from the same list in the same
 * order, so the wheel's current index selects the bean that is posted.
 */
package com.dortefen.guchejia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.common.view.wheelDataPiker.SinglePicker;
import com.dortefen.guchejia.model.BaseQingkuangEvent;
import com.dortefen.guchejia.model.JingzhunFilterBean;
import com.dortefen.guchejia.utils.DisplayUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SinglePickDialog extends Dialog implements View.OnClickListener {
    private TextView sure;
    private TextView cancel;
    private TextView tv_dialog_title;
    private FrameLayout wheelLayout;

    /**
     * Default heading; setDialogTitle replaces it only with non-empty text.
     */
    private String title = "请选择";
    private SinglePicker singlePicker;
    /**
     * Wheel row labels, one per bean, in list order.
     */
    String[] texts;
    /**
     * Tag from the constructor, copied into every BaseQingkuangEvent this dialog posts.
     */
    private int flag;
    /**
     * Starts as an empty list, so the confirm button only dismisses when setWheelDatas never
     * received data.
     */
    private List<JingzhunFilterBean.BaseQingkuangBean> datas = new ArrayList<>();

    public SinglePickDialog(Context context, int whatEvent) {
        super(context, R.style.dialog_style);
        this.flag = whatEvent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_single_pick);
        // initView must run after setContentView, because it looks up its views in that layout.
        initView();
        initParas();
    }

    public void initView() {
        sure = (TextView) findViewById(R.id.sure);
        cancel = (TextView) findViewById(R.id.cancel);
        tv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
        wheelLayout = (FrameLayout) findViewById(R.id.wheelLayout);

        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);
        // Attaches a picker built by a setWheelDatas call made before the dialog was created; if
        // there was no such call, the wheel area stays empty.
        if (singlePicker != null) {
            wheelLayout.addView(singlePicker);
        }
        // The title is applied only here, so setDialogTitle changes the shown heading only when
        // called before onCreate.
        tv_dialog_title.setText(title);
    }

    private void initParas() {
        // Pins the window to the bottom edge and stretches it to the full screen width.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = DisplayUtil.getScreenWidth(getContext());
        getWindow().setAttributes(params);
    }

    public void setDialogTitle(String dialogTitle) {
        if (!TextUtils.isEmpty(dialogTitle)) {
            this.title = dialogTitle;
        }
    }

    /**
     * Null or empty lists are ignored, which keeps any earlier data and picker. Each row label
     * joins the main title and the sub text with '#', so 'A' and 'B' give 'A#B'. If the views
     * already exist, the old picker is removed before the new one is added, so repeated calls do
     * not stack wheels.
     */
    public void setWheelDatas(List<JingzhunFilterBean.BaseQingkuangBean> wheelDatas) {
        if (wheelDatas == null || wheelDatas.size() <= 0) {
            return;
        }
        this.datas = wheelDatas;
        int size = wheelDatas.size();
        texts = new String[size];
        for (int i = 0; i < size; i++) {
            texts[i] = wheelDatas.get(i).getMainTitle() + "#" + wheelDatas.get(i).getSubText();
        }
        singlePicker = getSinglePicker(texts);
        if (wheelLayout != null) {
            wheelLayout.removeAllViews();
            wheelLayout.addView(singlePicker);
        }
    }

    private SinglePicker getSinglePicker(String[] data) {
        SinglePicker singlePicker = new SinglePicker(getContext());
        singlePicker.init(data);
        return singlePicker;
    }

    /**
     * Needs a prior setWheelDatas call with a non-empty list, because singlePicker is null until
     * then.
     */
    public void setCurrentSelectValue(String value) {
        singlePicker.setSelectItem(value);
    }

    @Override
    public void onClick(View v) {
        // Reports the click to WmdaAgent before handling it.
        WmdaAgent.onViewClick(v);
        switch (v.getId()) {
            case R.id.sure:
                if (datas != null && datas.size() > 0) {
                    // This index is valid for datas because the picker was built from the same
                    // list in the same order.
                    int currentItem = singlePicker.getCurrentItem();
                    JingzhunFilterBean.BaseQingkuangBean selectBean = datas.get(currentItem);
                    EventBus.getDefault().post(new BaseQingkuangEvent(flag, selectBean));
                }
                // falls through to dismiss
            case R.id.cancel:
                dismiss();
                break;
            default:
                break;
        }
    }
}
