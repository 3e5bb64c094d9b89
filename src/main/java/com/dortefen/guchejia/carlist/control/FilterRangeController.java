/*
 * Shows a two-field range entry for one filter, labelled with the filter's unit, and on OK turns
 * the typed bounds into a "select" action for the controller listener. The bundle carries the
 * filter button position, the text to show on the button and a parameter map keyed by the filter's
 * id.
 */
package com.dortefen.guchejia.carlist.control;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.carlist.bean.FilterItemBean;
import com.dortefen.guchejia.carlist.control.base.SubViewController;
import com.dortefen.guchejia.carlist.control.base.ViewController;

import java.util.HashMap;

/**
 * A custom range for a filter (e.g. price): a lowest and a highest value typed in; "OK" sends
 * "select" with {the filter's id: "low_high"} (either side may stay empty).
 */
public class FilterRangeController extends SubViewController {
    private final FilterItemBean mFilterItemBean;
    private final int mBtnPos;

    public FilterRangeController(Context context, ViewController viewController, FilterItemBean itemBean, int btnPos) {
        super(viewController);
        mFilterItemBean = itemBean;
        mBtnPos = btnPos;
    }

    @Override
    public View onCreateView() {
        // Inflated with no parent view, so root layout params from the XML are not applied here.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.car_filter_range_layout, null);
        final EditText low = (EditText) view.findViewById(R.id.filter_range_low);
        final EditText high = (EditText) view.findViewById(R.id.filter_range_high);
        ((TextView) view.findViewById(R.id.filter_range_unit)).setText(mFilterItemBean.getUnit());
        view.findViewById(R.id.filter_range_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed, so whitespace-only input counts as empty.
                String lo = low.getText().toString().trim();
                String hi = high.getText().toString().trim();
                // With both sides empty nothing is sent and the panel stays as it is.
                if (TextUtils.isEmpty(lo) && TextUtils.isEmpty(hi)) {
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                // Example: low 10 and high empty give the value "10_" and the button text "10-"
                // plus the unit; high 30 alone gives "_30" and "-30".
                params.put(mFilterItemBean.getId(), lo + "_" + hi);
                Bundle bundle = new Bundle();
                bundle.putInt("FILTER_BTN_POS", mBtnPos);
                // A null unit adds nothing instead of the text "null".
                bundle.putString("FILTER_SELECT_TEXT", lo + "-" + hi + (mFilterItemBean.getUnit() == null ? "" : mFilterItemBean.getUnit()));
                bundle.putSerializable("FILTER_SELECT_PARMS", params);
                getOnControllerActionListener().onControllerAction("select", bundle);
            }
        });
        return view;
    }
}
