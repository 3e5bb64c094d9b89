/*
 * Lets the user type a whole number no greater than 20 on an in-dialog number keyboard instead of
 * the system one. When the keyboard's done key is pressed, it posts the value as a TransferEvent
 * on the default EventBus. Each text change runs judge, which deletes offending characters and
 * shows a tip row when it does. Those deletions edit the Editable, so afterTextChanged runs again
 * on the trimmed text until it passes. A value given to setTransfer goes into the field at once if
 * the views exist, otherwise when the dialog is shown.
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
import com.dortefen.guchejia.model.TransferEvent;
import com.dortefen.guchejia.utils.DisplayUtil;
import com.dortefen.guchejia.utils.KeyboardUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

import org.greenrobot.eventbus.EventBus;

public class TransferDialog extends Dialog implements DialogInterface.OnShowListener, TextWatcher, NumberKeyboard.ActionDoneClickListener {

    private BaseKeyboardView keyboard_view;
    private View unit;
    private EditText transferInput;
    private NumberKeyboard numberKeyboard;
    /**
     * Value to preload into the input; it is kept here because setTransfer may run before the
     * views exist.
     */
    private String transfer;
    private TextView tv_transfer_tip;
    /**
     * Tip row, made visible whenever judge removes a character and hidden by resetTip.
     */
    private RelativeLayout rl_transfer_tip;
    private boolean isBTab = false;

    public TransferDialog(@NonNull Context context) {
        super(context, R.style.dialog_style);
    }

    public TransferDialog(@NonNull Context context, boolean cancelable) {
        super(context, R.style.dialog_style);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_transfer_input);
        // initView must come before initParas, because bindKeyboard wires the keyboard to
        // transferInput, which initView looks up.
        initView();
        initParas();
    }

    private void initView() {
        rl_transfer_tip = findViewById(R.id.rl_transfer_tip);
        tv_transfer_tip = findViewById(R.id.tv_transfer_tip);
        keyboard_view = findViewById(R.id.keyboard_view);
        unit = findViewById(R.id.transfer_unit);
        transferInput = findViewById(R.id.et_transfer_input);
        // The dialog itself is the watcher, so every change to the input, whether typed or set in
        // code, passes through afterTextChanged.
        transferInput.addTextChangedListener(this);
        findViewById(R.id.tv_transfer_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                dismiss();
            }
        });

        // Each time the dialog appears, onShow fills in the preset value and hides the tip.
        setOnShowListener(this);
        if(isBTab){
            tv_transfer_tip.setText("请输入不超过20的整数");
        }

    }

    private void initParas() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = DisplayUtil.getScreenWidth(getContext());
        getWindow().setAttributes(params);
        // The keyboard is created before binding, because bindKeyboard hands it to the view and
        // points it at the input.
        initNumberKeyboard();
        bindKeyboard();
    }

    private void bindKeyboard() {
        // Stops the system keyboard from opening on the field. numberKeyboard writes its keys into
        // transferInput, and the view forwards key actions to numberKeyboard.
        KeyboardUtil.hideSystemSoftKeyboard(transferInput);
        numberKeyboard.setEditText(transferInput);
        keyboard_view.setKeyboard(numberKeyboard);
        keyboard_view.setEnabled(true);
        keyboard_view.setPreviewEnabled(false);
        keyboard_view.setOnKeyboardActionListener(numberKeyboard);
    }

    private void initNumberKeyboard() {
        numberKeyboard = new NumberKeyboard(getContext(), R.xml.keyboard_number);
        // This keyboard reports its done and hide actions back to the dialog.
        numberKeyboard.setActionDoneClickListener(this);
        numberKeyboard.setKeyStyle(new BaseKeyboard.KeyStyle() {
            @Override
            public Drawable getKeyBackound(Keyboard.Key key) {
                // A key with a preview icon uses that icon as its background; all other keys share
                // key_number_bg.
                if (key.iconPreview != null) {
                    return key.iconPreview;
                } else {
                    return ContextCompat.getDrawable(getContext(), R.drawable.key_number_bg);
                }
            }

            @Override
            public Integer getKeyTextColor(Keyboard.Key key) {

                // Only the key whose first code equals the action_done resource gets white text;
                // every other key returns null.
                if (key.codes[0] == getContext().getResources().getInteger(R.integer.action_done)) {
                    return Color.WHITE;
                }
                return null;
            }

            @Override
            public Float getKeyTextSize(Keyboard.Key key) {
                // The done key's label is 20sp converted to pixels; every other key's label is
                // 24sp.
                if (key.codes[0] == getContext().getResources().getInteger(R.integer.action_done)) {
                    return DisplayUtil.convertSpToPixels(getContext(), 20);
                }
                return DisplayUtil.convertSpToPixels(getContext(), 24);
            }

            @Override
            public CharSequence getKeyLabel(Keyboard.Key key) {
                return null;
            }
        });
    }


    @Override
    public void onShow(DialogInterface dialog) {
        // Replaces the field text only when a preset value exists; setText also runs
        // afterTextChanged and judge on it.
        if (!StringUtils.isEmpty(transfer)) {
            transferInput.setText(transfer);
            // The cursor is placed at the end of the text judge left, so further typing appends.
            transferInput.setSelection(transferInput.getText().length());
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
    public void afterTextChanged(Editable s) {
        // Non-empty text is checked by judge with a two-digit limit; empty text only hides the
        // tip.
        if (s.length() > 0) {
            if (isBTab) {
                // 不超过20
                judge(s, 2, 0);
            } else {
                judge(s, 2, 0);
            }
            unit.setVisibility(View.VISIBLE);
        } else {
            unit.setVisibility(View.VISIBLE);
            resetTip();
        }
    }

    /**
     * Guards against a call made before initView has found the tip row.
     */
    private void resetTip() {
        if (rl_transfer_tip == null) {
            return;
        }
        rl_transfer_tip.setVisibility(View.INVISIBLE);
    }

    /**
     * desc   : 处理输入框输入无效的数据
     * 1、不能以 "." 为第一个字符
     * 2、不能输入小数点
     * 3、首位为2时，第二位只能为0；首位大于2时只能输入一位
     * 4、至多 poin 位数字
     */
    private void judge(Editable s, int poin, int length) {
        // Each check edits s and returns after its first change, relying on the re-triggered
        // afterTextChanged to check the new text. Typing '2' then '5' gives '25'; the second
        // character is not '0', so it is deleted, leaving '2'. Typing '3' then '1' gives '31'; the
        // first digit is above 2, so '1' is deleted.
        String string = s.toString();
        int dotIndex = string.indexOf(".");
        // 首字符不能是 "."
        if (string.startsWith(".")) {
            s.delete(0, 1);
            rl_transfer_tip.setVisibility(View.VISIBLE);
            return;
        }


        // 首位为2时，第二位只能为0
        if (string.startsWith("2") && s.length() > 1) {
            String substring = string.substring(1, 2);
            if (!substring.equals("0")) {
                s.delete(1, 2);
                rl_transfer_tip.setVisibility(View.VISIBLE);
                return;
            }
        }
        // Reached only when the text does not start with '.', so the first character is a digit
        // from the number keyboard; the digits 3 to 9 allow no second character.
        if (Integer.parseInt(string.substring(0, 1)) > 2 && s.length() > 1) {
            s.delete(1, 2);
            rl_transfer_tip.setVisibility(View.VISIBLE);
            return;
        }

        // 点号不能在前第一个字符  (控制小数只能在整数之后)

        if (dotIndex == 0) {
            s.insert(0, "0");
            return;
        }

        // 如果有两个0 则删除 1 位   00  -> 0
        if (string.equals("00")) {
            s.delete(1, 1 + 1);
            return;
        }
        // 控制只能第一个字符为 0 或者 正整数
        if (string.startsWith("0") && string.length() > 1) {
            // 第一个字符为0 但点号不在第1个位置
            if (dotIndex != -1 && dotIndex <= 1) {
                // "0." 开头保持不变
            } else {
                s.delete(0, 1);
                return;
            }
        }


        // 控制还可以输入多少位
        if (dotIndex < 0 && poin == -1) {

        } else if (dotIndex < 0 && poin != -1) {
            // With no dot, text longer than poin loses the character at index poin. With poin 2,
            // '123' becomes '12'. Text of two characters or fewer hides the tip.
            if (string.length() <= poin) {
                resetTip();
            } else {
                s.delete(poin, poin + 1);
                rl_transfer_tip.setVisibility(View.VISIBLE);
            }

        } else if (dotIndex != -1) {
            s.delete(dotIndex, dotIndex + 1);
            rl_transfer_tip.setVisibility(View.VISIBLE);

        } else {
            String[] split = string.split("\\.");
            if (split.length > 1) {
                if (split[0].length() <= poin) {
                    resetTip();
                } else {
                    s.delete(0, 1);
                    rl_transfer_tip.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onActionDone(CharSequence charSequence) {
        String price = charSequence.toString();

        // 如果结尾是"."，将"."去掉
        if (price.endsWith(".")) {
            // replace removes every '.', so '12.' is posted as '12'.
            price = price.replace(".", "");
        }
        // Dismisses first, then posts the value as a TransferEvent.
        dismiss();
        TransferEvent event = new TransferEvent(price);
        EventBus.getDefault().post(event);
    }

    @Override
    public void hideKeyboard() {
        dismiss();
    }

    public void setTransfer(String transfer) {
        // Stored for onShow; if the views already exist, the text is also set now and the cursor
        // moved to its end.
        this.transfer = transfer;
        if (transferInput != null) {
            transferInput.setText(transfer);
            transferInput.setSelection(transferInput.getText().length());
        }
    }

    public String getTransfer() {
        return transfer;
    }
}
