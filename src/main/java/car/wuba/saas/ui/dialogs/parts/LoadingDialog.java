/*
 * Shows a loading message in a window sized to its content, using its own theme. initViews sets a
 * default loading text. Because cancelByOut returns false, BaseDialog makes the dialog
 * non-cancelable, so neither the back key nor a touch outside closes it, and the owner has to
 * dismiss it.
 */
package car.wuba.saas.ui.dialogs.parts;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import car.wuba.saas.ui.R;
import car.wuba.saas.ui.dialogs.BaseDialog;

public class LoadingDialog extends BaseDialog {
    private TextView mLoadingTV;

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ui_loading_dialog_layout, null);
    }

    @Override
    protected void initViews(View root) {
        mLoadingTV = (TextView) root.findViewById(R.id.tvmessage);
        mLoadingTV.setText("加载中。。");
    }

    @Override
    protected int getDialogStyle() {
        return R.style.hybridLoadingStyle;
    }

    /**
     * A null or empty string is ignored and the current text stays, while the resource-id overload
     * always replaces it.
     */
    public void setLoadingText(String info) {
        if (!TextUtils.isEmpty(info)) {
            mLoadingTV.setText(info);
        }
    }

    public void setLoadingText(int infoResId) {
        mLoadingTV.setText(infoResId);
    }

    @Override
    protected WindowManager.LayoutParams getLayoutParams(WindowManager.LayoutParams params) {
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }


    @Override
    protected boolean cancelByOut() {
        return false;
    }
}
