/*
 * Hooks called from app code. Clicks on views, adapter items and dialog buttons build an
 * EventProto.Elemet describing the view and the current page, and post it as code 1 to
 * EventDispatcher, so reporting happens later on the main thread. Fragment hooks pass straight to
 * PageManager, with a hidden flag turned into visible = !hidden. Clicks are skipped before the SDK
 * has a context or while SwitchManager is not complete.
 */
package com.dortefen.wmda.autobury;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dortefen.wmda.config.SwitchManager;
import com.dortefen.wmda.data.EventProto;
import com.dortefen.wmda.manager.ConfigManager;
import com.dortefen.wmda.manager.WMDAManager;
import com.dortefen.wmda.util.WmdaUtils;

/**
 * The hooks the app's views, dialogs and Fragments call: clicks become click events of the current
 * page, and Fragment callbacks become page events through {@link PageManager}.
 */
public class WmdaAgent {
    private static final String TAG = "WmdaAgent";

    public static void onViewClick(View view) {
        // A position of -1 marks a click that is not on an adapter item.
        reportClick(view, -1);
    }

    public static void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        reportClick(view, position);
    }

    public static void onDialogClick(DialogInterface dialog, int which) {
        // Stays null for any other dialog type, and reportClick then returns at once.
        View button = null;
        if (dialog instanceof AlertDialog) {
            button = ((AlertDialog) dialog).getButton(which);
        } else if (ViewClassUtil.hasAlertDialog && dialog instanceof android.support.v7.app.AlertDialog) {
            button = ((android.support.v7.app.AlertDialog) dialog).getButton(which);
        }
        reportClick(button, -1);
    }

    public static void onSupportFragmentResumed(Fragment fragment) {
        PageManager.getInstance().onSupportFragmentResumed(fragment);
    }

    public static void onSupportFragmentPaused(Fragment fragment) {
        PageManager.getInstance().onSupportFragmentPaused(fragment);
    }

    public static void onSupportFragmentHiddenChanged(Fragment fragment, boolean hidden) {
        // The hidden flag is inverted, so hidden=true reports not visible.
        PageManager.getInstance().onFragmentUserVisible(fragment, !hidden);
    }

    public static void setSupportFragmentUserVisibleHint(Fragment fragment, boolean isVisibleToUser) {
        PageManager.getInstance().onFragmentUserVisible(fragment, isVisibleToUser);
    }

    public static void onFragmentResumed(android.app.Fragment fragment) {
        PageManager.getInstance().onFragmentResumed(fragment);
    }

    public static void onFragmentPaused(android.app.Fragment fragment) {
        PageManager.getInstance().onFragmentPaused(fragment);
    }

    public static void onFragmentHiddenChanged(android.app.Fragment fragment, boolean hidden) {
        PageManager.getInstance().onFragmentUserVisibleNative(fragment, !hidden);
    }

    public static void setFragmentUserVisibleHint(android.app.Fragment fragment, boolean isVisibleToUser) {
        PageManager.getInstance().onFragmentUserVisibleNative(fragment, isVisibleToUser);
    }

    /** A view marked ignored (tag 58585804), or a click before init or with collection off, is not reported. */
    private static void reportClick(View view, int position) {
        // The view is checked for null first because getTag needs it. Only Boolean.TRUE under the
        // ignore tag suppresses a click; any other value does not.
        if (view == null || WMDAManager.getInstance().getContext() == null || Boolean.TRUE.equals(view.getTag(58585804))
                || !SwitchManager.getInstance().isComplete()) {
            return;
        }
        try {
            PageManager pageManager = PageManager.getInstance();
            EventProto.Elemet elemet = new EventProto.Elemet();
            elemet.path = pathOf(view);
            elemet.position = position;
            if (view instanceof TextView && ((TextView) view).getText() != null) {
                elemet.text = ((TextView) view).getText().toString();
            }
            String pageName = pageManager.getCurrentPageName();
            // A null page name is stored as an empty string.
            elemet.pageName = pageName == null ? "" : pageName;
            // A tag that is not a String throws here, and the catch below logs and drops the
            // click.
            elemet.viewId = (String) view.getTag(58585801);
            Object cateId = view.getTag(58585802);
            // The view's own cate id tag wins; otherwise the cate id stored for the current
            // Activity and Fragment is used.
            elemet.cateId = cateId != null ? (String) cateId
                    : ConfigManager.getInstance().getPageCateId(pageManager.getCurrentActivityHashCode(), pageManager.getCurrentFragmentHashCode());
            EventDispatcher.getInstance().dispatch(1, elemet);
        } catch (Exception e) {
            WmdaUtils.logError(TAG, "click error: ", e);
        }
    }

    /** The window's path, then each view's class and index in its parent, e.g. /MainWindow/LinearLayout[0]/Button[1]. */
    private static String pathOf(View view) {
        StringBuilder path = new StringBuilder();
        View current = view;
        // Climbs until a view's parent is not a ViewGroup, which is the window's root view.
        ViewParent parent = current.getParent();
        while (parent instanceof ViewGroup) {
            // Each step is prepended, so the path reads root to leaf. For example, a Button at
            // index 1 of a LinearLayout at index 0 yields LinearLayout[0]/Button[1].
            path.insert(0, "/" + current.getClass().getSimpleName() + "[" + ((ViewGroup) parent).indexOfChild(current) + "]");
            current = (View) parent;
            parent = current.getParent();
        }
        // The window path depends on the root view's class and layout params.
        return ViewConfig.getWindowPath(current.getClass(), current.getLayoutParams()) + path;
    }
}
