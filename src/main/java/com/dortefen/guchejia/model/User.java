/*
 * Keeps the logged-in account as one process-wide LoginSDKBean, cached in a static field and
 * stored as JSON under the shared-preferences key "user_info". getUserBean loads the cache lazily
 * from that key, saveUser(LoginSDKBean) writes both the cache and the key, and clear empties both.
 * The instance getters read only the cached field and return "", -1 or false when it is null. They
 * therefore see stored data only after getInstance, isLogin or getUserBean has loaded it.
 */
package com.dortefen.guchejia.model;

import android.text.TextUtils;

import car.wuba.saas.tools.StringUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.dortefen.guchejia.utils.SharePreferencesUtils;
import com.dortefen.loginsdk.model.LoginSDKBean;

public class User {

    /**
     * Created on the first getInstance and dropped by clear, so the next getInstance builds a new
     * instance and reloads the bean.
     */
    private static User usrIns;
    /**
     * Static cache shared by the static methods and every instance getter; null means either not
     * yet loaded or no user stored.
     */
    private static LoginSDKBean userBean;

    public static User getInstance() {
        if (usrIns == null) {
            synchronized (User.class) {
                if (usrIns == null) {
                    usrIns = new User();
                    // Loading here lets getters on the new instance see the stored user without a
                    // separate getUserBean call.
                    userBean = getUserBean();
                }
            }
        }
        return usrIns;
    }

    public static void clear() {
        usrIns = null;
        userBean = null;
        // Saving an empty string makes the isEmpty check in getUserBean skip parsing, so isLogin
        // returns false until a user is saved again.
        SharePreferencesUtils.saveString("user_info", "");
    }

    public static boolean isLogin() {
        // Goes through getUserBean, so a user stored in an earlier run counts as logged in even
        // before getInstance is called.
        return getUserBean() != null;
    }

    public static LoginSDKBean getUserBean() {
        // 从本地获取，如果有数据则返回，没有登陆
        if (userBean == null) {
            String userStr = SharePreferencesUtils.getString("user_info");
            if (!TextUtils.isEmpty(userStr)) {
                Gson jsonTools = new Gson();
                // The stored text is read with Gson, but saveUser writes it with fastjson, so a
                // field the two libraries map differently would not round-trip.
                userBean = jsonTools.fromJson(userStr.trim(), LoginSDKBean.class);
            }
        }
        return userBean;
    }

    public void saveUser(String userStr) {
        // Writes only the preference and leaves the cached userBean unchanged. Getters keep
        // returning the previous bean until userBean becomes null again and getUserBean reloads
        // it.
        SharePreferencesUtils.saveString("user_info", userStr);
    }

    public void saveUser(LoginSDKBean user) {
        // The cache is set before writing, so getters see the new user at once even if the write
        // fails.
        userBean = user;
        String userStr = JSON.toJSONString(user);
        saveUser(userStr);
    }

    public String getUsrId() {
        return userBean == null ? "" : userBean.getUserId();
    }

    public String getUsrName() {
        return userBean == null ? "" : userBean.getName();
    }

    public String getRealName() {
        return userBean == null ? "" : userBean.getRealName();
    }

    public String getNickName() {
        // Falls back to the account name when StringUtils.isEmpty reports the nickname empty.
        return userBean == null ? "" : StringUtils.isEmpty(userBean.getNickname()) ? userBean
                .getName() : userBean.getNickname();
    }

    public String getPhone() {
        return userBean == null ? "" : userBean.getPhone();
    }

    public String getEmail() {
        return userBean == null ? "" : userBean.getEmail();
    }

    public String getAddress() {
        return userBean == null ? "" : userBean.getAddress();
    }

    public String getBirth() {
        return userBean == null ? "" : userBean.getBirthday();
    }

    public String getFace() {
        return userBean == null ? "" : userBean.getFace();
    }

    public int getSex() {
        // -1 marks that no user is loaded; any other value comes straight from the bean.
        return userBean == null ? -1 : userBean.getSex();
    }

    public boolean isVerifyBussiness() {
        return userBean != null && userBean.isVerifyBussiness();
    }

    public boolean isVerifyEmail() {
        return userBean != null && userBean.isVerifyEmail();

    }

    public boolean isVerifyFace() {
        return userBean != null && userBean.isVerifyFace();
    }

    public boolean isVerifiedmobile() {
        return userBean != null && userBean.isVerifiedmobile();
    }

    public boolean isVerifyRealName() {
        return userBean != null && userBean.isVerifyRealName();
    }

    public boolean isWeixinverified() {
        return userBean != null && userBean.isWeixinverified();
    }

    public boolean isVip() {
        return userBean != null && userBean.isVip();
    }

    public int getLoginCity() {
        return userBean == null ? -1 : userBean.getLoginCity();
    }
}
