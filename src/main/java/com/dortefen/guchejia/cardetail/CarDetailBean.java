/*
 * Holds a car detail response as a tree of plain Serializable holders: response-level strings plus
 * one object per screen area, each with nested holders for lists, tags and actions. Every field is
 * reached only through its setter and getter, which store and return the same reference without
 * copying or checks, so a list taken from a getter is the live list. Several nested types serve
 * more than one area. Because no class declares a serialVersionUID, Java serialization computes
 * one from each class's shape, so adding or removing fields changes it.
 */
package com.dortefen.guchejia.cardetail;

import com.dortefen.guchejia.cardetail.bean.BuyInfoBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The car detail response as DetailParserUtils reads it: the photo areas, title and price with the
 * estimate, config, merchant, recommendations and the share data ("other").
 */
public class CarDetailBean implements Serializable {
    /**
     * Kept as a plain string beside the parsed areas; nothing in this class keeps it in step with
     * them.
     */
    private String json;
    /**
     * These response-level strings are null until set and are stored without parsing or checks.
     */
    private String status;
    private String msg;
    private String info;
    /**
     * Shares its type with car_mid_image_new_area, so both photo areas carry the same fields. The
     * two references are independent unless a caller sets the same object into both.
     */
    private CarDetailBean.CarImageAreabean carImageAreabean;
    private CarDetailBean.TagsTitleBean tagsTitleBean;
    /**
     * Holds the base and extended item lists, two jump items and the config block described in
     * NewCarInfoAreabean.
     */
    private CarDetailBean.NewCarInfoAreabean new_carinfo_area;
    /**
     * Its merchant_action reuses NewCarInfoAreabean.JumpItembean.Actionbean, so a change to that
     * class changes the merchant action too.
     */
    private CarDetailBean.MerchantCarDescbean merchant_car_desc_area;
    private CarDetailBean.CarImageAreabean car_mid_image_new_area;
    /**
     * A second, flatter merchant shape: here desc is a plain string, not a DescBean, and there is
     * no call or location block.
     */
    private CarDetailBean.MerchantDescNewAreaBean merchant_desc_new_area;
    /**
     * new_recom_price_area and new_recom_area share one type, so any field added to
     * NewRecomPriceAreaBean appears in both areas.
     */
    private CarDetailBean.NewRecomPriceAreaBean new_recom_price_area;
    private CarDetailBean.NewRecomPriceAreaBean new_recom_area;
    /**
     * Typed as the top-level TitleInfoBean, which carries share data. TagsTitleBean.TitleInfoBean
     * has tags and hot_icon instead, and the two are not interchangeable.
     */
    private CarDetailBean.TitleInfoBean other;

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public CarDetailBean.CarImageAreabean getCarImageAreabean() {
        return carImageAreabean;
    }

    public void setCarImageAreabean(CarDetailBean.CarImageAreabean carImageAreabean) {
        this.carImageAreabean = carImageAreabean;
    }

    public CarDetailBean.TagsTitleBean getTagsTitleBean() {
        return tagsTitleBean;
    }

    public void setTagsTitleBean(CarDetailBean.TagsTitleBean tagsTitleBean) {
        this.tagsTitleBean = tagsTitleBean;
    }

    public CarDetailBean.NewCarInfoAreabean getNew_carinfo_area() {
        return new_carinfo_area;
    }

    public void setNew_carinfo_area(CarDetailBean.NewCarInfoAreabean new_carinfo_area) {
        this.new_carinfo_area = new_carinfo_area;
    }

    public CarDetailBean.MerchantCarDescbean getMerchant_car_desc_area() {
        return merchant_car_desc_area;
    }

    public void setMerchant_car_desc_area(CarDetailBean.MerchantCarDescbean merchant_car_desc_area) {
        this.merchant_car_desc_area = merchant_car_desc_area;
    }

    public CarDetailBean.CarImageAreabean getCar_mid_image_new_area() {
        return car_mid_image_new_area;
    }

    public void setCar_mid_image_new_area(CarDetailBean.CarImageAreabean car_mid_image_new_area) {
        this.car_mid_image_new_area = car_mid_image_new_area;
    }

    public CarDetailBean.MerchantDescNewAreaBean getMerchant_desc_new_area() {
        return merchant_desc_new_area;
    }

    public void setMerchant_desc_new_area(CarDetailBean.MerchantDescNewAreaBean merchant_desc_new_area) {
        this.merchant_desc_new_area = merchant_desc_new_area;
    }

