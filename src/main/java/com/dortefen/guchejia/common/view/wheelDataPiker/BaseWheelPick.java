package com.dortefen.guchejia.common.view.wheelDataPiker;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dortefen.guchejia.common.view.wheelDataPiker.view.OnWheelChangedListener;
import com.dortefen.guchejia.common.view.wheelDataPiker.view.OnWheelScrollListener;
import com.dortefen.guchejia.common.view.wheelDataPiker.view.WheelView;

/**
 * Base of the wheel pickers: holds the layout of getLayout, fills wheels with the texts of their
 * data and listens to them. split and splitHeight are the colour and width of the lines a picker
 * draws around its middle row.
 */
public abstract class BaseWheelPick extends LinearLayout implements OnWheelChangedListener, OnWheelScrollListener {

    protected Context ctx;
    protected int split = 0xFFE5E5E5;
    protected float splitHeight;

    public BaseWheelPick(Context context) {
        super(context);
        ctx = context;
        splitHeight = context.getResources().getDisplayMetrics().density;
        LayoutInflater.from(context).inflate(getLayout(), this);
    }

    protected abstract int getLayout();

    protected abstract void setData(Object[] data);

    /**
     * Shows data on the wheel, one row per element's text, and listens to it.
     */
    protected void setWheelListener(WheelView wheelView, Object[] data, boolean isCyclic) {
        String[] texts = new String[data == null ? 0 : data.length];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(data[i]);
        }
        wheelView.setItems(texts);
        wheelView.setCyclic(isCyclic);
        wheelView.addScrollingListener(this);
        wheelView.addChangingListener(this);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
    }
}
