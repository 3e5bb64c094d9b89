/*
 * Wraps an Android Dialog in a template: the constructor reads the screen size in pixels, then
 * calls the subclass hooks in a fixed order to build the window. A subclass must supply the
 * content view, bind its child views and size the window, and may override the theme and
 * cancelability. The hooks run inside this constructor, so a subclass field initializer would run
 * afterward and overwrite anything initViews stored there.
 */
package car.wuba.saas.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import car.wuba.saas.ui.R;

public abstract class BaseDialog {
    protected Dialog mDialog;
    protected View mRootView;
    protected int screenWidth;
    protected int screenHeight;

    /**
     * Screen size is read before initDialog so that getLayoutParams can size the window from it.
     */
    public BaseDialog(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        initDialog(context);
    }

    private void initDialog(Context context) {
        mDialog = new Dialog(context, getDialogStyle());
        mRootView = getContentView(LayoutInflater.from(context));
        // A subclass must return a view here; null stops construction with an exception.
        if (mRootView == null) {
            throw new NullPointerException("getContentView is not override");
        }
        Window window = mDialog.getWindow();
        mDialog.getWindow().setContentView(mRootView);
        initViews(mRootView);
        // The window's current attributes are handed in, and whatever is returned is applied, so a
        // subclass edits and returns the same object.
        window.setAttributes(getLayoutParams(window.getAttributes()));
        boolean cancelByOut = cancelByOut();
        // setCancelable(false) blocks both back-key cancel and touch-outside cancel.
        mDialog.setCancelable(cancelByOut);
    }

    protected int getDialogStyle() {
        return R.style.Theme_Dialog;
    }

    protected boolean cancelByOut() {
        return true;
    }

    protected abstract View getContentView(LayoutInflater inflater);

    protected abstract void initViews(View root);

    protected abstract WindowManager.LayoutParams getLayoutParams(WindowManager.LayoutParams params);

    public interface OnDialogClickListener {
        void onDialogClick(Dialog dialog, View view);
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public synchronized void show() {
        if (mDialog != null) {
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }
    }

    public synchronized void dimiss() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }
}
