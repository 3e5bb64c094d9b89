/*
 * Collects a mileage value in an EditText that a custom number keyboard drives in place of the
 * system one, and posts the accepted value as a MileageEvent. Each edit goes through
 * afterTextChanged into judge. judge trims the text to at most two integer digits and two
 * decimals, or one decimal with the tab flag, and shows a hint row whenever input is cut. The
 * keyboard's done key validates and posts the value; its hide key and the cancel text just
 * dismiss.
 */
package com.dortefen.guchejia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import car.wuba.saas.tools.StringUtils;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.common.view.keyboard.BaseKeyboard;
import com.dortefen.guchejia.common.view.keyboard.BaseKeyboardView;
import com.dortefen.guchejia.common.view.keyboard.NumberKeyboard;
import com.dortefen.guchejia.model.MileageEvent;
import com.dortefen.guchejia.utils.DisplayUtil;
import com.dortefen.guchejia.utils.KeyboardUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

import org.greenrobot.eventbus.EventBus;

public class MileageDialog extends Dialog implements DialogInterface.OnShowListener,
        TextWatcher, NumberKeyboard.ActionDoneClickListener {


    private EditText mileageInput;
    private String mileage;
    private TextView tv_mileage_tip;
    private RelativeLayout rl_mileage_tip;
    private NumberKeyboard numberKeyboard;
    private BaseKeyboardView keyboard_view;
    private View unit;
    /**
     * Set only by the two-argument constructor; it cuts the decimal limit from two places to one
     * and swaps the hint text.
     */
    private boolean isBTab = false;

    public MileageDialog(@NonNull Context context) {
        super(context, R.style.dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_mileage_input);
        initView();
        initParas();
    }

    private void initView() {
        rl_mileage_tip = findViewById(R.id.rl_mileage_tip);
        tv_mileage_tip = findViewById(R.id.tv_mileage_tip);
        keyboard_view = findViewById(R.id.keyboard_view);
        unit = findViewById(R.id.milleage_unit);
        mileageInput = findViewById(R.id.et_mileage_input);
        mileageInput.addTextChangedListener(this);
        findViewById(R.id.tv_mileage_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                dismiss();
            }
        });

        setOnShowListener(this);

        // Read in onCreate, so the flag must come through the constructor; otherwise the layout's
        // hint text stays.
        if (isBTab) {
            tv_mileage_tip.setText("最多输入两位整数和一位小数");
        }

    }

    private void initParas() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = DisplayUtil.getScreenWidth(getContext());
        getWindow().setAttributes(lp);

        // The keyboard must exist before bindKeyboard hands it the EditText and the view.
        initNumberKeyboard();
        bindKeyboard();
    }


    private void bindKeyboard() {
        KeyboardUtil.hideSystemSoftKeyboard(mileageInput);
        numberKeyboard.setEditText(mileageInput);
        keyboard_view.setKeyboard(numberKeyboard);
        keyboard_view.setEnabled(true);
        keyboard_view.setPreviewEnabled(false);
        keyboard_view.setOnKeyboardActionListener(numberKeyboard);
    }

    private void initNumberKeyboard() {
        numberKeyboard = new NumberKeyboard(getContext(), R.xml.keyboard_number);
        numberKeyboard.setActionDoneClickListener(this);
        numberKeyboard.setKeyStyle(new BaseKeyboard.KeyStyle() {
            @Override
            public Drawable getKeyBackound(Keyboard.Key key) {
                // A key with its own preview icon uses that icon as background; every other key
                // gets the shared number-key drawable.
                if (key.iconPreview != null) {
                    return key.iconPreview;
                }
                return ContextCompat.getDrawable(getContext(), R.drawable.key_number_bg);
            }

            @Override
            public CharSequence getKeyLabel(Keyboard.Key key) {
                return null;
            }

            @Override
            public Float getKeyTextSize(Keyboard.Key key) {
                // The done key, found by the action_done integer resource, gets 20sp text; every
                // other key gets 24sp.
                if (key.codes[0] == getContext().getResources().getInteger(R.integer.action_done)) {
                    return DisplayUtil.convertSpToPixels(getContext(), 20f);
                }
                return DisplayUtil.convertSpToPixels(getContext(), 24f);
            }

            @Override
            public Integer getKeyTextColor(Keyboard.Key key) {
                if (key.codes[0] == getContext().getResources().getInteger(R.integer.action_done)) {
                    return Color.WHITE;
                }
                return null;
            }
        });
    }


    public MileageDialog(@NonNull Context context, boolean tab) {
        super(context, R.style.dialog_style);
        isBTab = tab;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Applies a value passed to setMileage before the views existed and puts the cursor at the
        // end.
        if (!StringUtils.isEmpty(mileage)) {
            mileageInput.setText(mileage);
            mileageInput.setSelection(StringUtils.isEmpty(mileage) ? 0 : mileage.length());
        }
        resetTip();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    @Override
    public void afterTextChanged(Editable editable) {

        // Edits made inside judge fire this callback again, so judge makes one change per pass and
        // the next pass checks the result.
        if (editable.length() > 0) {

            if (isBTab) {
                judge(editable, 2, 1);
            } else {
                judge(editable, 2, 2);
            }
            unit.setVisibility(View.VISIBLE);
        } else {
            unit.setVisibility(View.VISIBLE);
            resetTip();
        }
    }

    private void resetTip() {
        if (rl_mileage_tip == null) {
            return;
        }
        rl_mileage_tip.setVisibility(View.INVISIBLE);
    }


    /**
     * numLength caps integer digits and dotLength caps decimal digits; callers pass 2 and 2, or 2
     * and 1 with the tab flag.
     */
    private void judge(Editable s, int numLength, int dotLength) {
        String value = s.toString();
        int dotIndex = value.indexOf(".");

        // A leading dot gets a zero in front: ".5" becomes "0.5".
        if (dotIndex == 0) { // 不允许直接输入。
            s.insert(0, "0");
            return;
        }
        if (value.equals("00")) {
            s.delete(1, 2);
            return;
        }
        // Strips a leading zero unless it sits directly before the dot: "05" becomes "5" and
        // "012.3" becomes "12.3", while "0.5" is kept.
        if (value.startsWith("0") && value.length() > 1
                && (dotIndex == -1 || dotIndex > 1)) {
            s.delete(0, 1);
            return;
        }
        if (dotIndex < 0 && numLength == -1) { // 整数位无限，无小数点
            return;
        } else if (dotIndex < 0 && numLength != -1) { // 整数有限制，无小数点
            if (value.length() <= numLength) {
                resetTip();
            } else {
                // Removes the character at index numLength, so "123" becomes "12", and shows the
                // hint.
                s.delete(numLength, numLength + 1);
                rl_mileage_tip.setVisibility(View.VISIBLE);
            }
            return;
        }

        // Counts the digits after the dot. With dotLength 2, "12.345" has 3, so the character at
        // dotIndex + 3 is cut, giving "12.34".
        if (value.length() - dotIndex - 1 > dotLength && dotLength != -1) { // 小数位超出限制
            s.delete(dotIndex + dotLength + 1, dotIndex + dotLength + 2);
            rl_mileage_tip.setVisibility(View.VISIBLE);
        } else {
            String[] values = value.split("\\.");
            // A trailing dot leaves a single part after split, so "123." is not checked here.
            if (values.length > 1) {
                if (values[0].length() <= numLength) {
                    resetTip();
                } else {
                    // With too many integer digits before the dot, the first one is dropped:
                    // "123.4" becomes "23.4".
                    s.delete(0, 1);
                    rl_mileage_tip.setVisibility(View.VISIBLE);
                }
            }
        }

    }


    /**
     * 输入键盘点击事件
     *
     * @param text
     */
    @Override
    public void onActionDone(CharSequence text) {
        String value = text.toString();
        // A trailing dot is dropped, so "12." is posted as "12".
        if (value.endsWith(".")) {
            value = value.replace(".", "");
        }
        // Empty input and zero in these forms show the hint and keep the dialog open.
        if (StringUtils.isEmpty(value) || "0".equals(value) || "0.0".equals(value) || "0.00".equals(value)) {
            rl_mileage_tip.setVisibility(View.VISIBLE);
            return;
        }
        dismiss();

        MileageEvent event = new MileageEvent(value);
        EventBus.getDefault().post(event);
    }

    /**
     * 收起键盘
     */
    @Override
    public void hideKeyboard() {
        dismiss();
    }

    /**
     * 设置初始值
     *
     * @param mileage 公里
     */
    public void setMileage(String mileage) {
        // Only this setter updates the field; typing does not, so getMileage returns the last
        // value passed here.
        this.mileage = mileage;
        // Before onCreate the views are null, and onShow applies the value later. Setting the text
        // here also runs it through judge.
        if (mileageInput != null) {
            mileageInput.setText(mileage);
            mileageInput.setSelection(StringUtils.isEmpty(mileage) ? 0 : mileage.length());
        }

    }

    public String getMileage() {
        return mileage;
    }
}
