/*
 * Tracks which Activity or Fragment is the current page from lifecycle callbacks and turns those
 * transitions into page events. When the collection switch is complete, each on* callback may
 * update the shared pageName, pageHash and weak activity/fragment references. It then posts a
 * PageEvent or a fragment hash to EventDispatcher: resumes and visibility gains after 200 ms,
 * pauses at once. The handle* methods accept such payloads, add or remove a page id in
 * ConfigManager keyed by activity or fragment hash, and report resumes to WMDAManager, dropping a
 * resume whose page name no longer matches pageName. The getters expose the current page,
 * preferring a fragment that belongs to the tracked activity.
 */
package com.dortefen.wmda.autobury;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;
import android.util.SparseArray;
import android.support.v4.app.Fragment;

import com.dortefen.wmda.autobury.model.PageEvent;
import com.dortefen.wmda.config.SwitchManager;
import com.dortefen.wmda.util.LogUtil2;
import com.dortefen.wmda.manager.ConfigManager;
import com.dortefen.wmda.manager.WMDAManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PageManager {
    private static final String TAG = "PageManager";

    /**
     * Weak references let the tracked fragment and activity be collected without this singleton
     * keeping them alive; the raw fragment reference holds either a support or a framework
     * Fragment.
     */
    private WeakReference currentFragmentRef = new WeakReference(null);
    private WeakReference currentActivityRef = new WeakReference(null);
    /**
     * Name of the page that last resumed or became visible; an empty string marks a page cleared
     * by a pause, while null only means nothing has been recorded yet, which turns off the
     * stale-event check in the resume handlers.
     */
    private volatile String pageName = null;
    /**
     * -1 is the no-current-page value, restored by every pause path and by clearCurrentFragment.
     */
    private volatile int pageHash = -1;

    private static PageManager instance;

    /**
     * Creates the shared instance on first use, rechecking inside the class lock so concurrent
     * first callers construct only one object.
     */
    public static PageManager getInstance(){
        if(instance == null){
            synchronized (PageManager.class){
                if(instance == null){
                    instance = new PageManager();
                }
            }
        }
        return instance;
    }

    /**
     * 一个Activity resume则认为此页面创建并打开，表示为页面开始
     */
    protected void onActivityResumed(final Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            // Each on* callback in this class returns early while SwitchManager reports the switch
            // as not complete, so no state changes and nothing is posted.
            if (!SwitchManager.getInstance().isComplete()){
                LogUtil2.debug(TAG, "采集开关关闭，此次不做处理");
                return;
            }
            // A newly resumed activity unconditionally drops the fragment left over from the
            // previous page, so the getters report the activity until one of its fragments resumes
            // or becomes visible.
            getInstance().clearCurrentFragment(null);
            getInstance().setCurrentActivity(activity);
            pageName = activity.getClass().getCanonicalName();
            pageHash = activity.hashCode();
            // A fragment hash of -1 marks an activity-level event; it is posted after 200 ms
            // rather than at once, and anything that changes pageName in that gap makes the resume
            // handlers' name check reject an event with this page name.
            PageEvent pageEvent = new PageEvent(activity.hashCode(), -1, activity.getClass().getCanonicalName(), String.valueOf(activity.getTitle()));
            EventDispatcher.getInstance().sendMessageDelayed(8, pageEvent, 200L);

        } catch (Exception e) {
            LogUtil2.error(TAG, "onActivityResumed error: ", e);

        }
    }

    /**
     * Unless the event is stale, registers a fresh page id under the activity hash and then
     * reports the page to WMDAManager with both hashes, the page name and the title.
     */
    protected void handleOnActivityResumed(final PageEvent pageEvent) {
        if (pageEvent == null) {
            return;
        }
        try {
            //因为延迟回调具有滞后性，忽略掉已经pause的Activity
            if(pageName != null){
                // Example: activity A resumes and pageName becomes A's canonical name. If A pauses
                // first, pageName is "" and A's event is dropped. If fragment F resumes first,
                // pageName is F's name and A's event is dropped too, so only F is reported.
                if(!pageName.equals(pageEvent.getPageName())){
                    return;
                }
            }
            // 记录Activity的Resume信息
            ConfigManager.getInstance().addPageId(pageEvent.getActivityHash(), LogUtil2.newPageId());
            WMDAManager.getInstance().reportPageEvent(pageEvent.getActivityHash(), pageEvent.getFragmentHash(), pageEvent.getPageName(), pageEvent.getTitle(), 0);
        } catch (Exception e) {
            LogUtil2.error(TAG, "handleOnActivityResumed error: ", e);

        }
    }

    protected void onActivityPaused(final Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            if (!SwitchManager.getInstance().isComplete()){
                LogUtil2.debug(TAG, "采集开关关闭，此次不做处理");
                return;
            }
            // Clearing the activity reference here also makes isBelongCurrentActivity fail, so the
            // fragment getters return -1 or null from now on even though the fragment reference
            // itself is kept.
            pageName = "";
            pageHash = -1;
            if(currentActivityRef != null){
                currentActivityRef.clear();
            }
            PageEvent pageEvent = new PageEvent(activity.hashCode(), -1, activity.getClass().getCanonicalName(), String.valueOf(activity.getTitle()));
            // Unlike the resume path, the pause event is sent without delay.
            EventDispatcher.getInstance().sendMessage(9, pageEvent);
        } catch (Exception e) {
            LogUtil2.error(TAG, "onActivityPaused error: ", e);
        }
    }

    /**
     * Removes the page id stored under the event's activity hash and logs the elapsed time; a null
     * event returns before any timing is logged.
     */
    protected void handleOnActivityPaused(final PageEvent pageEvent) {
        long startTime = LogUtil2.now();
        if (pageEvent == null) {
            return;
        }
        try {
            // 记录Activity的Pause信息
            ConfigManager.getInstance().removePageId(pageEvent.getActivityHash());
        } catch (Exception e) {
            LogUtil2.error(TAG, "handleOnActivityPaused error: ", e);
        }
        LogUtil2.logCost(TAG, "handleOnActivityPaused",startTime);

    }

    protected void onSupportFragmentResumed(final Fragment fragment) {
        if (fragment == null) {
            return;
        }
        try {
            if (!SwitchManager.getInstance().isComplete()){
                LogUtil2.debug(TAG, "采集开关关闭，此次不做处理");
                return;
            }
            String pageName = fragment.getClass().getCanonicalName();
            // A fragment is tracked when global fragment auto-tracking is on, ConfigManager lists
            // it for its activity, or its class name is configured for auto-tracking. In every
            // case it and all its parent fragments must also pass isFragmentVisible with the
            // user-visible hint required.
            if ((LogUtil2.autoTrackFragment || ConfigManager.getInstance().isInTrackFragment(fragment.getActivity(), fragment) || ConfigManager.getInstance().isAutoTrackFragment(pageName))
                    && isFragmentVisible(fragment, true)) {
            // Replacing the page name and hash here means a pending activity event for the host
            // activity fails its name check.
            this.pageName = pageName;
            pageHash = fragment.hashCode();
            this.currentFragmentRef = new WeakReference(fragment);
                // The event pairs the host activity's hash and title with the fragment's own hash
                // and class name.
                PageEvent pageEvent = new PageEvent(fragment.getActivity().hashCode(), fragment.hashCode(), pageName, String.valueOf(fragment.getActivity().getTitle()));
                EventDispatcher.getInstance().sendMessageDelayed(2, pageEvent, 200L);
            }
        } catch (Exception e) {
            LogUtil2.error(TAG, "onFragmentResumed error: ", e);
        } catch (NoClassDefFoundError e) {
            LogUtil2.error(TAG, "onFragmentResumed NoClassDefFoundError error: ", e);
        }
    }

    protected void onFragmentResumed(final android.app.Fragment fragment) {
        if (fragment == null) {
            return;
        }
        // Below SDK 14 framework fragments are ignored; otherwise this mirrors the support path
        // but checks visibility with isNativeFragmentVisible.
        if(Build.VERSION.SDK_INT >= 14){
            try {
                if (!SwitchManager.getInstance().isComplete()){
                    LogUtil2.debug(TAG, "采集开关关闭，此次不做处理");
                    return;
                }
                String pageName = fragment.getClass().getCanonicalName();
                if ((LogUtil2.autoTrackFragment || ConfigManager.getInstance().isInTrackFragment(fragment.getActivity(), fragment) || ConfigManager.getInstance().isAutoTrackFragment(pageName))
                        && isNativeFragmentVisible(fragment, true)) {
                    this.pageName = pageName;
                    pageHash = fragment.hashCode();
                    this.currentFragmentRef = new WeakReference(fragment);
                    PageEvent pageEvent = new PageEvent(fragment.getActivity().hashCode(), fragment.hashCode(), pageName, String.valueOf(fragment.getActivity().getTitle()));
                    EventDispatcher.getInstance().sendMessageDelayed(2, pageEvent, 200L);
                }
            } catch (Exception e) {
                LogUtil2.error(TAG, "onFragmentResumed error: ", e);
            } catch (NoClassDefFoundError e) {
                LogUtil2.error(TAG, "onFragmentResumed NoClassDefFoundError error: ", e);
            }
        }

    }

    /**
     * Uses the same stale-event check as the activity handler, but the page id is keyed by the
     * fragment hash, so activity and fragment page ids sit side by side in ConfigManager.
     */
    protected void handleOnFragmentResumed(final PageEvent pageEvent) {
        if (pageEvent == null) {
            return;
        }
        try {
            //因为延迟回调具有滞后性，忽略掉已经pause的Activity
            if(pageName != null){
                if(!pageName.equals(pageEvent.getPageName())){
                    return;
                }
            }
            // 记录Fragment的Resume信息
            ConfigManager.getInstance().addPageId(pageEvent.getFragmentHash(), LogUtil2.newPageId());
            WMDAManager.getInstance().reportPageEvent(pageEvent.getActivityHash(), pageEvent.getFragmentHash(), pageEvent.getPageName(), pageEvent.getTitle(), 0);
        } catch (Exception e) {
            LogUtil2.error(TAG, "handleOnFragmentResumed error: ", e);

        }
    }


    protected void onSupportFragmentPaused(final Fragment fragment) {
        if (fragment == null) {
            return;
        }
        try {
            if (!SwitchManager.getInstance().isComplete()){
                LogUtil2.debug(TAG, "采集开关关闭，此次不做处理");
                return;
            }
            // Clears tracking only if this fragment is the current one, then sends its hash at
            // once, boxed as the Integer that handleOnFragmentPaused takes.
            clearCurrentFragment(fragment);
            EventDispatcher.getInstance().sendMessage(4, fragment.hashCode());
        } catch (Exception e) {
            LogUtil2.error(TAG, "onFragmentPaused error: ", e);
        }
    }

    /**
     * 系统的Fragment 在pause命令执行即处理
     */
    protected void onFragmentPaused(final android.app.Fragment fragment) {
        if (fragment == null) {
            return;
        }
        if(Build.VERSION.SDK_INT >= 14){
            try {
                if (!SwitchManager.getInstance().isComplete()){
                    LogUtil2.debug(TAG, "采集开关关闭，此次不做处理");
                    return;
                }
                clearCurrentFragment(fragment);
                // Uses a different message code from the support path (3 versus 4) with the same
                // boxed-hash payload.
                EventDispatcher.getInstance().sendMessage(3, fragment.hashCode());

            } catch (Exception e) {
                LogUtil2.error(TAG, "onFragmentPaused error: ", e);
            }
        }
    }

    /**
     * Removes the page id stored under the fragment hash; a null hash is ignored.
     */
    protected void handleOnFragmentPaused(final Integer fragmentHashCode){
        if (fragmentHashCode == null) {
            return;
        }
        try {
            // 记录Fragment的Pause信息
            ConfigManager.getInstance().removePageId(fragmentHashCode);
        } catch (Exception e) {
            LogUtil2.error(TAG, "handleOnFragmentPaused error: ", e);
        }
    }


    protected void onFragmentUserVisible(final Fragment fragment, final boolean visible) {
        if (fragment == null) {
            return;
        }
        try {
            if (!SwitchManager.getInstance().isComplete()){
                LogUtil2.debug(TAG, "采集开关关闭，此次不做处理");
                return;
            }
            String pageName = fragment.getClass().getCanonicalName();
            // Unlike the resume path, the fragment must already be resumed and the user-visible
            // hint is not required, so the visible argument decides what happens.
            if ((LogUtil2.autoTrackFragment || ConfigManager.getInstance().isInTrackFragment(fragment.getActivity(), fragment) || ConfigManager.getInstance().isAutoTrackFragment(pageName))
                    && fragment.isResumed() && isFragmentVisible(fragment, false)) {
                // Becoming visible makes the fragment the current page and posts a delayed event.
                // Becoming invisible clears tracking only if it is still the current fragment.
                if (visible) {
                    this.pageName = pageName;
                    pageHash = fragment.hashCode();
                    currentFragmentRef = new WeakReference(fragment);
                    PageEvent pageEvent = new PageEvent(fragment.getActivity().hashCode(), fragment.hashCode(), pageName, String.valueOf(fragment.getActivity().getTitle()));
                    EventDispatcher.getInstance().sendMessageDelayed(5, pageEvent, 200L);
                } else {
                    clearCurrentFragment(fragment);
                }
                // The same flag is pushed down to each child, which is filtered the same way;
                // children of a fragment that fails the filter are never visited, and null entries
                // return at the top of the recursive call.
                List<Fragment> fragmentList = fragment.getChildFragmentManager().getFragments();
                if (fragmentList != null) {
                    for (Fragment childFragment : fragmentList) {
                        onFragmentUserVisible(childFragment, visible);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil2.error(TAG, "onFragmentUserVisible error: ", e);
        }
    }

    protected void onFragmentUserVisibleNative(final android.app.Fragment fragment, final boolean visible) {
        if (fragment == null) {
            return;
        }
        // Children come from getChildFragments, which returns null below SDK 17, so on those
        // versions the change is never pushed down to children.
        if(Build.VERSION.SDK_INT >= 14){
            try {
                if (!SwitchManager.getInstance().isComplete()){
                    LogUtil2.debug(TAG, "采集开关关闭，此次不做处理");
                    return;
                }
                String pageName = fragment.getClass().getCanonicalName();
                if ((LogUtil2.autoTrackFragment || ConfigManager.getInstance().isInTrackFragment(fragment.getActivity(), fragment) || ConfigManager.getInstance().isAutoTrackFragment(pageName))
                        && fragment.isResumed() && isNativeFragmentVisible(fragment, false)) {
                    if (visible) {
                        this.pageName = pageName;
                        pageHash = fragment.hashCode();
                        currentFragmentRef = new WeakReference(fragment);
                        PageEvent pageEvent = new PageEvent(fragment.getActivity().hashCode(), fragment.hashCode(), pageName, String.valueOf(fragment.getActivity().getTitle()));
                        EventDispatcher.getInstance().sendMessageDelayed(6, pageEvent, 200L);
                    } else {
                        clearCurrentFragment(fragment);
                    }
                    // The list returned holds the child FragmentManager's active Fragments.
                    List<android.app.Fragment> fragmentList = getChildFragments(fragment);
                    if (fragmentList != null) {
                        for (android.app.Fragment childFragment : fragmentList) {
                            onFragmentUserVisibleNative(childFragment, visible);
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil2.error(TAG, "onFragmentUserVisible error: ", e);
            }
        }

    }


    /**
     * 传入null时无条件清除当前Fragment
     */
    public void clearCurrentFragment(Object fragment) {
        // && binds tighter than ||, so the test reads: fragment is null, or the reference points
        // to this exact instance (identity, not equals). Pausing a fragment that is not the
        // current one therefore changes nothing.
        if (fragment == null || currentFragmentRef != null && currentFragmentRef.get() == fragment) {
            pageName = "";
            pageHash = -1;
            currentFragmentRef.clear();
        }
    }

    /**
     * Returns -1 unless the tracked fragment is still reachable and hosted by the tracked
     * activity, so after the activity pauses or is collected the result is -1.
     */
    public int getCurrentFragmentHashCode(){
        int hashCode = -1;
        try {
            if(currentFragmentRef != null
                    && isBelongCurrentActivity(currentFragmentRef.get())){
                hashCode = currentFragmentRef.get().hashCode();
            }
        } catch (Exception e){
            LogUtil2.error(TAG, "getCurrentFragmentHashCode error: ", e);
        }
        return hashCode;
    }

    public int getCurrentActivityHashCode(){
        int hashCode = -1;
        try {
            if(currentActivityRef != null
                    && currentActivityRef.get() != null){
                hashCode = currentActivityRef.get().hashCode();
            }
        } catch (Exception e){
            LogUtil2.error(TAG, "getCurrentActivityHashCode error: ", e);
        }
        return hashCode;
    }

    /**
     * Prefers the current fragment's class name when it belongs to the tracked activity, then the
     * activity's class name, else null; it reads the live references, not the pageName field.
     */
    public String getCurrentPageName() {
        String pageName = null;
        try {
            if(currentFragmentRef != null && isBelongCurrentActivity(currentFragmentRef.get())){
                pageName = currentFragmentRef.get().getClass().getCanonicalName();
            }else if (currentActivityRef != null && currentActivityRef.get() != null){
                pageName = currentActivityRef.get().getClass().getCanonicalName();
            }
        } catch (Exception e){
            LogUtil2.error(TAG, "getCurrentPageName error: ", e);
        }
        return pageName;
    }

    /**
     * Unlike the getters above, this returns the hash stored at the last resume or visibility
     * change, or -1 after a pause or clear.
     */
    public int getPageHashCode() {
        return pageHash;
    }

    public void setCurrentActivity(Activity activity){
        currentActivityRef = new WeakReference(activity);
    }

    /**
     * Compares the object's host activity with the tracked one by identity; any other type, a
     * missing activity or a failing check gives false.
     */
    private boolean isBelongCurrentActivity(Object object) {
        if (object == null) {
            return false;
        }
        boolean isBelong = false;
        try {
            Activity currentActivity = (Activity) currentActivityRef.get();
            if (currentActivity != null) {
                // The support check goes through ViewClassUtil.isFragment, so the support type is
                // touched only when its class was found; framework fragments are accepted only
                // above SDK 14.
                if (ViewClassUtil.isFragment(object)) {
                    //v4的Fragment
                    isBelong = ((Fragment) object).getActivity() == currentActivity;
                } else if (Build.VERSION.SDK_INT > 14 && (object instanceof android.app.Fragment)) {
                    //系统的fragment
                    isBelong = ((android.app.Fragment) object).getActivity() == currentActivity;
                }
            }
        } catch (Exception e) {
            LogUtil2.error(TAG, "isBelongCurrentActivity error: ", e);
        } catch (NoClassDefFoundError e) {
            LogUtil2.error(TAG, "isBelongCurrentActivity NoClassDefFoundError: ", e);
        }
        return isBelong;

    }


    /**
     * Recursive check for support fragments: with setCurrent the user-visible hint must be true,
     * the fragment needs a non-zero id and must not be hidden, and every ancestor must pass the
     * same test. Example: a child with hint true inside a hidden parent gives false.
     */
    private boolean isFragmentVisible(Fragment fragment, boolean setCurrent) {
        if (fragment == null) {
            LogUtil2.debug(TAG, "fragment invisible");
            return false;
        }
        if (setCurrent && !fragment.getUserVisibleHint()) {
            LogUtil2.debug(TAG, "fragment invisible");
            return false;
        }

        if ((fragment.getId() == 0) || fragment.isHidden()) {
            LogUtil2.debug(TAG, "fragment invisible, getId: " + fragment.getId() + " ,hidden:" + fragment.isHidden());
            return false;
        }
        boolean parentVisible = true;
        Fragment parentFragment = fragment.getParentFragment();
        if (parentFragment != null) {
            parentVisible = isFragmentVisible(parentFragment, setCurrent);
        }
        LogUtil2.debug(TAG, "fragment is visible: " + parentVisible);
        return parentVisible;
    }

    /**
     * Framework version: the result starts false and becomes true only above SDK 16 once the id,
     * hidden and parent checks pass, so on SDK 16 or lower it always returns false. The hint is
     * checked only when setCurrent is true and SDK is above 14.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private boolean isNativeFragmentVisible(android.app.Fragment fragment, boolean setCurrent) {
        boolean parentVisible = false;

        if (fragment == null) {
            LogUtil2.debug(TAG, "fragment invisible");
            return false;
        } else if (!(Build.VERSION.SDK_INT > 14) || !setCurrent || fragment.getUserVisibleHint()) {
            // Same id and hidden test as the support version; failing it returns false at once.
            if ((fragment.getId() == 0) || fragment.isHidden()) {
                LogUtil2.debug(TAG, "fragment invisible, getId: " + fragment.getId() + "hidden: " + fragment.isHidden());
                return false;
            }
            if (Build.VERSION.SDK_INT > 16) {
                parentVisible = true;
                android.app.Fragment parentFragment = fragment.getParentFragment();
                if (parentFragment != null) {
                    parentVisible = isNativeFragmentVisible(parentFragment, setCurrent);
                }
            }
        } else {
            LogUtil2.debug(TAG, "fragment invisible");
        }
        LogUtil2.debug(TAG, "fragment is visible: " + parentVisible);
        return parentVisible;
    }

    /**
     * Reads the child FragmentManager's private mActive field by reflection. A SparseArray is
     * copied into a list of its values and a List is returned as is. It returns null below SDK 17,
     * for a null field, or on any exception, such as a missing field or a value of another type.
     */
    private static List getChildFragments(android.app.Fragment fragment) {
        if (Build.VERSION.SDK_INT >= 17) {
            FragmentManager fragmentManager = fragment.getChildFragmentManager();
            try {
                // getDeclaredField searches only the runtime class itself, not its superclasses.
                Field field = fragmentManager.getClass().getDeclaredField("mActive");
                field.setAccessible(true);
                Object active = field.get(fragmentManager);
                if (active instanceof SparseArray) {
                    SparseArray array = (SparseArray) active;
                    List activeList = new ArrayList();
                    for (int i = 0; i < array.size(); i++) {
                        activeList.add(array.valueAt(i));
                    }
                    return activeList;
                }
                return (List) active;
            } catch (Exception e) {
                LogUtil2.error(TAG, "getChildFragments error: ", e);
                return null;
            }
        }
        return null;
    }
}
