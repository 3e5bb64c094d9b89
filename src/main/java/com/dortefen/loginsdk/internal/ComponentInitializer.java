/*
 * Runs the third-party setup step of SDK startup: RSA crypt service, network config and image
 * loader are initialised in that order, all with the context handed to the constructor. process
 * reports true only when all three calls finish without an exception; any failure stops the
 * sequence, prints the stack trace and returns false.
 */
package com.dortefen.loginsdk.internal;

import android.content.Context;

import com.dortefen.loginsdk.login.network.config.NetworkConfig;
import com.dortefen.loginsdk.utils.ImageLoaderUtils;
import com.dortefen.uc.RsaCryptService;

/**
 *
 * 组件初始化（第三方等）
 */

public class ComponentInitializer implements InitProcessor {

    /**
     * Context captured at construction; process ignores its own argument and initialises every
     * component with this one.
     */
    private Context appContext;

    public ComponentInitializer(Context context) {
        appContext = context;
    }

    @Override
    public boolean process(Context context) {
        try {
            //初始化login 编解码
            RsaCryptService.initialize(appContext);
            //初始化LoginSDK网络请求器
            NetworkConfig.init(appContext);
            //初始化image loader
            ImageLoaderUtils.init(appContext);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
