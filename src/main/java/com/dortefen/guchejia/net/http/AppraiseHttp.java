/*
 * Builds query maps for the vehicle appraisal endpoints and sends them as GET requests through the
 * shared OkHttpHolder. The main appraisal call picks between a standard and a precision endpoint,
 * and the precision one adds condition fields. A key hashed from the model value goes along with
 * the request. Other calls fetch a caller-given URL with no parameters, or post feedback on an
 * earlier appraisal.
 */
package com.dortefen.guchejia.net.http;

import com.dortefen.guchejia.common.ConfigUrl;
import com.dortefen.guchejia.model.ConfigBean;
import com.dortefen.guchejia.net.callback.BaseCallBack;
import com.dortefen.guchejia.net.utils.OkHttpHolder;
import com.dortefen.guchejia.utils.MD5Util;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 车辆评估接口
 */
public class AppraiseHttp {

    /**
     * 获取车辆评估详情
     * @param configBean 
     */
    public static void getAppraiseDetail(int type, ConfigBean configBean, final String platform, final String imeiCode, final BaseCallBack BaseCallBack) {
        // Passing 0 as isBigData means this overload always uses the standard endpoint with the
        // caller's purchase type.
        getAppraiseDetail(0,type,configBean,platform,imeiCode,BaseCallBack);
    }

    /**
     * 获取车辆评估详情
     * @param type 购买方式 
     * @param isBigData 是否走大数据页面的判断
     * @param configBean
     * @param platform
     * @param imeiCode
     * @param BaseCallBack
     */
    public static void getAppraiseDetail(int isBigData,int type, ConfigBean configBean, final String platform, final String imeiCode, final BaseCallBack BaseCallBack) {
        // Any nonzero isBigData selects the precision endpoint. For example, isBigData 1 with type
        // 2 sends buytypeValue "3", while isBigData 0 with type 2 sends "2".
        String url = isBigData == 0 ? ConfigUrl.APPRAISE_DETAIL_NEW : ConfigUrl.APPRAISE_PRECISION_DETAIL_NEW;
        Map<String, String> mKeyAndStrValuePairs = new HashMap<>();
        mKeyAndStrValuePairs.put("buytypeValue", isBigData ==0?String.valueOf(type):"3");
        mKeyAndStrValuePairs.put("modelValue", configBean.getModelValue());
        mKeyAndStrValuePairs.put("regTime", configBean.getDefaultTimeValue());
        mKeyAndStrValuePairs.put("miles", configBean.getDefaultMileValue());
        mKeyAndStrValuePairs.put("cityId", configBean.getCityId());
        mKeyAndStrValuePairs.put("platform", platform);
        mKeyAndStrValuePairs.put("uid", imeiCode);
        // A fixed client version string goes with every call, regardless of the installed app.
        mKeyAndStrValuePairs.put("version", "2.3.3");
        // The seven condition fields are sent only to the precision endpoint and come straight
        // from the ConfigBean getters.
        if (isBigData != 0) { //大数据格式接口需要的参数
            mKeyAndStrValuePairs.put("color", configBean.getColorValue());
            mKeyAndStrValuePairs.put("guohu", configBean.getTransferValue());
            mKeyAndStrValuePairs.put("baoyang", configBean.getMaintainValue());
            mKeyAndStrValuePairs.put("gongkuang",configBean.getRealValue());
            mKeyAndStrValuePairs.put("neishi", configBean.getInteriorValue());
            mKeyAndStrValuePairs.put("waiguan", configBean.getLookValue());
            mKeyAndStrValuePairs.put("yongtu", configBean.getUseValue());
        }
        try {
            // The key is derived from the same model value sent as modelValue. If the hash
            // algorithm is missing, the request still goes out without a key.
            String key =MD5Util.MD5_58Guchejia(configBean.getModelValue());
            mKeyAndStrValuePairs.put("key", key);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        OkHttpHolder.getInstance().get(url, mKeyAndStrValuePairs, BaseCallBack);
    }

    /**
     * 大数据评估接口
     * @param url 接口地址
     * @param BaseCallBack
     */
    public static void getAppraiseDetailBigData(String url, final BaseCallBack BaseCallBack) {
        // The empty map means the full query must already be inside the URL the caller passes.
        HashMap<String, String> mKeyAndStrValuePairs = new HashMap<>();
        OkHttpHolder.getInstance().get(url, mKeyAndStrValuePairs, BaseCallBack);
    }
    
    /**
     * 估车 估价反馈接口
     * @param evalId  评估的id
     * @param feedBackValue  反馈值
     * @param imeiDeviceId  作为platform参数上传
     * @param baseCallBack
     */
    public static void evalResultFeedBack(String evalId, String feedBackValue, final String imeiDeviceId, final BaseCallBack baseCallBack) {
        Map<String, String> mKeyAndStrValuePairs = new HashMap<>();
        mKeyAndStrValuePairs.put("evalId", evalId);
        mKeyAndStrValuePairs.put("feedBackValue", feedBackValue);
        // The device identifier travels under the platform name, as the parameter doc says.
        mKeyAndStrValuePairs.put("platform", imeiDeviceId);
        mKeyAndStrValuePairs.put("version", "2.3.3");
        OkHttpHolder.getInstance().get(ConfigUrl.APPRISE_FEEDBACK, mKeyAndStrValuePairs, baseCallBack);
    }
}
