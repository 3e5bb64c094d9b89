/*
 * Copies public-account entries from the SDK's UserInfo beans into objects that only expose id,
 * source, name and avatar. The imported UserInfo here is the SDK bean, not the contact package's
 * UserInfo class.
 */
package com.common.gmacs.parse.pubcontact;

import com.dortefen.wchat.api.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 公众号
 */
public class PublicContactInfo {
    private String user_id;
    private int user_source;
    private String user_name;
    private String avatar;

    public String getUser_id() {
        return user_id;
    }

    public int getUser_source() {
        return user_source;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * 输入为null时返回空列表
     */
    public static List<PublicContactInfo> buildPublicContacts(List<UserInfo> userInfos) {
        List<PublicContactInfo> result = new ArrayList<>();
        if (userInfos == null) {
            return result;
        }
        for (UserInfo userInfo : userInfos) {
            // Null entries are skipped, so the result can be shorter than the input. The remaining
            // entries keep their order.
            if (userInfo == null) {
                continue;
            }
            PublicContactInfo info = new PublicContactInfo();
            info.user_id = userInfo.user_id;
            info.user_source = userInfo.user_source;
            info.user_name = userInfo.user_name;
            info.avatar = userInfo.avatar;
            result.add(info);
        }
        return result;
    }
}
