/*
 * Builds the LoginSDKBean handed back to the integrator from a passport response, a user-info
 * response or a bare message. Every path first runs fillRequest, which copies operate from the
 * request when one is given. create copies the identity fields, createFromUserInfo layers profile
 * fields on top of create, and createBean chooses between the two by runtime type.
 */
package com.dortefen.loginsdk.model;

import com.dortefen.loginsdk.external.Request;

/**
 * 由通行证返回或用户信息构造回调给接入方的 LoginSDKBean
 */
public class LoginBeanFactory {

    /**
     * 只带身份信息(userId、PPU)和提示信息
     */
    public static LoginSDKBean create(PassportCommonBean bean, Request request) {
        // A null response yields null rather than an empty bean, so callers must null-check the
        // result.
        if (bean == null) {
            return null;
        }
        LoginSDKBean result = new LoginSDKBean();
        fillRequest(result, request);
        result.setMsg(bean.getMsg());
        result.setUserId(bean.getUserId());
        result.setPpu(bean.getPpu());
        result.setMobile(bean.getMobile());
        return result;
    }

    /**
     * 是用户信息时带上用户资料
     */
    public static LoginSDKBean createBean(PassportCommonBean bean, Request request) {
        // instanceof is false for null, so a null bean falls through to create and yields null.
        if (bean instanceof UserInfoBean) {
            return createFromUserInfo((UserInfoBean) bean, request);
        }
        return create(bean, request);
    }

    public static LoginSDKBean createFromUserInfo(UserInfoBean info, Request request) {
        if (info == null) {
            return null;
        }
        // Reuses create for msg, userId, PPU and mobile; info is non-null here, so result is
        // non-null too.
        LoginSDKBean result = create(info, request);
        result.setName(info.getName());
        result.setNickname(info.getNickName());
        result.setEmail(info.getEmail());
        result.setFace(info.getHeadUrl());
        result.setSex(info.getSex());
        // Both phone and mobile end up holding the same UserInfoBean.getMobile value.
        result.setPhone(info.getMobile());
        result.setVerifiedmobile(info.isPhoneVerified());
        result.setWeixinverified(info.isWechatBound());
        return result;
    }

    /**
     * 取消、页面结束等没有用户数据的结果
     */
    public static LoginSDKBean createFromMessage(String msg, Request request) {
        LoginSDKBean result = new LoginSDKBean();
        fillRequest(result, request);
        result.setMsg(msg);
        return result;
    }

    /**
     * Without a request, operate keeps its default of 0.
     */
    private static void fillRequest(LoginSDKBean result, Request request) {
        if (request != null) {
            result.setOperate(request.getOperate());
        }
    }
}
