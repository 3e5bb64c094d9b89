/*
 * Lets the user type a lower and an upper price into two fields and reports the pair as one
 * "low_high" string. onCreateView builds the view, wires both fields to this object's text and
 * focus callbacks, and pre-fills them from the bound value. Every edit runs judge, which trims the
 * text to at most four integer digits and one decimal, and then enables the confirm button only
 * when both fields hold text. A confirm click sends the bean's id, list name, cmcspid and the
 * ordered range to the registered OnChildEventListener.
 */
package com.dortefen.guchejia.cydera.ctrl;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.ai.tensor.utils.StringUtil;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.cydera.bean.FilterItemBean;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * Des   : 自定义价格输入
 */
public class CustomPriceItemCtrl extends DCtrl<FilterItemBean> implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {

    private EditText etTo;
    private EditText etFrom;
    private View rootView;
    /**
     * Stays null until setListener is called; until then, confirm clicks and focus changes are not
     * reported to anyone.
     */
    private OnChildEventListener mListener;

    public void setListener(OnChildEventListener listener) {
        mListener = listener;
    }

    @Override
    protected void onBindView(View rootView, BaseViewHolder holder) {

    }

    @Override
    public View onCreateView(Context context, ViewGroup viewGroup) {
        rootView = View.inflate(context, R.layout.item_custom_price_layout, null);
        etFrom = (EditText) rootView.findViewById(R.id.et_price_from);
        etFrom.setOnFocusChangeListener(this);
        etFrom.addTextChangedListener(this);
        etTo = (EditText) rootView.findViewById(R.id.et_price_to);
        etTo.setOnFocusChangeListener(this);
        etTo.addTextChangedListener(this);
        // Assigned before the pre-fill below because setText fires afterTextChanged, which calls
        // sureView.setEnabled.
        sureView = rootView.findViewById(R.id.tv_price_sure);
        sureView.setOnClickListener(this);
        if (getData() != null) {
            // The stored value has the form "from_to", so "5_10" fills 5 and 10; any other number
            // of pieces leaves both fields empty.
            String[] temp = getData().getValue().split("_");
            if (temp.length == 2) {
                etFrom.setText(temp[0]);
                etTo.setText(temp[1]);
            }
        }
        return rootView;
    }

    private View sureView;

    @Override
    public void onClick(View v) {

        WmdaAgent.onViewClick(v);
        switch (v.getId()) {
            case R.id.tv_price_sure:

                if (mListener != null) {
                    mListener.onSureClick(getData().getId(), getData().getListName(), getData().getCmcspid(), getInputValue());
                }
                break;
        }

    }

    /**
     * Parses both fields and puts the smaller number first, so from 20 and to 5 give "5_20". It is
     * reached only from the confirm button, which afterTextChanged enables only when both fields
     * are non-empty.
     */
    private String getInputValue() {

        float from = Float.parseFloat(etFrom.getText().toString());

        float to = Float.parseFloat(etTo.getText().toString());

        String fromStr = getValueStr(from);

        String toStr = getValueStr(to);

        if (from > to) {
            return toStr + "_" + fromStr;
        } else {
            return fromStr + "_" + toStr;
        }
    }

    private String getValueStr(float value) {
        // Drops a trailing ".0" so whole numbers print bare: 5.0 becomes "5" while 5.5 stays
        // "5.5".
        String valueStr = value + "";
        valueStr = valueStr.replace(".0", "");
        return valueStr;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


    }

    @Override
    public void afterTextChanged(Editable s) {

        // judge makes at most one correction per call; each edit to the Editable re-runs this
        // watcher, so the text is trimmed step by step until no rule matches. Here 4 caps the
        // integer digits and 1 caps the decimal places.
        judge(s, 4, 1);

        // Checks both fields because this watcher is shared, and s is only the field that changed.
        sureView.setEnabled(!StringUtil.isEmpty(etTo.getText().toString()) && !StringUtil.isEmpty(etFrom.getText().toString()));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Reports only when a field gains focus, not when it loses it.
        if (mListener != null && hasFocus) {
            mListener.onChildFocused();
        }
    }

    /**
     * @param number       要验证的数字
     * @param interceptInt 取整数长度  -1取长度不变
     */
    private void judge(Editable number, int interceptInt, int interceptFloat) {
        String txt = number.toString();
        int index = txt.indexOf(".");
        // A leading dot gets a zero in front, so ".5" becomes "0.5".
        if (index == 0) {
            number.insert(0, "0");
            return;
        }
        // A doubled zero "00" is cut back to "0".
        if (txt.equals("00")) {
            number.delete(1, 2);
            return;
        }
        // A leading zero before more digits is dropped, so "05" becomes "5", while "0.5" is kept
        // because its dot sits at index 1.
        if (txt.startsWith("0") && txt.length() > 1 && (index == -1 || index > 1)) {
            number.delete(0, 1);
            return;
        }
        if (index < 0 && interceptInt == -1) {
            return;
        } else {
            if (index < 0 && interceptInt != -1) {
                // With no dot, a fifth digit is removed at index 4, so "12345" becomes "1234".
                if (txt.length() > interceptInt) {
                    number.delete(interceptInt, interceptInt + 1);
                }
                return;
            } else {
                // More than one decimal place loses the digit after the first one, so "1.25"
                // becomes "1.2".
                if (txt.length() - index - 1 > interceptFloat && interceptFloat != -1) {
                    number.delete(index + interceptFloat + 1, index + interceptFloat + 2);
                } else {
                    String[] textArray = txt.split("\\.");
                    if (textArray.length > 1) {
                        // An integer part longer than four digits loses its first character, so
                        // "12345.6" becomes "2345.6".
                        if (textArray[0].length() > interceptInt) {
                            number.delete(0, 1);
                        }
                    }
                }
            }
        }
    }


    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnChildEventListener {

        void onSureClick(String cateId, String title, String value, String key);

        void onChildFocused();
    }

}
