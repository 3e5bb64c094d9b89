/*
 * Sends text, pictures, webpages and videos to WeChat through the SDK's IWXAPI, which is created
 * and registered once for the app-wide singleton. Callers build a content object with one of the
 * getShareContent factories, then pass it with a scene value to shareByWebchat. shareByWebchat
 * reads the content's share way and hands it to the matching private share method. Each share
 * method fills a WXMediaMessage, wraps it in a SendMessageToWX.Req tagged by buildTransaction, and
 * sends it with sendReq. handleIntent passes Intents from WeChat back to the same IWXAPI, which
 * dispatches them to a handler.
 */
package com.dortefen.guchejia.cydera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dortefen.guchejia.R;
import com.dortefen.guchejia.common.application.GApplication;

public class WechatShareManager {

    /**
     * Share-way codes returned by each ShareContent subclass's getShareWay; shareByWebchat
     * switches on them, and any other value sends nothing.
     */
    public static final int WECHAT_SHARE_WAY_TEXT = 1;
    public static final int WECHAT_SHARE_WAY_PICTURE = 2;
    public static final int WECHAT_SHARE_WAY_WEBPAGE = 3;
    public static final int WECHAT_SHARE_WAY_VIDEO = 4;

    /**
     * Copied unchanged into req.scene, so these values must equal the scene codes the SDK expects
     * (0 for a chat session, 1 for the timeline).
     */
    public static final int WECHAT_SHARE_TYPE_TALK = 0;
    public static final int WECHAT_SHARE_TYPE_FRENDS = 1;

    /**
     * Edge length in pixels of the square thumbnail made for picture and video shares; the webpage
     * paths do not scale their thumbnail.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Created lazily by getInstance and never cleared, so the IWXAPI and the stored context live
     * for the whole process.
     */
    private static WechatShareManager mInstance;
    private IWXAPI mWXApi;
    private Context mContext;
    /**
     * Each factory overwrites its field with the object it returns, so only the latest content of
     * each kind is kept.
     */
    private ShareContent mShareContentText;
    private ShareContent mShareContentPicture;
    private ShareContent mShareContentWebpag;
    private ShareContent mShareContentVideo;



    /**
     * Private so instances come only from getInstance; the context is kept for decoding drawable
     * resources when sharing.
     */
    private WechatShareManager(Context context){
        mContext = context;
        initWechatShare(context);
    }

    /**
     * Builds the instance on the first call from GApplication.getInstance(); later calls return
     * that same object and its single IWXAPI.
     */
    public static WechatShareManager getInstance(){
        if(mInstance == null){
            mInstance = new WechatShareManager(GApplication.getInstance());
        }
        return mInstance;
    }