    public CarDetailBean.NewRecomPriceAreaBean getNew_recom_price_area() {
        return new_recom_price_area;
    }

    public void setNew_recom_price_area(CarDetailBean.NewRecomPriceAreaBean new_recom_price_area) {
        this.new_recom_price_area = new_recom_price_area;
    }

    public CarDetailBean.NewRecomPriceAreaBean getNew_recom_area() {
        return new_recom_area;
    }

    public void setNew_recom_area(CarDetailBean.NewRecomPriceAreaBean new_recom_area) {
        this.new_recom_area = new_recom_area;
    }

    public CarDetailBean.TitleInfoBean getOther() {
        return other;
    }

    public void setOther(CarDetailBean.TitleInfoBean other) {
        this.other = other;
    }

    /**
     * Both photo areas of the response use this type. The picture list and the fold text block are
     * nested types, and the rest are strings.
     */
    public static class CarImageAreabean implements Serializable {
        private List<CarDetailBean.CarImageAreabean.PicBean> image_list;
        private CarDetailBean.CarImageAreabean.MidtextBean mid_text;
        /**
         * car_tag, image_type, pub_time, reg_time and distance stay as strings; no date or number
         * parsing happens here.
         */
        private String car_tag;
        private String image_type;
        private String title;
        private String pub_time;
        private String reg_time;
        private String distance;

        /**
         * Returns the stored list itself, so edits through it change this bean. The result is null
         * when nothing was set.
         */
        public List<CarDetailBean.CarImageAreabean.PicBean> getImage_list() {
            return image_list;
        }

        public void setImage_list(List<CarDetailBean.CarImageAreabean.PicBean> image_list) {
            this.image_list = image_list;
        }

        public CarDetailBean.CarImageAreabean.MidtextBean getMid_text() {
            return mid_text;
        }

        public void setMid_text(CarDetailBean.CarImageAreabean.MidtextBean mid_text) {
            this.mid_text = mid_text;
        }

        public String getCar_tag() {
            return car_tag;
        }

        public void setCar_tag(String car_tag) {
            this.car_tag = car_tag;
        }

        public String getImage_type() {
            return image_type;
        }

