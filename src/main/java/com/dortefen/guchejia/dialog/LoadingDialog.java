package com.dortefen.guchejia.dialog;

import android.content.Context;

/**
 * The app's loading dialog: the UI kit's LoadingDialog (car.wuba.saas.ui.dialogs.parts), under the
 * name the app's screens use.
 */
public class LoadingDialog extends car.wuba.saas.ui.dialogs.parts.LoadingDialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
