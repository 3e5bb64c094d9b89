package com.dortefen.guchejia.dialog;

import android.content.Context;

/**
 * The app's loading dialog: the UI kit's LoadingDialog (car.wuba.saas.ui.dialogs.parts), under the
 * name and with the dismiss and isShowing calls of the app's screens.
 */
public class LoadingDialog extends car.wuba.saas.ui.dialogs.parts.LoadingDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public void dismiss() {
        dimiss();
    }

    public boolean isShowing() {
        return getDialog().isShowing();
    }
}