    /**
     * createWXAPI runs only while mWXApi is null, but registerApp runs on every call; the true
     * argument asks the SDK to check the app signature.
     */
    private void initWechatShare(Context context) {
        if(mWXApi == null){
            mWXApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        }
        mWXApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Dispatches on content.getShareWay() to one share method, and shareType is copied into the
     * request's scene; an unknown way falls to default and sends nothing.
     */
    public void shareByWebchat(ShareContent content, int shareType){
        int shareWay = content.getShareWay();
        switch (shareWay) {
            case WECHAT_SHARE_WAY_TEXT:
                shareText(content, shareType);
                break;
            case WECHAT_SHARE_WAY_PICTURE:
                sharePicture(content, shareType);
                break;
            case WECHAT_SHARE_WAY_WEBPAGE:
                // A picture resource below zero, such as -1, means there is no drawable, so the
                // thumbnail comes from the bytes given to setByteArray. The cast holds because
                // only ShareContentWebpage returns WECHAT_SHARE_WAY_WEBPAGE here.
                if(content.getPictureResource() < 0){
                    shareWebPage(content, ((ShareContentWebpage)content).getByteArray(), shareType);
                }else{
                    shareWebPage(content, shareType);
                }

                break;
            case WECHAT_SHARE_WAY_VIDEO:
                shareVideo(content, shareType);
                break;
            default:
                break;
        }
    }

    /**
     * Hands an Intent received from WeChat to the SDK, which calls back handler; it relies on
     * mWXApi, which the constructor created.
     */
    public void handleIntent(Intent intent, IWXAPIEventHandler handler){
        mWXApi.handleIntent(intent, handler);
    }


    /**
     * The content classes are inner, non-static classes, so they need an enclosing manager; these
     * factories create them on this instance.
     */
    public ShareContent getShareContentText(String content) {
        mShareContentText = new ShareContentText(content);
        return mShareContentText;
    }

    public ShareContent getShareContentPicture(int resourceId) {
        mShareContentPicture = new ShareContentPicture( resourceId);
        return mShareContentPicture;
    }

    public ShareContentWebpage getShareContentWebpag(String title, String desc, String url, int resourceId) {
        mShareContentWebpag = new ShareContentWebpage(title, desc, url, resourceId);
        return (ShareContentWebpage)mShareContentWebpag;
    }

    public ShareContent getShareContentVideo(String url) {
        mShareContentVideo = new ShareContentVideo(url);
        return (ShareContentVideo)mShareContentVideo;
    }



    /**
     * Each subclass fixes its share way and returns null for values its kind does not carry, or -1
     * for a missing picture resource.
     */
    public abstract class ShareContent{
        protected abstract String getContent();
        protected abstract String getTitle();
        protected abstract String getURL();
        protected abstract int getPictureResource();
        protected abstract int getShareWay();
    };

    public class ShareContentText extends ShareContent{
        private String content;

        public ShareContentText(String content){
            super();
            this.content = content;
        }

        @Override
        protected String getContent() {
            return content;
        }

        @Override
        protected String getTitle() {
            return null;
        }

        @Override
        protected String getURL() {
            return null;
        }

        @Override
        protected int getPictureResource() {
            return -1;
        }

        @Override
        protected int getShareWay(){
            return WECHAT_SHARE_WAY_TEXT;
        }

    }

    public class ShareContentPicture extends ShareContent{

        private int pictureResource;

        public ShareContentPicture(int picResource){
            super();
            pictureResource = picResource;
        }

        @Override
        protected String getContent() {
            return null;
        }

        @Override
        protected String getTitle() {
            return null;
        }

        @Override
        protected String getURL() {
            return null;
        }

        @Override
        protected int getPictureResource() {
            return pictureResource;
        }

        @Override
        protected int getShareWay(){
            return WECHAT_SHARE_WAY_PICTURE;
        }

    }

    public class ShareContentWebpage extends ShareContent{

        private String title;
        private String content;
        private String url;
        private int pictureResource;
        /**
         * Holds the thumbnail bytes used instead of a drawable when pictureResource is below zero;
         * set it before sharing, because a null array leaves the thumbnail out.
         */
        private byte[] byteArray;
        private String picUrl;

        public ShareContentWebpage(String title, String content, String url, int pictureResourceId){
            super();
            this.title = title;
            this.content = content;
            this.url = url;
            this.pictureResource = pictureResourceId;
        }

        @Override
        protected String getContent() {
            return content;
        }

        @Override
        protected String getTitle() {
            return title;
        }

        @Override
        protected String getURL() {
            return url;
        }

        @Override
        protected int getPictureResource() {
            return pictureResource;
        }
        public byte[] getByteArray() {
            return byteArray;
        }

        public void setByteArray(byte[] byteArray) {
            this.byteArray = byteArray;
        }
        public void setPicUrl(String url){
            picUrl = url;
        }
        public String getPicUrl(){
            return picUrl;
        }

        @Override
        protected int getShareWay(){
            return WECHAT_SHARE_WAY_WEBPAGE;
        }
    }


    public class ShareContentVideo extends ShareContent{

        private String url;

        public ShareContentVideo(String url){
            super();
            this.url = url;
        }

        @Override
        protected String getContent() {
            return null;
        }

        @Override
        protected String getTitle() {
            return null;
        }

        @Override
        protected String getURL() {
            return url;
        }

        @Override
        protected int getPictureResource() {
            return -1;
        }

        @Override
        protected int getShareWay(){
            return WECHAT_SHARE_WAY_VIDEO;
        }
    }

    /**
     * Puts the same text in the text object and in the message description, then sends it with no
     * thumbnail.
     */
    private void shareText(ShareContent content, int shareType) {
        String text = (String)content.getContent();

        // init a text obj
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        // use the text to init a WXMediaMessage to send
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;

        // set a request to send message
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("textshare");
        req.message = msg;
        req.scene = shareType;

        mWXApi.sendReq(req);
    }

    private void sharePicture(ShareContent content, int shareType) {

        // A resource id that cannot be decoded makes decodeResource return null rather than throw.
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), content.getPictureResource());
        WXImageObject imgObj = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // createScaledBitmap may return bmp itself when bmp is already 150x150. The original is
        // recycled only when a new bitmap was made, so thumbBmp stays usable.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        if(thumbBmp != bmp){
            bmp.recycle();
        }
        msg.thumbData = PhotoUtils.bmpToByteArray(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("imgshareappdata");
        req.message = msg;
        req.scene = shareType;
        mWXApi.sendReq(req);
    }

    /**
     * Decodes the drawable at full size for the thumbnail without scaling it; if decodeResource
     * returns null, thumbData is left unset.
     */
    private void shareWebPage(ShareContent content, int shareType) {

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = content.getURL();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = content.getTitle();
        msg.description = content.getContent();
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), content.getPictureResource());
        if(bmp != null){
            msg.thumbData = PhotoUtils.bmpToByteArray(bmp);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = shareType;
        mWXApi.sendReq(req);
    }

    /**
     * Builds the same message as the resource overload, but uses the caller's bytes as the
     * thumbnail as-is; null means no thumbnail.
     */
    private void shareWebPage(ShareContent content, byte[] byteArray, int shareType) {

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = content.getURL();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = content.getTitle();
        msg.description = content.getContent();
        if(byteArray !=null){
            msg.thumbData =  byteArray ;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = shareType;
        mWXApi.sendReq(req);
    }

    /**
     * ShareContentVideo returns null title and content, so only the URL and thumbnail carry data;
     * the thumbnail is always the launcher icon scaled to THUMB_SIZE.
     */
    private void shareVideo(ShareContent content, int shareType) {

        WXVideoObject video = new WXVideoObject();
        video.videoUrl = content.getURL();
        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = content.getTitle();
        msg.description = content.getContent();
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        if(thumbBmp != bmp){
            bmp.recycle();
        }
        msg.thumbData = PhotoUtils.bmpToByteArray(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("video");
        req.message = msg;
        req.scene = shareType;
        mWXApi.sendReq(req);
    }


    /**
     * Appends the current time in milliseconds to the type, so "video" at 1234 ms gives
     * "video1234", and a null type gives just the digits. Two calls with the same type in one
     * millisecond get the same tag.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Asks the SDK whether the WeChat app is installed, so callers can check this before sharing.
     */
    public boolean isWxInstall(){
        return mWXApi.isWXAppInstalled();
    }


}
