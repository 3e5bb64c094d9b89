/*
 * Opens the in-app web page described by a danger result. Its URL and title go to
 * UserDangerWebviewActivity.open together with the application context rather than the activity
 * itself; a null message is ignored.
 */
package com.dortefen.loginsdk.business;

import android.app.Activity;
import android.content.Context;

import com.dortefen.loginsdk.activity.account.UserDangerWebviewActivity;
import com.dortefen.loginsdk.model.DangerWebResult;

public class UserDangerCtrl extends BusinessCtrl<DangerWebResult> {
    private Activity activity;

    public UserDangerCtrl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(DangerWebResult msg) throws Exception {
        if (msg == null) return;

        Context ctx = activity.getApplicationContext();

        String url = msg.getUrl();
        String title = msg.getTitle();

        UserDangerWebviewActivity.open(ctx, url, title);
    }
}