        public void setImage_type(String image_type) {
            this.image_type = image_type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPub_time() {
            return pub_time;
        }

        public void setPub_time(String pub_time) {
            this.pub_time = pub_time;
        }

        public String getReg_time() {
            return reg_time;
        }

        public void setReg_time(String reg_time) {
            this.reg_time = reg_time;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        /**
         * Holds two text variants and a title side by side; nothing in this class chooses which
         * variant is shown.
         */
        public static class MidtextBean implements Serializable {
            private String fold_text;
            private String title;
            private String unfold_text;

            public String getFold_text() {
                return fold_text;
            }

            public void setFold_text(String fold_text) {
                this.fold_text = fold_text;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getUnfold_text() {
                return unfold_text;
            }

            public void setUnfold_text(String unfold_text) {
                this.unfold_text = unfold_text;
            }
        }

        /**
         * Three size variants of one picture. Each may be null on its own, since nothing here ties
         * them together.
         */
        public static class PicBean implements Serializable {
            private String smallPic;
            private String midPic;
            private String bigPic;

            public String getSmallPic() {
                return smallPic;
            }

            public void setSmallPic(String smallPic) {
                this.smallPic = smallPic;
            }

            public String getMidPic() {
                return midPic;
            }

            public void setMidPic(String midPic) {
                this.midPic = midPic;
            }

            public String getBigPic() {
                return bigPic;
            }

            public void setBigPic(String bigPic) {
                this.bigPic = bigPic;
            }
        }
    }

    /**
     * The full merchant block: name, three icon strings, an action, tags, and nested description,
     * location and call holders.
     */
    public static class MerchantCarDescbean implements Serializable {
        private String name;
        private String icon;
        private String qicon;
        private String vicon;
        /**
         * This type is declared under NewCarInfoAreabean.JumpItembean, not under this class.
         */
        private CarDetailBean.NewCarInfoAreabean.JumpItembean.Actionbean merchant_action;
        /**
         * Uses the same TagsBean as the title, merchant-new and recommendation lists, so one tag
         * shape serves all four.
         */
        private List<CarDetailBean.TagsTitleBean.TagsBean> tags;
        private CarDetailBean.MerchantCarDescbean.DescBean desc;
        private CarDetailBean.MerchantCarDescbean.Locationbean location;
        private CarDetailBean.MerchantCarDescbean.Callbean call;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getQicon() {
            return qicon;
        }

        public void setQicon(String qicon) {
            this.qicon = qicon;
        }

        public String getVicon() {
            return vicon;
        }

        public void setVicon(String vicon) {
            this.vicon = vicon;
        }

        public CarDetailBean.NewCarInfoAreabean.JumpItembean.Actionbean getMerchant_action() {
            return merchant_action;
        }

        public void setMerchant_action(CarDetailBean.NewCarInfoAreabean.JumpItembean.Actionbean merchant_action) {
            this.merchant_action = merchant_action;
        }

        /**
         * Like the other list getters, this hands back the live list or null.
         */
        public List<CarDetailBean.TagsTitleBean.TagsBean> getTags() {
            return tags;
        }

        public void setTags(List<CarDetailBean.TagsTitleBean.TagsBean> tags) {
            this.tags = tags;
        }

        public CarDetailBean.MerchantCarDescbean.DescBean getDesc() {
            return desc;
        }

        public void setDesc(CarDetailBean.MerchantCarDescbean.DescBean desc) {
            this.desc = desc;
        }

        public CarDetailBean.MerchantCarDescbean.Locationbean getLocation() {
            return location;
        }

        public void setLocation(CarDetailBean.MerchantCarDescbean.Locationbean location) {
            this.location = location;
        }

        public CarDetailBean.MerchantCarDescbean.Callbean getCall() {
            return call;
        }

        public void setCall(CarDetailBean.MerchantCarDescbean.Callbean call) {
            this.call = call;
        }

        /**
         * Pairs a title and content with an ActionBean, which is a separate class from the
         * Actionbean used by jump items.
         */
        public static class Callbean implements Serializable {
            private String title;
            private String content;
            private CarDetailBean.MerchantCarDescbean.Callbean.ActionBean action;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public CarDetailBean.MerchantCarDescbean.Callbean.ActionBean getAction() {
                return action;
            }

            public void setAction(CarDetailBean.MerchantCarDescbean.Callbean.ActionBean action) {
                this.action = action;
            }

            /**
             * Differs from NewCarInfoAreabean.JumpItembean.Actionbean in fields and in the capital
             * B of its name. isencrypt is false until set, and len and phonenum are strings with
             * no format checks.
             */
            public static class ActionBean implements Serializable {
                private boolean isencrypt;
                private String cateid;
                private String infoid;
                private String username;
                private String title;
                private String action;
                private String len;
                private String phonenum;

                /**
                 * The getter name is "is" plus the capitalised field name. Bean introspection
                 * therefore reports the property as isencrypt.
                 */
                public boolean isIsencrypt() {
                    return isencrypt;
                }

                public void setIsencrypt(boolean isencrypt) {
                    this.isencrypt = isencrypt;
                }

                public String getCateid() {
                    return cateid;
                }

                public void setCateid(String cateid) {
                    this.cateid = cateid;
                }

                public String getInfoid() {
                    return infoid;
                }

                public void setInfoid(String infoid) {
                    this.infoid = infoid;
                }

                public String getUsername() {
                    return username;
                }

                public void setUsername(String username) {
                    this.username = username;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getAction() {
                    return action;
                }

                public void setAction(String action) {
                    this.action = action;
                }

                public String getLen() {
                    return len;
                }

                public void setLen(String len) {
                    this.len = len;
                }

                public String getPhonenum() {
                    return phonenum;
                }

                public void setPhonenum(String phonenum) {
                    this.phonenum = phonenum;
                }
            }
        }

        /**
         * Stores more_text and less_text next to content; choosing between them is left to the
         * reader of this bean.
         */
        public static class DescBean implements Serializable {
            private String more_text;
            private String less_text;
            private String content;

            public String getMore_text() {
                return more_text;
            }

            public void setMore_text(String more_text) {
                this.more_text = more_text;
            }

            public String getLess_text() {
                return less_text;
            }

            public void setLess_text(String less_text) {
                this.less_text = less_text;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }

        /**
         * text_color is kept as a string and is not turned into a colour value here.
         */
        public static class Locationbean implements Serializable {
            private String title;
            private String text_color;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getText_color() {
                return text_color;
            }

            public void setText_color(String text_color) {
                this.text_color = text_color;
            }
        }
    }

    /**
     * Carries a name, an icon, a plain-string description and tags in the shared TagsBean shape.
     */
    public static class MerchantDescNewAreaBean implements Serializable {
        private String name;
        private String icon;
        private String desc;
        private List<CarDetailBean.TagsTitleBean.TagsBean> tags;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public List<CarDetailBean.TagsTitleBean.TagsBean> getTags() {
            return tags;
        }

        public void setTags(List<CarDetailBean.TagsTitleBean.TagsBean> tags) {
            this.tags = tags;
        }
    }

    /**
     * Groups the car info area: two jump items of the same type, base and extended item lists, and
     * a config block.
     */
    public static class NewCarInfoAreabean implements Serializable {
        private CarDetailBean.NewCarInfoAreabean.JumpItembean carinfo_jump;
        private CarDetailBean.NewCarInfoAreabean.JumpItembean dslbm_jump;
        /**
         * Declared as ArrayList, not List, so setItems_base accepts only an ArrayList, while
         * items_extend takes any List.
         */
        private ArrayList<CarDetailBean.NewCarInfoAreabean.ItemBean> items_base;
        private List<CarDetailBean.NewCarInfoAreabean.ItemBean> items_extend;
        private CarDetailBean.NewCarInfoAreabean.CarConfig carconfig;

        public CarDetailBean.NewCarInfoAreabean.JumpItembean getCarinfo_jump() {
            return carinfo_jump;
        }

        public void setCarinfo_jump(CarDetailBean.NewCarInfoAreabean.JumpItembean carinfo_jump) {
            this.carinfo_jump = carinfo_jump;
        }

        public CarDetailBean.NewCarInfoAreabean.JumpItembean getDslbm_jump() {
            return dslbm_jump;
        }

        public void setDslbm_jump(CarDetailBean.NewCarInfoAreabean.JumpItembean dslbm_jump) {
            this.dslbm_jump = dslbm_jump;
        }

        public ArrayList<CarDetailBean.NewCarInfoAreabean.ItemBean> getItems_base() {
            return items_base;
        }

        /**
         * Stores the given list as it is; passing null clears the field.
         */
        public void setItems_base(ArrayList<CarDetailBean.NewCarInfoAreabean.ItemBean> items_base) {
            this.items_base = items_base;
        }

        public List<CarDetailBean.NewCarInfoAreabean.ItemBean> getItems_extend() {
            return items_extend;
        }

        public void setItems_extend(List<CarDetailBean.NewCarInfoAreabean.ItemBean> items_extend) {
            this.items_extend = items_extend;
        }

        public CarDetailBean.NewCarInfoAreabean.CarConfig getCarconfig() {
            return carconfig;
        }

        public void setCarconfig(CarDetailBean.NewCarInfoAreabean.CarConfig carconfig) {
            this.carconfig = carconfig;
        }

        /**
         * items and detail_items hold the same DetailsItemBean type, and bottomtext is a single
         * string. Both lists are ArrayList-typed, as items_base is.
         */
        public static class CarConfig implements Serializable {
            private ArrayList<CarDetailBean.NewCarInfoAreabean.DetailsItemBean> items;
            private ArrayList<CarDetailBean.NewCarInfoAreabean.DetailsItemBean> detail_items;
            private String bottomtext;

            public ArrayList<CarDetailBean.NewCarInfoAreabean.DetailsItemBean> getItems() {
                return items;
            }

            public void setItems(ArrayList<CarDetailBean.NewCarInfoAreabean.DetailsItemBean> items) {
                this.items = items;
            }

            public ArrayList<CarDetailBean.NewCarInfoAreabean.DetailsItemBean> getDetail_items() {
                return detail_items;
            }

            public void setDetail_items(ArrayList<CarDetailBean.NewCarInfoAreabean.DetailsItemBean> detail_items) {
                this.detail_items = detail_items;
            }

            public String getBottomtext() {
                return bottomtext;
            }

            public void setBottomtext(String bottomtext) {
                this.bottomtext = bottomtext;
            }
        }

        /**
         * Holds title, icon, content and a clickLog string; no click handling lives here.
         */
        public static class DetailsItemBean implements Serializable {
            private String title;
            private String icon;
            private String clickLog;
            private String content;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getClickLog() {
                return clickLog;
            }

            public void setClickLog(String clickLog) {
                this.clickLog = clickLog;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }

        /**
         * singleLine is false until set. Its title and content fields are declared after the
         * singleLine accessors, which has no effect on behaviour.
         */
        public static class ItemBean implements Serializable {
            private boolean singleLine;

            /**
             * Uses the get prefix for a boolean; bean introspection still takes getSingleLine as
             * the read method for singleLine.
             */
            public boolean getSingleLine() {
                return singleLine;
            }

            public void setSingleLine(boolean singleLine) {
                this.singleLine = singleLine;
            }

            private String title;
            private String content;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }

        /**
         * A title with one Actionbean. The same Actionbean class also types
         * MerchantCarDescbean.merchant_action.
         */
        public static class JumpItembean implements Serializable {
            private String title;
            private CarDetailBean.NewCarInfoAreabean.JumpItembean.Actionbean action;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public CarDetailBean.NewCarInfoAreabean.JumpItembean.Actionbean getAction() {
                return action;
            }

            public void setAction(CarDetailBean.NewCarInfoAreabean.JumpItembean.Actionbean action) {
                this.action = action;
            }

            /**
             * Holds action and tradeline strings plus a ContentBean that is nested here, not the
             * ContentBean under InfoActionBean.
             */
            public static class Actionbean implements Serializable {
                private String action;
                private String tradeline;
                private CarDetailBean.NewCarInfoAreabean.JumpItembean.Actionbean.ContentBean content;

                public String getAction() {
                    return action;
                }

                public void setAction(String action) {
                    this.action = action;
                }

                public String getTradeline() {
                    return tradeline;
                }

                public void setTradeline(String tradeline) {
                    this.tradeline = tradeline;
                }

                public CarDetailBean.NewCarInfoAreabean.JumpItembean.Actionbean.ContentBean getContent() {
                    return content;
                }

                public void setContent(CarDetailBean.NewCarInfoAreabean.JumpItembean.Actionbean.ContentBean content) {
                    this.content = content;
                }

                /**
                 * The four booleans (showsift, isfinish, backtoroot, showarea) are false whenever
                 * the value was never set. pagetype and url are strings.
                 */
                public static class ContentBean implements Serializable {
                    private String action;
                    private String title;
                    private boolean showsift;
                    private boolean isfinish;
                    private boolean backtoroot;
                    private boolean showarea;
                    private String pagetype;
                    private String url;

                    public String getAction() {
                        return action;
                    }

                    public void setAction(String action) {
                        this.action = action;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public boolean isShowsift() {
                        return showsift;
                    }

                    public void setShowsift(boolean showsift) {
                        this.showsift = showsift;
                    }

                    /**
                     * Follows the same is-plus-field naming as the other boolean getters here, so
                     * the property name stays isfinish.
                     */
                    public boolean isIsfinish() {
                        return isfinish;
                    }

                    public void setIsfinish(boolean isfinish) {
                        this.isfinish = isfinish;
                    }

                    public boolean isBacktoroot() {
                        return backtoroot;
                    }

                    public void setBacktoroot(boolean backtoroot) {
                        this.backtoroot = backtoroot;
                    }

                    public boolean isShowarea() {
                        return showarea;
                    }

                    public void setShowarea(boolean showarea) {
                        this.showarea = showarea;
                    }

                    public String getPagetype() {
                        return pagetype;
                    }

                    public void setPagetype(String pagetype) {
                        this.pagetype = pagetype;
                    }

                    public String getUrl() {
                        return url;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }
                }
            }
        }
    }

    /**
     * Shared by new_recom_price_area and new_recom_area. Each holds display strings, one
     * InfoActionBean and a list of InfoListBean entries.
     */
    public static class NewRecomPriceAreaBean implements Serializable {
        private String viewtype;
        private String title;
        private String showLog;
        private String areaType;
        private CarDetailBean.NewRecomPriceAreaBean.InfoActionBean info_action;
        private List<CarDetailBean.NewRecomPriceAreaBean.InfoListBean> infolist;

        public String getViewtype() {
            return viewtype;
        }

        public void setViewtype(String viewtype) {
            this.viewtype = viewtype;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getShowLog() {
            return showLog;
        }

        public void setShowLog(String showLog) {
            this.showLog = showLog;
        }

        public String getAreaType() {
            return areaType;
        }

        public void setAreaType(String areaType) {
            this.areaType = areaType;
        }

        public CarDetailBean.NewRecomPriceAreaBean.InfoActionBean getInfo_action() {
            return info_action;
        }

        public void setInfo_action(CarDetailBean.NewRecomPriceAreaBean.InfoActionBean info_action) {
            this.info_action = info_action;
        }

        /**
         * Returns the live recommendation list or null; callers that loop over it must handle null
         * themselves.
         */
        public List<CarDetailBean.NewRecomPriceAreaBean.InfoListBean> getInfolist() {
            return infolist;
        }

        public void setInfolist(List<CarDetailBean.NewRecomPriceAreaBean.InfoListBean> infolist) {
            this.infolist = infolist;
        }

        /**
         * Parallels Actionbean, with action, tradeline and content, but its ContentBean has
         * different fields, so values of the two cannot be swapped.
         */
        public static class InfoActionBean implements Serializable {
            private String action;
            private String tradeline;
            private CarDetailBean.NewRecomPriceAreaBean.InfoActionBean.ContentBean content;

            public String getAction() {
                return action;
            }

            public void setAction(String action) {
                this.action = action;
            }

            public String getTradeline() {
                return tradeline;
            }

            public void setTradeline(String tradeline) {
                this.tradeline = tradeline;
            }

            public CarDetailBean.NewRecomPriceAreaBean.InfoActionBean.ContentBean getContent() {
                return content;
            }

            public void setContent(CarDetailBean.NewRecomPriceAreaBean.InfoActionBean.ContentBean content) {
                this.content = content;
            }

            /**
             * filterParams is kept as one unparsed string, and the separate Paramsbean holds
             * showlog, nsource and detailmore.
             */
            public static class ContentBean implements Serializable {
                private String cateid;
                private String title;
                private String filterParams;
                private String action;
                private String pagetype;
                private String list_name;
                private String meta_url;
                private String formatsource;
                private String search_title;
                private CarDetailBean.NewRecomPriceAreaBean.InfoActionBean.ContentBean.Paramsbean params;

                public String getCateid() {
                    return cateid;
                }

                public void setCateid(String cateid) {
                    this.cateid = cateid;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getFilterParams() {
                    return filterParams;
                }

                public void setFilterParams(String filterParams) {
                    this.filterParams = filterParams;
                }

                public String getAction() {
                    return action;
                }

                public void setAction(String action) {
                    this.action = action;
                }

                public String getPagetype() {
                    return pagetype;
                }

                public void setPagetype(String pagetype) {
                    this.pagetype = pagetype;
                }

                public String getList_name() {
                    return list_name;
                }

                public void setList_name(String list_name) {
                    this.list_name = list_name;
                }

                public String getMeta_url() {
                    return meta_url;
                }

                public void setMeta_url(String meta_url) {
                    this.meta_url = meta_url;
                }

                public String getFormatsource() {
                    return formatsource;
                }

                public void setFormatsource(String formatsource) {
                    this.formatsource = formatsource;
                }

                public String getSearch_title() {
                    return search_title;
                }

                public void setSearch_title(String search_title) {
                    this.search_title = search_title;
                }

                public CarDetailBean.NewRecomPriceAreaBean.InfoActionBean.ContentBean.Paramsbean getParams() {
                    return params;
                }

                public void setParams(CarDetailBean.NewRecomPriceAreaBean.InfoActionBean.ContentBean.Paramsbean params) {
                    this.params = params;
                }

                /**
                 * All three values are strings, and none is read or combined anywhere in this
                 * class.
                 */
                public static class Paramsbean implements Serializable {
                    private String showlog;
                    private String nsource;
                    private String detailmore;

                    public String getShowlog() {
                        return showlog;
                    }

                    public void setShowlog(String showlog) {
                        this.showlog = showlog;
                    }

                    public String getNsource() {
                        return nsource;
                    }

                    public void setNsource(String nsource) {
                        this.nsource = nsource;
                    }

                    public String getDetailmore() {
                        return detailmore;
                    }

                    public void setDetailmore(String detailmore) {
                        this.detailmore = detailmore;
                    }
                }
            }
        }

        /**
         * One recommended car. Every value, including priceNum, runDistance, buyTime and postDate,
         * is a string, so any arithmetic or date handling needs parsing outside this class.
         */
        public static class InfoListBean implements Serializable {
            private String templateDataSur;
            private String buyTime;
            private String infoID;
            private String picUrl;
            private String url;
            /**
             * The price comes in two parts, number and unit; joining them for display is left to
             * the caller.
             */
            private String priceUnit;
            private String priceNum;
            private String postDate;
            private String runDistance;
            private String title;
            private String jiancezhuangtai;
            private String qtkt;
            private String nodownpayment;
            private String cjsjzb;
            private String userID;
            private String infoSource;
            private String recType;
            private String clickLog;
            private String countType;
            /**
             * Uses the same TagsBean list type as the merchant and title holders.
             */
            private List<CarDetailBean.TagsTitleBean.TagsBean> tags;

            public String getTemplateDataSur() {
                return templateDataSur;
            }

            public void setTemplateDataSur(String templateDataSur) {
                this.templateDataSur = templateDataSur;
            }

            public String getBuyTime() {
                return buyTime;
            }

            public void setBuyTime(String buyTime) {
                this.buyTime = buyTime;
            }

            public String getInfoID() {
                return infoID;
            }

            public void setInfoID(String infoID) {
                this.infoID = infoID;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getPriceUnit() {
                return priceUnit;
            }

            public void setPriceUnit(String priceUnit) {
                this.priceUnit = priceUnit;
            }

            public String getPriceNum() {
                return priceNum;
            }

            public void setPriceNum(String priceNum) {
                this.priceNum = priceNum;
            }

            public String getPostDate() {
                return postDate;
            }

            public void setPostDate(String postDate) {
                this.postDate = postDate;
            }

            public String getRunDistance() {
                return runDistance;
            }

            public void setRunDistance(String runDistance) {
                this.runDistance = runDistance;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getJiancezhuangtai() {
                return jiancezhuangtai;
            }

            public void setJiancezhuangtai(String jiancezhuangtai) {
                this.jiancezhuangtai = jiancezhuangtai;
            }

            public String getQtkt() {
                return qtkt;
            }

            public void setQtkt(String qtkt) {
                this.qtkt = qtkt;
            }

            public String getNodownpayment() {
                return nodownpayment;
            }

            public void setNodownpayment(String nodownpayment) {
                this.nodownpayment = nodownpayment;
            }

            public String getCjsjzb() {
                return cjsjzb;
            }

            public void setCjsjzb(String cjsjzb) {
                this.cjsjzb = cjsjzb;
            }

            public String getUserID() {
                return userID;
            }

            public void setUserID(String userID) {
                this.userID = userID;
            }

            public String getInfoSource() {
                return infoSource;
            }

            public void setInfoSource(String infoSource) {
                this.infoSource = infoSource;
            }

            public String getRecType() {
                return recType;
            }

            public void setRecType(String recType) {
                this.recType = recType;
            }

            public String getClickLog() {
                return clickLog;
            }

            public void setClickLog(String clickLog) {
                this.clickLog = clickLog;
            }

            public String getCountType() {
                return countType;
            }

            public void setCountType(String countType) {
                this.countType = countType;
            }

            /**
             * Hands back the stored tag list itself, or null if never set.
             */
            public List<CarDetailBean.TagsTitleBean.TagsBean> getTags() {
                return tags;
            }

            public void setTags(List<CarDetailBean.TagsTitleBean.TagsBean> tags) {
                this.tags = tags;
            }
        }
    }

    /**
     * Groups the title block, the price block and a BuyInfoBean from the bean package.
     */
    public static class TagsTitleBean implements Serializable {
        private CarDetailBean.TagsTitleBean.TitleInfoBean title_info;
        private CarDetailBean.TagsTitleBean.PriceBean price;
        /**
         * Java serialization of this bean succeeds only if the object stored here is of a
         * serializable class, as it is for every other field type in this file.
         */
        private BuyInfoBean buyInfoBean;

        public CarDetailBean.TagsTitleBean.TitleInfoBean getTitle_info() {
            return title_info;
        }

        public void setTitle_info(CarDetailBean.TagsTitleBean.TitleInfoBean title_info) {
            this.title_info = title_info;
        }

        public CarDetailBean.TagsTitleBean.PriceBean getPrice() {
            return price;
        }

        public void setPrice(CarDetailBean.TagsTitleBean.PriceBean price) {
            this.price = price;
        }

        public BuyInfoBean getBuyInfoBean() {
            return buyInfoBean;
        }

        public void setBuyInfoBean(BuyInfoBean buyInfoBean) {
            this.buyInfoBean = buyInfoBean;
        }

        /**
         * Besides its two short fields it holds two title/content pairs, one named value and one
         * named new_car, all as unparsed strings.
         */
        public static class PriceBean implements Serializable {
            private String p;
            private String u;
            private String value_title;
            private String value_content;
            private String new_car_title;
            private String new_car_content;

            public String getP() {
                return p;
            }

            public void setP(String p) {
                this.p = p;
            }

            public String getU() {
                return u;
            }

            public void setU(String u) {
                this.u = u;
            }

            public String getValue_title() {
                return value_title;
            }

            public void setValue_title(String value_title) {
                this.value_title = value_title;
            }

            public String getValue_content() {
                return value_content;
            }

            public void setValue_content(String value_content) {
                this.value_content = value_content;
            }

            public String getNew_car_title() {
                return new_car_title;
            }

            public void setNew_car_title(String new_car_title) {
                this.new_car_title = new_car_title;
            }

            public String getNew_car_content() {
                return new_car_content;
            }

            public void setNew_car_content(String new_car_content) {
                this.new_car_content = new_car_content;
            }
        }

        /**
         * The tag shape shared by four lists in this file. border_color, text_color, stroke_color
         * and bg_color stay strings and are not checked as colours.
         */
        public static class TagsBean implements Serializable {
            private String text;
            private String title;
            private String border_color;
            private String text_color;
            private String stroke_color;
            private String bg_color;
            private String url;

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getBorder_color() {
                return border_color;
            }

            public void setBorder_color(String border_color) {
                this.border_color = border_color;
            }

            public String getText_color() {
                return text_color;
            }

            public void setText_color(String text_color) {
                this.text_color = text_color;
            }

            public String getStroke_color() {
                return stroke_color;
            }

            public void setStroke_color(String stroke_color) {
                this.stroke_color = stroke_color;
            }

            public String getBg_color() {
                return bg_color;
            }

            public void setBg_color(String bg_color) {
                this.bg_color = bg_color;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * A different class from the top-level TitleInfoBean. Fields refer to both through full
         * paths such as CarDetailBean.TagsTitleBean.TitleInfoBean, which keeps the two apart.
         */
        public static class TitleInfoBean implements Serializable {
            private String icon;
            private String hot_icon;
            private String title;
            /**
             * Shares the TagsBean list type with the merchant and recommendation holders.
             */
            private List<CarDetailBean.TagsTitleBean.TagsBean> tags;

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getHot_icon() {
                return hot_icon;
            }

            public void setHot_icon(String hot_icon) {
                this.hot_icon = hot_icon;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public List<CarDetailBean.TagsTitleBean.TagsBean> getTags() {
                return tags;
            }

            public void setTags(List<CarDetailBean.TagsTitleBean.TagsBean> tags) {
                this.tags = tags;
            }
        }
    }

    /**
     * Holds the icon, title and share block used by the other field of CarDetailBean.
     */
    public static class TitleInfoBean implements Serializable {
        private String icon;
        private String title;
        private CarDetailBean.TitleInfoBean.ShareBean share;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public CarDetailBean.TitleInfoBean.ShareBean getShare() {
            return share;
        }

        public void setShare(CarDetailBean.TitleInfoBean.ShareBean share) {
            this.share = share;
        }

        /**
         * The share block: action, type, exrshareto and pagetype strings plus one DataBean.
         * Nothing here checks that they are consistent with each other.
         */
        public static class ShareBean implements Serializable {
            private String action;
            private String type;
            private String exrshareto;
            private String pagetype;
            private CarDetailBean.TitleInfoBean.ShareBean.DataBean data;

            public String getAction() {
                return action;
            }

            public void setAction(String action) {
                this.action = action;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getExrshareto() {
                return exrshareto;
            }

            public void setExrshareto(String exrshareto) {
                this.exrshareto = exrshareto;
            }

            public String getPagetype() {
                return pagetype;
            }

            public void setPagetype(String pagetype) {
                this.pagetype = pagetype;
            }

            public CarDetailBean.TitleInfoBean.ShareBean.DataBean getData() {
                return data;
            }

            public void setData(CarDetailBean.TitleInfoBean.ShareBean.DataBean data) {
                this.data = data;
            }

            /**
             * Holds title, url, picurl, placeholder and content as strings. Each stays null until
             * its setter is called.
             */
            public static class DataBean implements Serializable {
                private String title;
                private String url;
                private String picurl;
                private String placeholder;
                private String content;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public String getPicurl() {
                    return picurl;
                }

                public void setPicurl(String picurl) {
                    this.picurl = picurl;
                }

                public String getPlaceholder() {
                    return placeholder;
                }

                public void setPlaceholder(String placeholder) {
                    this.placeholder = placeholder;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }
            }
        }
    }
}
