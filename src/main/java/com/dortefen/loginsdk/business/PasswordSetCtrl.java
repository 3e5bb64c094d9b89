/*
 * Stores the password carried by a password result into the UserCenter instance reached through
 * the held activity; a null message is ignored.
 */
package com.dortefen.loginsdk.business;

import android.app.Activity;

import com.dortefen.loginsdk.model.PasswordResult;
import com.dortefen.loginsdk.model.UserCenter;

public class PasswordSetCtrl extends BusinessCtrl<PasswordResult> {
    private Activity activity;

    /**
     * Leaves activity null, and that null is what handle then passes to UserCenter.getInstance.
     */
    public PasswordSetCtrl() {

    }

    public PasswordSetCtrl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(PasswordResult msg) throws Exception {
        if (msg == null) return;

        String pwd = msg.getPassword();


        // save password
        UserCenter.getInstance(this.activity).setPassword(pwd);
    }
}
