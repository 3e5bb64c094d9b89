/*
 * Maps each operation code to the Intent for its SDK page. Most codes open
 * UserAccountFragmentActivity with a page constant. Third-party logins carry the Request itself as
 * a "request" extra plus a platform extra. The password and portrait pages receive no Request
 * data, and codes without a page return null.
 */
package com.dortefen.loginsdk.internal;

import android.content.Context;
import android.content.Intent;

import com.dortefen.loginsdk.activity.account.PhoneRetrievePasswordActivity;
import com.dortefen.loginsdk.activity.account.ThirdLoginActivity;
import com.dortefen.loginsdk.activity.account.ThirdLoginNoUIActivity;
import com.dortefen.loginsdk.activity.account.UserAccountFragmentActivity;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.profile.FillProfileActivity;

/**
 * 操作码对应的 SDK 页面。返回 null 的操作在本应用中没有页面(运营商登录、凭证校验、人脸识别)，
 * LoginClient 以"服务不支持"回调失败。
 */
public class IntentFactory {

    /** 1：登录(帐号密码或手机动态码) */
    public static Intent createLoginIntent(Context context, Request request) {
        // The Request goes to createIntent together with the page constant; that method decides
        // how it is packed.
        return UserAccountFragmentActivity.createIntent(context, request, UserAccountFragmentActivity.PAGE_LOGIN);
    }

    /** 2：手机号注册 */
    public static Intent createRegisterIntent(Context context, Request request) {
        return UserAccountFragmentActivity.createIntent(context, request, UserAccountFragmentActivity.PAGE_REGISTER);
    }

    /** 3、5：手机动态码登录 */
    public static Intent createPhoneLoginIntent(Context context, Request request) {
        Intent intent = UserAccountFragmentActivity.createIntent(context, request, UserAccountFragmentActivity.PAGE_LOGIN);
        // Same page as createLoginIntent; the "mode" extra set to "phone" is what marks the
        // code-login variant.
        intent.putExtra("mode", "phone");
        return intent;
    }

    /** 6：运营商一键登录，无此页面 */
    public static Intent createCarrierIntent(Context context, Request request) {
        // null tells the caller there is no page for this operation.
        return null;
    }

    /** 9、10、12：帐号资料(修改昵称) */
    public static Intent createAccountIntent(Context context, Request request) {
        return UserAccountFragmentActivity.createIntent(context, request, UserAccountFragmentActivity.PAGE_NICKNAME);
    }

    /** 11：绑定手机号 */
    public static Intent createPhoneBindIntent(Context context, Request request) {
        return UserAccountFragmentActivity.createIntent(context, request, UserAccountFragmentActivity.PAGE_BIND);
    }

    /** 14：微信登录 */
    public static Intent createWxIntent(Context context, Request request) {
        Intent intent = new Intent(context, ThirdLoginNoUIActivity.class);
        // Request is Parcelable, so it can be stored directly as an extra.
        intent.putExtra("request", request);
        intent.putExtra(ThirdLoginNoUIActivity.EXTRA_PLATFORM, ThirdLoginNoUIActivity.PLATFORM_WEIXIN);
        return intent;
    }

    /** 15：QQ 登录，16：微博登录 */
    public static Intent createThirdPartyIntent(Context context, Request request) {
        Intent intent = new Intent(context, ThirdLoginActivity.class);
        intent.putExtra("request", request);
        // Reuses ThirdLoginNoUIActivity's platform key and values for ThirdLoginActivity;
        // operation 15 picks QQ, and any other code, such as 16, picks Sina.
        intent.putExtra(ThirdLoginNoUIActivity.EXTRA_PLATFORM,
                request.getOperate() == 15 ? ThirdLoginNoUIActivity.PLATFORM_QQ : ThirdLoginNoUIActivity.PLATFORM_SINA);
        return intent;
    }

    /** 17、18、19：找回密码 */
    public static Intent createPasswordIntent(Context context, Request request) {
        // The request is ignored, so Builder options do not reach this page.
        return new Intent(context, PhoneRetrievePasswordActivity.class);
    }

    /** 20：以第三方凭证注册(手机号绑定页) */
    public static Intent createRegisterTokenIntent(Context context, Request request) {
        // Operation 20 opens the same bind page as 11, with the same Request.
        return createPhoneBindIntent(context, request);
    }

    /** 21：凭证校验，无页面 */
    public static Intent createTokenCheckIntent(Context context, Request request) {
        return null;
    }

    /** 22：上传头像(完善资料页) */
    public static Intent createPortraitUploadIntent(Context context, Request request) {
        return new Intent(context, FillProfileActivity.class);
    }

    /** 23：人脸识别，无此页面 */
    public static Intent createFaceDetectIntent(Context context, Request request) {
        return null;
    }

    /** 24、25：绑定/换绑手机号 */
    public static Intent createMobileBindIntent(Context context, Request request) {
        // Codes 24 and 25 both open the bind page of code 11; only the Request's own operation
        // code can tell binding from rebinding.
        return createPhoneBindIntent(context, request);
    }
}
