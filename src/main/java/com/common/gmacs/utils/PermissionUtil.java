/*
 * requestPermissions first checks each permission. When all are granted, or the activity is not a
 * FragmentActivity, it answers the callback at once. Otherwise it adds a headless RequestFragment
 * tagged with the request code and asks through it. That fragment turns the system's answer into
 * one boolean, calls back and removes itself.
 */
package com.common.gmacs.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions for the chat's screens: the callback hears true at once when every
 * permission is already granted, otherwise after the user answered (true only if all were
 * granted).
 */
public class PermissionUtil {

    public interface PermissionCallBack {
        void onCheckedPermission(boolean success);
    }

    private static final String TAG = "gmacs_permission_request";

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode, PermissionCallBack callBack) {
        // An empty permissions array leaves granted true, so the callback hears true without a
        // prompt.
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        // A plain Activity cannot host the support fragment, so missing permissions are reported
        // as false without asking.
        if (granted || !(activity instanceof FragmentActivity)) {
            if (callBack != null) {
                callBack.onCheckedPermission(granted);
            }
            return;
        }
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.callBack = callBack;
        // commitNowAllowingStateLoss attaches the fragment synchronously, because a fragment must
        // be attached to its host before it can request permissions. The tag includes the code,
        // e.g. gmacs_permission_request12 for code 12.
        manager.beginTransaction().add(fragment, TAG + requestCode).commitNowAllowingStateLoss();
        fragment.requestPermissions(permissions, requestCode);
    }

    /**
     * Receives the answer to one request, then removes itself.
     */
    public static class RequestFragment extends Fragment {
        /**
         * Set only in requestPermissions. A fragment recreated by the system has none, which the
         * null check below tolerates.
         */
        PermissionCallBack callBack;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // An empty result array, which the system gives when the request is interrupted,
            // counts as denied.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (callBack != null) {
                callBack.onCheckedPermission(granted);
            }
            if (getFragmentManager() != null) {
                // The removal uses a state-loss commit, so it still runs when the host has already
                // saved its state.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
