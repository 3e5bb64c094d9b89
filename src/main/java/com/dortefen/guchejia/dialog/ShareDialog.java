/*
 * Offers a bottom-anchored, full-width share sheet with WeChat friends, WeChat Moments and QQ
 * targets, all sent through ShareSDK. Callers first fill the one shared ShareParams object with an
 * initShareParams overload. A target tap then passes it to share, which checks that the matching
 * client app is installed. If the client is missing, a toast appears and the sheet stays open.
 * Otherwise the dialog registers for the platform's result callbacks, starts the share and
 * dismisses.
 */
package com.dortefen.guchejia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.utils.DisplayUtil;
import com.dortefen.guchejia.utils.ToastUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.HashMap;

public class ShareDialog extends Dialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener, View.OnClickListener, PlatformActionListener {

    /**
     * Selects the share type in initShareParams: HOME and DETAIL share a web page, and CONTENT
     * uses type 2.
     */
    public enum SHARE_TYPE {
        HOME,//首页
        CONTENT,//文章
        DETAIL //估车价详情
    }

    /**
     * Created by the first initShareParams call and reused after that, so values from earlier
     * calls stay unless overwritten. It is still null if no overload ran before a target is
     * tapped.
     */
    private Platform.ShareParams shareParams;

    public ShareDialog(@NonNull Context context) {
        super(context, R.style.dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_share);
        initView();
        initParas();
    }

    private void initView() {
        setOnDismissListener(this);
        setOnShowListener(this);

        findViewById(R.id.ll_share_wechat).setOnClickListener(this);
        findViewById(R.id.ll_share_qq).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.ll_share_wechat_c).setOnClickListener(this);

    }

    private void initParas() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = DisplayUtil.getScreenWidth(getContext());
        getWindow().setAttributes(lp);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

    public void share(String name, Platform.ShareParams param) {
        Platform plat = ShareSDK.getPlatform(name);
        // With no client installed, nothing is sent and the sheet stays open.
        if (!plat.isClientValid()) {
            ToastUtils.showToast(getContext(), getUnInstallToast(name));
            return;
        }
        // The dialog itself receives onComplete, onError and onCancel for this share.
        plat.setPlatformActionListener(this);
        plat.share(param);
        dismiss();
    }

    /**
     * 获取安装提示
     *
     * @param name
     * @return
     */
    private String getUnInstallToast(String name) {
        // Both WeChat targets share one message; unknown names fall back to a generic one.
        if (Wechat.NAME.equals(name) || WechatMoments.NAME.equals(name)) {
            return "没有安装微信客户端";
        } else if (QQ.NAME.equals(name)) {
            return "没有安装QQ客户端";
        }
        return "没有安装该客户端";
    }


    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        switch (v.getId()) {
            case R.id.ll_share_wechat:
                share(Wechat.NAME, shareParams);
                break;
            case R.id.ll_share_wechat_c:
                share(WechatMoments.NAME, shareParams);
                break;
            case R.id.ll_share_qq:
                share(QQ.NAME, shareParams);
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    public void initShareParams(SHARE_TYPE type, String title, String titleUrl, String text) {
        // Reuses the existing object, so any field not set here keeps its value from an earlier
        // call.
        if (shareParams == null) {
            shareParams = new Platform.ShareParams();
        }
        switch (type) {
            case HOME:
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                break;
            case DETAIL:
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                break;
            case CONTENT:
                // CONTENT passes the raw share type 2, not a Platform constant.
                shareParams.setShareType(2);
                break;
        }
        shareParams.setTitle(title);
        shareParams.setTitleUrl(titleUrl);
        // The same link serves as both the title link and the page URL.
        shareParams.setUrl(titleUrl);
        shareParams.setText(text);
    }

    public void initShareParams(SHARE_TYPE type, String imgPath) {
        if (shareParams == null) {
            shareParams = new Platform.ShareParams();
        }
        switch (type) {
            case HOME:
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                break;
            case DETAIL:
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                break;
            case CONTENT:
                shareParams.setShareType(2);
                break;
        }
        // An empty path keeps any image set before; title, link and text are left as they were.
        if (!TextUtils.isEmpty(imgPath)) {
            shareParams.setImagePath(imgPath);
        }
    }

    public void initShareParams(SHARE_TYPE type, String imgPath, String title, String titleUrl, String text) {
        if (shareParams == null) {
            shareParams = new Platform.ShareParams();
        }
        switch (type) {
            case HOME:
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                break;
            case DETAIL:
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                break;
            case CONTENT:
                shareParams.setShareType(2);
                break;
        }
        shareParams.setTitle(title);
        shareParams.setTitleUrl(titleUrl);
        shareParams.setUrl(titleUrl);
        shareParams.setText(text);
        // Unlike the two-argument overload, this sets the image path even when it is empty or
        // null.
        shareParams.setImagePath(imgPath);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        ToastUtils.showToast(getContext(), "分享成功");
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        System.out.println("code: " + i + " Throwable" + throwable.getMessage());
        ToastUtils.showToast(getContext(), "分享失败");
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // A cancelled share is only written to standard output; no toast is shown.
        System.out.println("取消分享" + " code:" + i);
    }

}
