package com.dortefen.guchejia.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dortefen.guchejia.kt.act.AppraiseActivity;
import com.dortefen.guchejia.model.AppraiseHistoryBean;

import java.lang.reflect.Field;

public class Utils {

    private static long lastClickTime;//点击切换tab或者item频繁判断

    /**
     * 频繁点击
     *
     * @return
     */
    public static synchronized boolean isFastClick() {
        // Synchronized so that concurrent clicks compare against and update the same
        // lastClickTime.
        long time = System.currentTimeMillis();
        int click_interval = 200;
        // The window counts from the last accepted click, because rejected clicks do not update
        // lastClickTime. For example, clicks at 0, 150 and 250 ms give: 150 is rejected, and 250
        // is accepted since 250 - 0 >= 200.
        if ((time - lastClickTime) < click_interval) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 解决华为InputMethodManager内存泄露问题
     */
    public static void fixInputMethodManagerLeak(Context destContext) {
        //非华为机型、Context为null的不修复
        if (!"HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            return;
        }

        if (destContext == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        // Fields are checked in this order. A null or non-View field is skipped.
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field f;
        Object obj_get;
        for (int i = 0; i < arr.length; i++) {
            String param = arr[i];
            try {
                f = imm.getClass().getDeclaredField(param);
                if (f.isAccessible() == false) {
                    f.setAccessible(true);
                }
                obj_get = f.get(imm);
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    //关联的Context是当前Context时直接释放，否则停止
                    if (v_get.getContext() == destContext) {
                        f.set(imm, null);
                    } else {
                        break;
                    }
                }
            } catch (Throwable t) {
                // A missing or inaccessible field is logged, and the loop moves on to the next
                // name.
                t.printStackTrace();
            }
        }
    }

    //从历史到估价 获取评估Intent
    public static Intent getAppraiseIntentFromHistory(Context context, AppraiseHistoryBean historyBean) {
        Intent intent = new Intent(context, AppraiseActivity.class);
        intent.putExtra("catTypeId", historyBean.getModelValue());
        intent.putExtra("cityId", historyBean.getCityId());
        // The unit suffix is stripped, so "3.5万公里" becomes "3.5". getMiles() must not be null.
        intent.putExtra("mileage", historyBean.getMiles().replace("万公里", ""));
        intent.putExtra("carRegisterTime", historyBean.getRegTime());
        // A buy-type history maps to 1, and anything else maps to 0.
        intent.putExtra("appraiseType", historyBean.isBuyType() ? 1 : 0);
        intent.putExtra("carType", historyBean.getCarType());
        return intent;
    }

    //网络环境下获取图片url
    public static String getImageUrl(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return "";
        }
        if (!imgUrl.startsWith("http")) {
            return "https:" + imgUrl;
        }
        return imgUrl;
    }
}
