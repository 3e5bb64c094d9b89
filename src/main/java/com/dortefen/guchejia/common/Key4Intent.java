/*
 * Holds the shared extra keys for Intents and Bundles passed between activities. A value is found
 * only when the sender and the receiver use the same string, so both sides should reference these
 * constants rather than literals.
 */
package com.dortefen.guchejia.common;

/**.
 * Activity 传递参数时的key
 * @className: Key4Intent
 */
public class Key4Intent {
    public static final String INT_INTENT = "int_intent";
    public static final String CITY_INTENT = "city_intent";
    public static final String STRING_INTENT = "string_intent";
    public static final String STRING_ARRAY_INTENT = "string_array_intent";
    public static final String ACTION_INTENT = "action_intent";
    public static final String SELECT_CITY = "select_city";
    public static final String MODEL_ID = "model_id";
    public static final String MODEL_NAME = "model_name";
    public static final String BRAND_ID = "brand_id";
    public static final String BRAND_NAME = "brand_name";
    /**
     * Intent extras match on the string value, not the field name, so renaming a field is harmless
     * but editing a value separates senders from receivers.
     */
    public static final String CITY_ID = "cityId";
    public static final String CAR_TYPE_ID = "catTypeId";
    public static final String CITY_NAME = "city_name";
    public static final String LINE_ID = "line_id";
    public static final String CAR_REGISTER_TIME = "carRegisterTime";
    public static final String TRUCK_BRAND_NEW_VALUE = "truck_brand_new_value";
    public static final String ACTIVITY_BUNDLE = "activity_bundle";
    public static final String CAR_TYPE = "carType";
    public static final String WEB_URL = "webUrl";
    /**
     * BaseWebActivity.intentTo writes this key and WEB_URL, and initData reads them back through
     * the same constants.
     */
    public static final String WEB_TITLE = "webTilte";
    public static final String MILEAGE = "mileage";
    public static final String DATA_APPRAISE = "dataAppraise";
    public static final String TYPE_APPRAISE = "appraiseType";
    public static final String TRUCK_TYPE_VALUE = "truck_type_value";
    public static final String SHARE_INFO_ID = "share_info_id";
    public static final String SHARE_INFO_LOG = "share_info_log";
    public static final String LAUNCH_URL = "launch_url";
    public static final String JUMP_CITY_BEAN = "jump_city_bean";

    /**
     * 为了跳入到相应的车业务线
     */
    public static final String JUMP_CAR_BEAN = "jump_car_bean";//车跳转的类型
    /**
     * Since all extras on one Intent share a single namespace, any other extra stored under "flag"
     * would overwrite this one.
     */
    public static final String JUMP_CAR_FLAG = "flag";//车跳转的类型
}
