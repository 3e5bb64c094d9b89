/*
 * Static helpers that check connectivity through ConnectivityManager and show or hide the soft
 * keyboard through InputMethodManager. Each connectivity check also records its result in
 * lastState. The keyboard-hiding overloads narrow an Activity down to the window token of its
 * focused view.
 */
package com.dortefen.loginsdk.utils.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 网络状态和软键盘
 */
public class NetworkUtils2 {

    /**
     * Starts as true and is overwritten by every check that gets a ConnectivityManager. It is
     * volatile so that a write on one thread is seen on others.
     */
    private static volatile boolean lastState = true;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager the result is false and lastState keeps its old value.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // The result is true only when an active network exists and reports itself connected. No
        // active network gives false.
        lastState = info != null && info.isConnected();
        return lastState;
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * 重新读取网络状态
     */
    public static void refreshNetworkState(Context context) {
        // Runs the check only for its side effect on lastState and discards the result.
        isNetworkAvailable(context);
    }

    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && windowToken != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        // Only the focused view's window token is used. With nothing focused, the keyboard is left
        // as it is.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            hideSoftInput(activity, focus.getWindowToken());
        }
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }
}
