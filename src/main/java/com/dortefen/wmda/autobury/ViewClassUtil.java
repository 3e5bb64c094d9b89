/*
 * Probes once, in the static initializer, which support-library classes are on the classpath and
 * stores the results in public static flags. Every type-check helper tests its flag before any
 * instanceof or isAssignableFrom against a support type, so those types are only touched when the
 * probe found them.
 */
package com.dortefen.wmda.autobury;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.dortefen.wmda.util.LogUtil2;

public class ViewClassUtil  {
    private static final String TAG = "ViewClassUtil";

    /**
     * Set only when the SwipeRefreshLayout lookup succeeds; stays null otherwise.
     */
    public static Class swipeRefreshLayoutClass;

    public static boolean hasViewPager = true;
    public static boolean hasRecyclerView = true;
    /**
     * Unlike the other flags, which start true and are cleared when a lookup fails, this one
     * starts false and is set only on success.
     */
    public static boolean hasSwipeRefreshLayout = false;
    public static boolean hasChildAdapterPositionMethod = true;
    public static boolean hasAlertDialog = true;
    public static boolean hasFragmentActivity = true;
    public static boolean hasFragment = true;

    static{
        try {
            Class recyclerViewClass = Class.forName("android.support.v7.widget.RecyclerView");
            // Also requires getChildAdapterPosition(View) to be declared directly on RecyclerView,
            // because getDeclaredMethod does not search superclasses.
            recyclerViewClass.getDeclaredMethod("getChildAdapterPosition", View.class);
        } catch (ClassNotFoundException e) {
            // A missing class clears both RecyclerView flags, a missing method clears only the
            // method flag, and any other exception leaves both true.
            hasRecyclerView = false;
            hasChildAdapterPositionMethod = false;
            LogUtil2.debug(TAG, "RecyclerView ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            hasChildAdapterPositionMethod = false;
            LogUtil2.debug(TAG, "getChildAdapterPosition NoSuchMethodException");
        } catch (Exception e) {
            LogUtil2.debug(TAG, "recyclerViewClass Exception");
        }

        try{
            swipeRefreshLayoutClass = Class.forName("android.support.v4.widget.SwipeRefreshLayout");
            hasSwipeRefreshLayout = true;
        } catch (ClassNotFoundException e){
            LogUtil2.debug(TAG, "SwipeRefreshLayout ClassNotFoundException");
        }

        // These probes load the class only to test that it exists, discard the Class object, and
        // catch only ClassNotFoundException.
        try {
            Class.forName("android.support.v4.view.ViewPager");
        } catch (ClassNotFoundException e) {
            hasViewPager = false;
        }

        try {
            Class.forName("android.support.v7.app.AlertDialog");
        } catch (ClassNotFoundException e) {
            hasAlertDialog = false;
        }

        try {
            Class.forName("android.support.v4.app.FragmentActivity");
        } catch (ClassNotFoundException e) {
            hasFragmentActivity = false;
                }

        try{
            Class.forName("android.support.v4.app.Fragment");
        } catch (ClassNotFoundException e){
            hasFragment = false;
        }
    }

    public static boolean isRecyclerView(Class clazz) {
        if(clazz == null){
            return false;
        }
        // Null gives false; otherwise true for RecyclerView or any subclass, but only when the
        // class was found.
        return hasRecyclerView && RecyclerView.class.isAssignableFrom(clazz);
    }

    public static boolean isViewPager(Class clazz) {
        if(clazz == null){
            return false;
        }
        return hasViewPager && ViewPager.class.isAssignableFrom(clazz);
    }

    public static boolean isRecyclerViewInstance(Object object) {
        return hasRecyclerView && object instanceof RecyclerView;
    }

    public static boolean isViewPagerInstance(Object object) {
        return hasViewPager && object instanceof ViewPager;
    }

    public static boolean isSwipeRefreshLayout(Class clazz){
        if(clazz == null){
            return false;
        }
        return hasSwipeRefreshLayout && SwipeRefreshLayout.class.isAssignableFrom(clazz);
    }

    public static boolean isScrollContainerClass(Class clazz) {
        if(clazz == null){
            return false;
        }
        // AdapterView is a framework class and needs no flag; for example a ListView subclass
        // passes through AdapterView, while a RecyclerView subclass passes through isRecyclerView.
        return AdapterView.class.isAssignableFrom(clazz)
                || isRecyclerView(clazz)
                || isViewPager(clazz);
    }
    public static boolean isScrollContainer(View view) {
        // A null view fails every instanceof check and gives false.
        return view instanceof AdapterView || isRecyclerViewInstance(view) || isViewPagerInstance(view);
    }

    public static boolean isFragment(Object object){
        return hasFragment && object instanceof Fragment;
    }
}
