/*
 * Keeps one shared instance whose map ties each request code to a PermissionCallBack until a
 * result for that code arrives. requestPermission stores the callback, then either reports every
 * permission as granted at once or asks the system through ActivityCompat. In the second case the
 * Activity must forward its own onRequestPermissionsResult here, or the callback never fires and
 * stays in the map. Each stored callback is called at most once and is removed after it is called.
 */
package com.dortefen.guchejia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Android6.0 请求权限工具类
 * <p>
 * 使用方法：
 * 步骤1. 在当前Activity中，调用requestPermission()方法进行请求；
 * 步骤2. 重写 onRequestPermissionsResult()方法，将请求结果传递给 PermissionUtils:
 *
 * PermissionUtils.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults)
 * <p>
 * 步骤3. 根据grantResults[]传递过来的授权结果判断是否授权成功或者失败；
 */

public class PermissionUtils {

    private static final PermissionUtils mInstance = new PermissionUtils();
    // 使用强引用的Map，避免装箱后的请求码被回收导致回调丢失
    private HashMap<Integer, PermissionCallBack> mCallBackMap;

    public static PermissionUtils getInstance() {
        return mInstance;
    }

    private PermissionUtils(){
        mCallBackMap = new HashMap<>();
    }

    /**
     * 判断是否已经赋予权限
     */
    public boolean checkPermission(Context context, String permission) {
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager
                .PERMISSION_GRANTED;
    }

    /**
     * 同时申请多个权限
     * 如果全部的权限都已经拥有，那说明不走系统的权限申请接口，直接走onRequestPermissionsResult回调
     * 如果要申请的权限列表中有一个权限没有拥有，则走系统权限申请接口
     */
    public void requestPermission(final Activity context, final String[] permissions, final int
            requestCode, final PermissionCallBack callBack) {
        // Without a callback, nothing is stored or requested.
        if (callBack == null)
            return;
        /**
         * 注册回调监听Map缓存
         */
        mCallBackMap.put(requestCode, callBack);
        // A second request with the same code replaces the earlier callback. Devices below API 21
        // skip the check and get a synthetic all-granted result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 首先筛选出来还没有授权的权限
            List<String> deniedPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if (!checkPermission(context, permission)) {
                    deniedPermissions.add(permission);
                }
            }
            // 没有授权的权限为0，说明全部都已经授权
            if (deniedPermissions.size() == 0) {// length of permission chart is 0
                // Here the callback runs synchronously, before requestPermission returns.
                doAllPermissionGranted(permissions, requestCode);
            } else {// if has denied permission ;
                /**
                 * 通过系统接口申请权限，结果在onRequestPermissionsResult中回调
                 */
                ActivityCompat.requestPermissions(context, permissions, requestCode);
            }
        } else {
            doAllPermissionGranted(permissions, requestCode);
        }
    }

    /**
     * 通过回包自己定义一个 权限都通过的结果参数
     * 走onRequestPermissionsResult回调
     */
    private void doAllPermissionGranted(String[] permissions, int requestCode) {
        // Every entry is 0, the value of PackageManager.PERMISSION_GRANTED. An empty permissions
        // array gives an empty result, so the callback is dropped without being called.
        int[] grantdResult = new int[permissions.length];
        for (int i = 0; i < grantdResult.length; i++) {// permission granted
            // PackageManager.PERMISSION_GRANTED;
            grantdResult[i] = 0;
        }
        onRequestPermissionsResult(requestCode, permissions, grantdResult);
    }

    /**
     * 接收权限请求接口 回包
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallBack callBack = mCallBackMap.get(requestCode);
        if (callBack == null)//没有该请求码对应的回调
            return;
        // Null or empty results remove the callback without calling it.
        if (permissions == null || permissions.length == 0 || grantResults == null || grantResults
                .length == 0) {
            mCallBackMap.remove(requestCode);
            return;
        }
        callBack.onPermissionResult(permissions, grantResults);
        // Because the callback is removed after the call, a repeated result for the same code is
        // ignored.
        mCallBackMap.remove(requestCode);
    }

    /**
     * 权限申请结果回调
     */
    public interface PermissionCallBack {
        void onPermissionResult(String[] permissions, int[] grantResults);
    }
}
