/*
 * Turns a bind result into a follow-up action and runs it. The message's type string picks
 * NoopAction, BindAction or BindAltAction. That action then reports to the stored callback and may
 * finish the stored activity. Parse and action errors are logged here instead of being thrown to
 * the caller.
 */
package com.dortefen.loginsdk.business;

import android.app.Activity;

import com.dortefen.loginsdk.business.action.BindAltAction;
import com.dortefen.loginsdk.business.action.BindAction;
import com.dortefen.loginsdk.business.action.NoopAction;
import com.dortefen.loginsdk.internal.LoginCallback2;
import com.dortefen.loginsdk.logging.LoginLog;
import com.dortefen.loginsdk.model.BindResult;

public class BusinessFinishCtrl extends BusinessCtrl<BindResult> {
    private Activity activity;
	private BusinessAction action;
    LoginCallback2 callback;

    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;
    private static final int TYPE_THREE = 3;

    public BusinessFinishCtrl(Activity activity, LoginCallback2 callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void handle(BindResult msg) throws Exception {
        if (msg == null) return;

        try {
            // Integer.decode also accepts hex and octal forms, so "0x2" selects BindAction as
            // well; a null or non-numeric type throws and ends up in the catch below.
            switch (Integer.decode(msg.getType())) {
                case TYPE_ONE:
                    action = new NoopAction(msg);
                    break;
                case TYPE_TWO:
                    action = new BindAction(msg);
                    break;
                case TYPE_THREE:
                    action = new BindAltAction(msg);
                    break;
                // The action field is kept across calls, so an unknown type re-runs whatever an
                // earlier call stored, and does nothing on the first call.
                default:
                    break;
            }
            if (action != null) {
                action.execute(callback,activity);
            }
        } catch (Exception e) {
            LoginLog.logError("LoginBusinessFinishCtrl", "parser-format-error", e);
        }
    }
}
