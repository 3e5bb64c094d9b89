package com.dortefen.guchejia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import cn.sharesdk.onekeyshare.OnekeyShare;

public class ShareUtils {
    public static final String FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() +
            "/cache/pics";

    /**
     * @param context 上下文对象
     * @param title 标题
     * @param titleUrl 标题链接
     * @param text 文字内容
     * @param path 图片地址（用于图片来自本地）
     * @param siteUrl 网址
     * @param site 评论内容
     * @param platform 分享的平台：WECHAT，WECHATMOMENTS等等，交给用户选择则为null
     * @param imageUrl  图片的url
     * @param filePath  本地文件路径
     * @param shareMusicUrl 音乐网址（未使用）
     * @param icon 图片的bitmap数据
     */
    public void share(Context context, String title, String titleUrl, String text, String path,
                             String siteUrl, String site, String platform, String imageUrl, String
                                 filePath, String shareMusicUrl, Bitmap icon) {
        OnekeyShare oks = new OnekeyShare();

        oks.disableSSOWhenAuthorize();
        //关闭sso授权
        oks.setTitle(title);
        // title标题
        oks.setTitleUrl(titleUrl);
        // titleUrl是标题的网络链接
        oks.setText(text);
        // text是分享文本
        if (!TextUtils.isEmpty(siteUrl)) {
            oks.setUrl(siteUrl);
        }
        oks.setComment(site);
        // comment是对这条分享的评论
        if (!TextUtils.isEmpty(platform)) {
            oks.setPlatform(platform);
        }
        //带imageUrl分享
        oks.setImageUrl(imageUrl);//imageUrl： 图片的网络路径
        if (!TextUtils.isEmpty(filePath)) {
            oks.setFilePath(filePath);
        }
        if (icon != null) {
            oks.setImageData(icon);
        }
        //带照片路径的分享
        if (!TextUtils.isEmpty(path)) {
            oks.setImagePath(path);//imagePath：本地图片路径
        }
        WuBaLog.i("share path: "+path);
        oks.show(context);//启动分享
    }

}
