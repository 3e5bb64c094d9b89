/*
 * Holds the result of a car appraisal as a tree of plain data objects: a price estimate with low,
 * middle and high condition bands, the vehicle description, history and future price series,
 * nearby-city market rows, trading records, recommendations, dealer listings, supply and demand
 * figures and assorted display texts. Nearly every member is a field with a getter and setter and
 * no logic. The exceptions are the three ModeInfo getters that fall back to a second field when
 * the first is empty, the bigData holder and its map created up front, and getType returning null.
 * Setters store and getters return lists, maps and nested objects by reference, so mutating a
 * returned list changes this response.
 */
package com.dortefen.guchejia.net.Response;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dortefen.guchejia.kt.modle.BaseModel;
import com.dortefen.guchejia.model.CarModelBean;
import com.dortefen.guchejia.model.DBaseCtrlBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Java serialization of an instance writes each non-transient field, so whatever object a field
 * holds at that moment must itself be serializable for writeObject to succeed. Most nested types
 * below are non-static inner classes, so each of their instances holds a hidden reference to an
 * enclosing GAppraiseResultResponse and cannot be created without one; only Footer, ReasonItem,
 * BzlData and the types nested in them are static and can be built alone.
 */
public class GAppraiseResultResponse extends DBaseCtrlBean implements Serializable {
    /**
     * Core estimate: the evaluated price, its id, a result code and the three condition bands,
     * each with person, shop and shop-get ranges (see PriceResultKey).
     */
    private PriceResultKey priceResultKey;
    private ModeInfo initModelInfo;
    private ModelBigData modelBigData;
    private ModelAnaly modelAnaly;
    /**
     * sameModelRecommend and samePriceRecommend share the RecommendModel type, while
     * sameSeriesRecommend uses the separate SeriesRecommendModel with a title, subtitle link and
     * display prices.
     */
    private RecommendModel sameModelRecommend;
    private SeriesRecommendModel sameSeriesRecommend;
    private RecommendModel samePriceRecommend;
    /**
     * Created eagerly, so getBigData returns a non-null holder until setBigData(null) is called;
     * because SortBigData is an inner class, this instance is bound to the response being
     * constructed as its enclosing instance.
     */
    private SortBigData bigData = new SortBigData();
    private TimeAndPrice timePriceData;
    private HistoryPriceTrendModel hisPriceData;
    private AroundMarketData aroundMarket;
    private FuturePriceTrendModel futurePriceData;
    private ReferenceCarListModel tradingRecord;
    private AllNetPriceListModel allNetPriceList;
    private AllNetPriceModel allNetPrice;
    private AdvInfoModel advInfo;
    /**
     * The field has the same name as its type; inside this class a simple name that could mean
     * either a variable or a type is read as the variable, which is how setVehicleConf can assign
     * to VehicleConf without a this prefix.
     */
    private VehicleConf VehicleConf;
    private AppDownload appDownload;
    /**
     * Primitive int, so it reads as 0 when never set; nothing in this class interprets its values.
     */
    private int appraiseType;
    private BzlData bzlData;
    /**
     * Response-level code and desc are strings, separate from the int code and desc kept inside
     * PriceResultKey and from the int code of NewCarRecommend.
     */
    private String code;
    private String desc;
    private List<Footer> footer;
    /**
     * A list of EstimatorModel entries, each carrying contact and series fields plus public desc
     * and title.
     */
    private List<EstimatorModel> goldEstimator;
    private NewCarprice newCarprice;

    /**
     * Both setReason overloads write the same reason field; Java picks the most specific overload
     * at compile time, so an argument typed as ArrayList reaches the ArrayList version and one
     * typed only as List reaches this one, with the same effect.
     */
    public void setReason(List<ReasonItem> reason) {
        this.reason = reason;
    }

    /**
     * Holds one SeriesRate block of rate strings, rank number and ranking link for the car's
     * series.
     */
    private SeriesRate seriesRate;

    public SeriesRate getSeriesRate() {
        return seriesRate;
    }

    public void setSeriesRate(SeriesRate seriesRate) {
        this.seriesRate = seriesRate;
    }

    public List<ReasonItem> getReason() {
        return reason;
    }

    /**
     * Same effect as the List overload above; it exists as a separate signature, so removing
     * either one changes which calls still compile.
     */
    public void setReason(ArrayList<ReasonItem> reason) {
        this.reason = reason;
    }

    /**
     * Declared after the accessors that use it; member order has no effect in Java.
     */
    private List<ReasonItem> reason;
    private SupplyAndDemand supplyAndDemand;

    public AllNetPriceModel getAllNetPrice() {
        return allNetPrice;
    }

    public void setAllNetPrice(AllNetPriceModel allNetPrice) {
        this.allNetPrice = allNetPrice;
    }

    /**
     * The underscored field name is mirrored in its accessor names, so the bean property is named
     * recom_carDealer_purchase_area as written.
     */
    private CarDealerPurchaseModel recom_carDealer_purchase_area;

    public CarDealerPurchaseModel getRecom_carDealer_purchase_area() {
        return recom_carDealer_purchase_area;
    }

    public void setRecom_carDealer_purchase_area(CarDealerPurchaseModel recom_carDealer_purchase_area) {
        this.recom_carDealer_purchase_area = recom_carDealer_purchase_area;
    }

    /**
     * A titled block of dealer entries plus a more link; its nested types are inner classes, so
     * creating a CarDealerModel needs a CarDealerPurchaseModel, which in turn needs an outer
     * response.
     */
    public class CarDealerPurchaseModel implements Serializable {
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        private String title;

        public CarDealerPurchaseMoreModel getMore() {
            return more;
        }

        public void setMore(CarDealerPurchaseMoreModel more) {
            this.more = more;
        }

        private CarDealerPurchaseMoreModel more;

        public List<CarDealerModel> getData() {
            return data;
        }

        public void setData(List<CarDealerModel> data) {
            this.data = data;
        }

        /**
         * Stored by reference and may be null when never set; nothing here checks size or order.
         */
        private List<CarDealerModel> data;

        public class CarDealerPurchaseMoreModel implements Serializable {

            public ParamUrl getParam() {
                return param;
            }

            public void setParam(ParamUrl param) {
                this.param = param;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            private ParamUrl param;
            private String text;

            /**
             * Carries a single public url field with no accessors, so code reads and writes it
             * directly rather than through a getter.
             */
            public class ParamUrl implements Serializable {
                public String url;
            }
        }

        /**
         * One dealer entry; every value, including soldNumber and phoneNum, is kept as a string,
         * so numeric use requires parsing by the reader.
         */
        public class CarDealerModel implements Serializable {

            public String getLocation() {
                return location;
            }

            public void setLocation(String location) {
                this.location = location;
            }

            public String getPhoneNum() {
                return phoneNum;
            }

            public void setPhoneNum(String phoneNum) {
                this.phoneNum = phoneNum;
            }

            public String getPicurl() {
                return picurl;
            }

            public void setPicurl(String picurl) {
                this.picurl = picurl;
            }

            public String getSoldNumber() {
                return soldNumber;
            }

            public void setSoldNumber(String soldNumber) {
                this.soldNumber = soldNumber;
            }

            public List<String> getTags() {
                return tags;
            }

            public void setTags(List<String> tags) {
                this.tags = tags;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }


            private String location;
            private String phoneNum;
            private String picurl;
            private String soldNumber;
            /**
             * A list of free-text tags stored by reference; nothing here removes duplicates or
             * empty entries.
             */
            private List<String> tags;
            private String title;

        }

    }


    /**
     * This accessor pair and getmSupplyAndDemand/setmSupplyAndDemand read and write the one
     * supplyAndDemand field, so a value set through either pair is seen through both.
     */
    public SupplyAndDemand getSupplyAndDemand() {
        return supplyAndDemand;
    }

    public void setSupplyAndDemand(SupplyAndDemand supplyAndDemand) {
        this.supplyAndDemand = supplyAndDemand;
    }

    /**
     * supply and demand are ints that read 0 when absent, while price and ratio are kept as
     * received strings; nothing here computes the ratio from supply and demand, so the two may
     * disagree.
     */
    public class SupplyAndDemand implements BaseModel {

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getSupply() {
            return supply;
        }

        public void setSupply(int supply) {
            this.supply = supply;
        }

        public int getDemand() {
            return demand;
        }

        public void setDemand(int demand) {
            this.demand = demand;
        }

        public String getRatio() {
            return ratio;
        }

        public void setRatio(String ratio) {
            this.ratio = ratio;
        }

        private String price;
        private int supply;
        private int demand;
        private String ratio;


    }

    /**
     * Two string links, one page and one picture; neither is checked for emptiness here.
     */
    public class AdvInfoModel implements Serializable {

        public String getTempUrl() {
            return tempUrl;
        }

        public void setTempUrl(String tempUrl) {
            this.tempUrl = tempUrl;
        }

        public String getTempPicUrl() {
            return tempPicUrl;
        }

        public void setTempPicUrl(String tempPicUrl) {
            this.tempPicUrl = tempPicUrl;
        }

        private String tempUrl;
        private String tempPicUrl;

    }

    public AdvInfoModel getAdvInfo() {
        return advInfo;
    }

    public void setAdvInfo(AdvInfoModel advInfo) {
        this.advInfo = advInfo;
    }

    public AllNetPriceListModel getAllNetPriceList() {
        return allNetPriceList;
    }

    public void setAllNetPriceList(AllNetPriceListModel allNetPriceList) {
        this.allNetPriceList = allNetPriceList;
    }

    /**
     * yearList and data are independent lists; nothing in this class links a year to a data entry
     * or checks that their sizes match.
     */
    public class AllNetPriceListModel implements Serializable {

        public List<Integer> getYearList() {
            return yearList;
        }

        public void setYearList(List<Integer> yearList) {
            this.yearList = yearList;
        }

        public List<AllNetPriceModelBean> getData() {
            return data;
        }

        public void setData(List<AllNetPriceModelBean> data) {
            this.data = data;
        }

        private List<Integer> yearList;
        private List<AllNetPriceModelBean> data;

        /**
         * mile and price are boxed Double and can be null, while isCur and regDate are ints that
         * default to 0; unboxing a null Double into a double throws NullPointerException, so
         * readers doing arithmetic should check for null first.
         */
        public class AllNetPriceModelBean implements Serializable {
            private Double mile;
            private Double price;
            /**
             * An int flag rather than a boolean, so any non-zero value is whatever the producer
             * sent; this class gives no meaning to particular values.
             */
            private int isCur;
            private int regDate;

            public Double getMile() {
                return mile;
            }

            public void setMile(Double mile) {
                this.mile = mile;
            }

            public Double getPrice() {
                return price;
            }

            public void setPrice(Double price) {
                this.price = price;
            }

            public int getIsCur() {
                return isCur;
            }

            public void setIsCur(int isCur) {
                this.isCur = isCur;
            }

            public int getRegDate() {
                return regDate;
            }

            public void setRegDate(int regDate) {
                this.regDate = regDate;
            }
        }

    }

    /**
     * Groups four sub-blocks and a url; each sub-block reference may be null independently of the
     * others.
     */
    public class AllNetPriceModel implements Serializable {

        private OtherBean other;
        private wubaBean wuba;
        private LimitBean limit;
        private AllNetBean allNet;
        private String url;

        public OtherBean getOther() {
            return other;
        }

        public void setOther(OtherBean other) {
            this.other = other;
        }

        public wubaBean getWuba() {
            return wuba;
        }

        public void setWuba(wubaBean wuba) {
            this.wuba = wuba;
        }

        public LimitBean getLimit() {
            return limit;
        }

        public void setLimit(LimitBean limit) {
            this.limit = limit;
        }

        public AllNetBean getAllNet() {
            return allNet;
        }

        public void setAllNet(AllNetBean allNet) {
            this.allNet = allNet;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * gujiaMax, gujiaMin and zhidaojia are all strings, so comparing them as prices needs
         * parsing first.
         */
        public class OtherBean implements Serializable {

            private String gujiaMax;
            private String gujiaMin;
            private String zhidaojia;

            public String getGujiaMax() {
                return gujiaMax;
            }

            public void setGujiaMax(String gujiaMax) {
                this.gujiaMax = gujiaMax;
            }

            public String getZhidaojia() {
                return zhidaojia;
            }

            public void setZhidaojia(String zhidaojia) {
                this.zhidaojia = zhidaojia;
            }

            public String getGujiaMin() {
                return gujiaMin;
            }

            public void setGujiaMin(String gujiaMin) {
                this.gujiaMin = gujiaMin;
            }
        }

        /**
         * The class name starts lower-case as written; total and state are ints defaulting to 0
         * and minprice and maxprice are primitive doubles defaulting to 0.0, so an unset range
         * reads as 0 to 0 rather than as absent.
         */
        public class wubaBean implements Serializable {

            private int total;
            private int state;
            private double minprice;
            private double maxprice;
            private String queryStr;

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public double getMinprice() {
                return minprice;
            }

            public void setMinprice(double minprice) {
                this.minprice = minprice;
            }

            public double getMaxprice() {
                return maxprice;
            }

            public void setMaxprice(double maxprice) {
                this.maxprice = maxprice;
            }

            public String getQueryStr() {
                return queryStr;
            }

            public void setQueryStr(String queryStr) {
                this.queryStr = queryStr;
            }
        }

        /**
         * The four limit values are boxed Double and may be null; they are declared in the order
         * 2, 4, 1, 3, which has no effect since each has its own accessor.
         */
        public class LimitBean implements Serializable {

            private Double limit2;
            private Double limit4;
            private Double limit1;
            private Double limit3;
            private BaoguangBean baoguang;
            private String maichesudu;

            public String getMaichesudu() {
                return maichesudu;
            }

            public void setMaichesudu(String maichesudu) {
                this.maichesudu = maichesudu;
            }

            public Double getLimit1() {
                return limit1;
            }

            public void setLimit1(Double limit1) {
                this.limit1 = limit1;
            }

            public Double getLimit2() {
                return limit2;
            }

            public void setLimit2(Double limit2) {
                this.limit2 = limit2;
            }

            public Double getLimit3() {
                return limit3;
            }

            public void setLimit3(Double limit3) {
                this.limit3 = limit3;
            }

            public Double getLimit4() {
                return limit4;
            }

            public void setLimit4(Double limit4) {
                this.limit4 = limit4;
            }

            public BaoguangBean getBaoguang() {
                return baoguang;
            }

            public void setBaoguang(BaoguangBean baoguang) {
                this.baoguang = baoguang;
            }

            /**
             * trend and range are plain strings with no parsing or validation.
             */
            public class BaoguangBean implements Serializable {

                private String trend;
                private String range;

                public String getTrend() {
                    return trend;
                }

                public void setTrend(String trend) {
                    this.trend = trend;
                }

                public String getRange() {
                    return range;
                }

                public void setRange(String range) {
                    this.range = range;
                }
            }
        }

        /**
         * Holds only a count, an int that reads 0 when unset.
         */
        public class AllNetBean implements Serializable {

            private int total;

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }
        }
    }

    /**
     * Returns the stored reference, which is null until a setter or deserializer fills it.
     */
    public FuturePriceTrendModel getFuturePriceData() {
        return futurePriceData;
    }

    public ReferenceCarListModel getTradingRecord() {
        return tradingRecord;
    }

    public void setTradingRecord(ReferenceCarListModel tradingRecord) {
        this.tradingRecord = tradingRecord;
    }

    public void setFuturePriceData(FuturePriceTrendModel futurePriceData) {
        this.futurePriceData = futurePriceData;
    }

    public AroundMarketData getAroundMarket() {
        return aroundMarket;
    }

    public void setAroundMarket(AroundMarketData aroundMarket) {
        this.aroundMarket = aroundMarket;
    }

    public TimeAndPrice getTimePriceData() {
        return timePriceData;
    }

    public void setTimePriceData(TimeAndPrice timePriceData) {
        this.timePriceData = timePriceData;
    }

    /**
     * Non-null by default because the field is initialized at construction; see the field note.
     */
    public SortBigData getBigData() {
        return bigData;
    }

    public void setBigData(SortBigData bigData) {
        this.bigData = bigData;
    }

    /**
     * Reads the field named VehicleConf; the return type and the field name share one identifier.
     */
    public VehicleConf getVehicleConf() {
        return VehicleConf;
    }

    /**
     * The left side resolves to the field, not the type, under Java's rule that a variable wins
     * over a type of the same simple name.
     */
    public void setVehicleConf(VehicleConf conf) {
        VehicleConf = conf;
    }

    public HistoryPriceTrendModel getHisPriceData() {
        return hisPriceData;
    }

    public void setHisPriceData(HistoryPriceTrendModel hisPriceData) {
        this.hisPriceData = hisPriceData;
    }

    public List<Footer> getFooter() {
        return footer;
    }

    public void setFooter(List<Footer> footer) {
        this.footer = footer;
    }

    public List<EstimatorModel> getGoldEstimator() {
        return goldEstimator;
    }

    public void setGoldEstimator(List<EstimatorModel> goldEstimator) {
        this.goldEstimator = goldEstimator;
    }

    public AppDownload getAppDownload() {
        return appDownload;
    }

    public void setAppDownload(AppDownload appDownload) {
        this.appDownload = appDownload;
    }

    public BzlData getBzlData() {
        return bzlData;
    }

    public void setBzlData(BzlData bzlData) {
        this.bzlData = bzlData;
    }

    public NewCarprice getNewCarprice() {
        return newCarprice;
    }

    public void setNewCarprice(NewCarprice newCarprice) {
        this.newCarprice = newCarprice;
    }

    public int getAppraiseType() {
        return appraiseType;
    }

    public void setAppraiseType(int appraiseType) {
        this.appraiseType = appraiseType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Second accessor pair on the same supplyAndDemand field as getSupplyAndDemand; the m in the
     * name does not refer to a separate field.
     */
    public SupplyAndDemand getmSupplyAndDemand() {
        return supplyAndDemand;
    }

    public void setmSupplyAndDemand(SupplyAndDemand supplyAndDemand) {
        this.supplyAndDemand = supplyAndDemand;
    }

    public ModeInfo getInitModelInfo() {
        return initModelInfo;
    }

    public void setInitModelInfo(ModeInfo initModelInfo) {
        this.initModelInfo = initModelInfo;
    }

    public PriceResultKey getPriceResultKey() {
        return priceResultKey;
    }

    public void setPriceResultKey(PriceResultKey priceResultKey) {
        this.priceResultKey = priceResultKey;
    }

    public ModelAnaly getModelAnaly() {
        return modelAnaly;
    }

    public void setModelAnaly(ModelAnaly modelAnaly) {
        this.modelAnaly = modelAnaly;
    }

    public ModelBigData getModelBigData() {
        return modelBigData;
    }

    public void setModelBigData(ModelBigData modelBigData) {
        this.modelBigData = modelBigData;
    }

    /**
     * The data list holds AroundMarketDatelistBean rows, a type nested inside
     * AroundMarketDataBean; creating one in code needs the chain of enclosing instances: a
     * response, then an AroundMarketData, then an AroundMarketDataBean.
     */
    public class AroundMarketData implements Serializable {
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * The element type is reached through the qualified name
         * AroundMarketDataBean.AroundMarketDatelistBean because the row class is nested two levels
         * deep.
         */
        public List<AroundMarketDataBean.AroundMarketDatelistBean> getData() {
            return data;
        }

        public void setData(List<AroundMarketDataBean.AroundMarketDatelistBean> data) {
            this.data = data;
        }

        private String title;
        private List<AroundMarketDataBean.AroundMarketDatelistBean> data;

        public class AroundMarketDataBean implements Serializable {

            public AroundMarketitemModel getItemAction() {
                return itemAction;
            }

            public void setItemAction(AroundMarketitemModel itemAction) {
                this.itemAction = itemAction;
            }

            private AroundMarketitemModel itemAction;

            public class AroundMarketitemModel implements Serializable {
                /**
                 * Keeps param as a fastjson JSONObject, an untyped key-value map, so any keys the
                 * producer sends are kept without a fixed class; readers must fetch values by key
                 * and handle missing ones.
                 */
                public JSONObject getParam() {
                    return param;
                }

                public void setParam(JSONObject param) {
                    this.param = param;
                }

                private JSONObject param;

            }

            public AroundMarketMoreModel getMore() {
                return more;
            }

            public void setMore(AroundMarketMoreModel more) {
                this.more = more;
            }

            private AroundMarketMoreModel more;

            public List<AroundMarketDatelistBean> getData() {
                return data;
            }

            public void setData(List<AroundMarketDatelistBean> data) {
                this.data = data;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            private List<AroundMarketDatelistBean> data;
            private String title;

            public class AroundMarketMoreModel implements Serializable {
                private AroundMarketMoreActionModel action;

                public AroundMarketMoreActionModel getAction() {
                    return action;
                }

                public void setAction(AroundMarketMoreActionModel action) {
                    this.action = action;
                }

                public String getText() {
                    return text;
                }

                public void setText(String text) {
                    this.text = text;
                }

                private String text;

                /**
                 * Carries only a pageType string naming the target page; nothing here validates
                 * it.
                 */
                public class AroundMarketMoreActionModel implements Serializable {
                    private String pageType;

                    public String getPageType() {
                        return pageType;
                    }

                    public void setPageType(String pageType) {
                        this.pageType = pageType;
                    }
                }
            }

            /**
             * avgPrice is a nullable Double while avgPriceTxt holds its display text; the two are
             * separate fields and nothing keeps them in sync.
             */
            public class AroundMarketDatelistBean implements Serializable {
                private Double avgPrice;

                public Double getAvgPrice() {
                    return avgPrice;
                }

                public void setAvgPrice(Double avgPrice) {
                    this.avgPrice = avgPrice;
                }

                public String getCityId() {
                    return cityId;
                }

                public void setCityId(String cityId) {
                    this.cityId = cityId;
                }

                public String getCityName() {
                    return cityName;
                }

                public void setCityName(String cityName) {
                    this.cityName = cityName;
                }

                public String getAvgPriceTxt() {
                    return avgPriceTxt;
                }

                public void setAvgPriceTxt(String avgPriceTxt) {
                    this.avgPriceTxt = avgPriceTxt;
                }

                /**
                 * cityId, cityName and city are three independent strings; this class does not
                 * derive one from another.
                 */
                private String cityId;
                private String cityName;
                private String avgPriceTxt;

                public String getCity() {
                    return city;
                }

                public void setCity(String city) {
                    this.city = city;
                }

                public String getNo() {
                    return no;
                }

                public void setNo(String no) {
                    this.no = no;
                }

                public String getOwnership() {
                    return ownership;
                }

                public void setOwnership(String ownership) {
                    this.ownership = ownership;
                }

                public String getCvrTxt() {
                    return cvrTxt;
                }

                public void setCvrTxt(String cvrTxt) {
                    this.cvrTxt = cvrTxt;
                }

                public String getCarDealerNum() {
                    return carDealerNum;
                }

                public void setCarDealerNum(String carDealerNum) {
                    this.carDealerNum = carDealerNum;
                }

                private String city;
                private String no;
                private String ownership;
                private String cvrTxt;
                private String carDealerNum;
            }
        }
    }

    /**
     * Two string lists plus a value, unit and text triple for the monthly price; all are kept as
     * strings, and nothing here ties timeValue entries to timeText entries by index or checks
     * their sizes.
     */
    public class FuturePriceTrendModel implements Serializable {

        public String getTimeValueUnit() {
            return timeValueUnit;
        }

        public void setTimeValueUnit(String timeValueUnit) {
            this.timeValueUnit = timeValueUnit;
        }

        public List<String> getTimeValue() {
            return timeValue;
        }

        public void setTimeValue(List<String> timeValue) {
            this.timeValue = timeValue;
        }

        public String getMonthPriceValue() {
            return monthPriceValue;
        }

        public void setMonthPriceValue(String monthPriceValue) {
            this.monthPriceValue = monthPriceValue;
        }

        public List<String> getTimeText() {
            return timeText;
        }

        public void setTimeText(List<String> timeText) {
            this.timeText = timeText;
        }

        public String getMonthPriceUnit() {
            return monthPriceUnit;
        }

        public void setMonthPriceUnit(String monthPriceUnit) {
            this.monthPriceUnit = monthPriceUnit;
        }

        public String getMonthPriceText() {
            return monthPriceText;
        }

        public void setMonthPriceText(String monthPriceText) {
            this.monthPriceText = monthPriceText;
        }

        private String timeValueUnit;
        private List<String> timeValue;
        private String monthPriceValue;
        private List<String> timeText;
        private String monthPriceUnit;
        private String monthPriceText;

    }

    /**
     * Holds a title, a list of ReferenceCarData records and a more link. Because
     * TradingRecordMoreModel is declared private, code outside this file can call getMore and
     * setMore but cannot refer to that type by name.
     */
    public class ReferenceCarListModel implements Serializable {
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<ReferenceCarData> getData() {
            return data;
        }

        public void setData(List<ReferenceCarData> data) {
            this.data = data;
        }

        public TradingRecordMoreModel getMore() {
            return more;
        }

        public void setMore(TradingRecordMoreModel more) {
            this.more = more;
        }

        private String title;
        private List<ReferenceCarData> data;
        private TradingRecordMoreModel more;

        private class TradingRecordMoreModel implements BaseModel {
            private String text;
            private TradingRecordMoreActionModel action;

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public TradingRecordMoreActionModel getAction() {
                return action;
            }

            public void setAction(TradingRecordMoreActionModel action) {
                this.action = action;
            }
        }

        private class TradingRecordMoreActionModel implements BaseModel {

        }
    }

    /**
     * Each record keeps price, mileage, registration and post dates as strings exactly as
     * received; no date or number parsing happens here.
     */
    public class ReferenceCarData implements Serializable {

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        private String cityName;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        private String city;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        private String color;

        public String getEscprice() {
            return escprice;
        }

        public void setEscprice(String escprice) {
            this.escprice = escprice;
        }

        private String escprice;

        public String getCar() {
            return car;
        }

        public void setCar(String car) {
            this.car = car;
        }

        private String car;

        public String getMileage() {
            return mileage;
        }

        public void setMileage(String mileage) {
            this.mileage = mileage;
        }

        private String mileage;

        /**
         * Kept as a string under its given name with no conversion.
         */
        public String getModelId58() {
            return modelId58;
        }

        public void setModelId58(String modelId58) {
            this.modelId58 = modelId58;
        }

        private String modelId58;

        public String getPostDate() {
            return postDate;
        }

        public void setPostDate(String postDate) {
            this.postDate = postDate;
        }

        private String postDate;

        public String getRegDate() {
            return regDate;
        }

        public void setRegDate(String regDate) {
            this.regDate = regDate;
        }

        private String regDate;
    }

    /**
     * Overrides the base class method and returns null for every instance, so this response
     * carries no type string.
     */
    @Override
    public String getType() {
        return null;
    }

    /**
     * hisPriceKeyList and hisPriceValueList are two separate string lists; nothing in this class
     * pairs them by index or checks that they have equal length.
     */
    public class HistoryPriceTrendModel implements Serializable {
        public List<String> getHisPriceKeyList() {
            return hisPriceKeyList;
        }

        public void setHisPriceKeyList(List<String> hisPriceKeyList) {
            this.hisPriceKeyList = hisPriceKeyList;
        }

        public List<String> getHisPriceValueList() {
            return hisPriceValueList;
        }

        public void setHisPriceValueList(List<String> hisPriceValueList) {
            this.hisPriceValueList = hisPriceValueList;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getCurEvalPriceText() {
            return curEvalPriceText;
        }

        public void setCurEvalPriceText(String curEvalPriceText) {
            this.curEvalPriceText = curEvalPriceText;
        }

        public String getCurEvalPrice() {
            return curEvalPrice;
        }

        public void setCurEvalPrice(String curEvalPrice) {
            this.curEvalPrice = curEvalPrice;
        }

        public String getPriceUnit() {
            return priceUnit;
        }

        public void setPriceUnit(String priceUnit) {
            this.priceUnit = priceUnit;
        }

        public String getNewCarPrice() {
            return newCarPrice;
        }

        public void setNewCarPrice(String newCarPrice) {
            this.newCarPrice = newCarPrice;
        }

        public String getVersionYearText() {
            return versionYearText;
        }

        public void setVersionYearText(String versionYearText) {
            this.versionYearText = versionYearText;
        }

        public String getNewCarPriceText() {
            return newCarPriceText;
        }

        public void setNewCarPriceText(String newCarPriceText) {
            this.newCarPriceText = newCarPriceText;
        }

        private List<String> hisPriceKeyList;
        private List<String> hisPriceValueList;
        private String desc;
        private String curEvalPriceText;
        private String curEvalPrice;
        private String priceUnit;
        private String newCarPrice;
        private String versionYearText;
        private String newCarPriceText;
    }


    /**
     * Static, so Footer and its nested DataBean and ParamBean can be created and serialized
     * without an enclosing response.
     */
    public static class Footer implements Serializable {

        private DataBean data;
        private String url;
        private String title;
        /**
         * isLogin is a string rather than a boolean, so readers compare its text; this class does
         * not interpret it.
         */
        private String isLogin;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public String getIsLogin() {
            return isLogin;
        }

        public void setIsLogin(String isLogin) {
            this.isLogin = isLogin;
        }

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

        /**
         * Pairs an action string with a ParamBean of parameters; both may be null.
         */
        public static class DataBean implements Serializable {

            private String action;
            private ParamBean param;

            public String getAction() {
                return action;
            }

            public void setAction(String action) {
                this.action = action;
            }

            public ParamBean getParam() {
                return param;
            }

            public void setParam(ParamBean param) {
                this.param = param;
            }

            /**
             * Holds city, cityID and cityName as three separate strings with no link between them
             * enforced here.
             */
            public static class ParamBean implements Serializable {

                private String cate;
                private String buytype;

                private String city;
                private String model;
                private String cityID;
                private String cityName;

                public String getCityName() {
                    return cityName;
                }

                public void setCityName(String cityName) {
                    this.cityName = cityName;
                }

                public String getBuytype() {
                    return buytype;
                }

                public void setBuytype(String buytype) {
                    this.buytype = buytype;
                }

                public String getCity() {
                    return city;
                }

                public void setCity(String city) {
                    this.city = city;
                }

                public String getModel() {
                    return model;
                }

                public void setModel(String model) {
                    this.model = model;
                }

                public String getCate() {
                    return cate;
                }

                public void setCate(String cate) {
                    this.cate = cate;
                }

                public String getCityID() {
                    return cityID;
                }

                public void setCityID(String cityID) {
                    this.cityID = cityID;
                }
            }
        }
    }

    /**
     * asc and isOpen are booleans defaulting to false; asc is only stored, and this class does no
     * sorting of the map.
     */
    public class SortBigData implements BaseModel {

        public boolean getAsc() {
            return asc;
        }

        public void setAsc(boolean asc) {
            this.asc = asc;
        }

        private boolean asc;

        public Map<Integer, GAppraiseBigDataResponse> getBigDataMap() {
            return bigDataMap;
        }

        public void setBigDataMap(Map<Integer, GAppraiseBigDataResponse> bigDataMap) {
            this.bigDataMap = bigDataMap;
        }

        /**
         * Initialized to an empty map, so getBigDataMap is non-null until setBigDataMap(null); a
         * HashMap keeps no key order, so any ordering by key must be done by the reader, and
         * putting an existing Integer key replaces the earlier value.
         */
        private Map<Integer, GAppraiseBigDataResponse> bigDataMap = new HashMap<Integer, GAppraiseBigDataResponse>();

        /**
         * Getter isOpen and setter setOpen describe one property whose bean name is open.
         */
        public boolean isOpen() {
            return isOpen;
        }

        public void setOpen(boolean open) {
            isOpen = open;
        }

        private boolean isOpen;
    }

    /**
     * Holds a code string, an optional More link and a list of title-content items.
     */
    public class VehicleConf implements Serializable {

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public More getMore() {
            return more;
        }

        public void setMore(More more) {
            this.more = more;
        }

        public List<Item> getItems() {
            return items;
        }

        public void setItems(List<Item> items) {
            this.items = items;
        }

        private String code;


        private More more;

        private List<Item> items;

        public class More implements Serializable {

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

            private String title;
            private String url;
        }

        /**
         * Each item is a title and content string pair with no formatting applied.
         */
        public class Item implements Serializable {
            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            private String content;
            private String title;
        }
    }


    /**
     * Two TimePriceItem series, one for person and one for shop, share a single priceUnit and
     * timeUnit, so both series are read in the same units.
     */
    public class TimeAndPrice implements Serializable {


        public String getPriceUnit() {
            return priceUnit;
        }

        public void setPriceUnit(String priceUnit) {
            this.priceUnit = priceUnit;
        }

        public TimePriceItem getTimePricePerson() {
            return timePricePerson;
        }

        public void setTimePricePerson(TimePriceItem timePricePerson) {
            this.timePricePerson = timePricePerson;
        }

        public TimePriceItem getTimePriceShop() {
            return timePriceShop;
        }

        public void setTimePriceShop(TimePriceItem timePriceShop) {
            this.timePriceShop = timePriceShop;
        }

        public String getTimeUnit() {
            return timeUnit;
        }

        public void setTimeUnit(String timeUnit) {
            this.timeUnit = timeUnit;
        }

        public String getTimePriceTitle() {
            return timePriceTitle;
        }

        public void setTimePriceTitle(String timePriceTitle) {
            this.timePriceTitle = timePriceTitle;
        }

        public String getTimePriceTips() {
            return timePriceTips;
        }

        public void setTimePriceTips(String timePriceTips) {
            this.timePriceTips = timePriceTips;
        }

        /**
         * Uses ArrayList rather than List in its accessors, so setters accept only ArrayList
         * arguments; key and value lists are stored separately with no size check.
         */
        public class TimePriceItem implements Serializable {

            public ArrayList<String> getTimePriceValueList() {
                return timePriceValueList;
            }

            public void setTimePriceValueList(ArrayList<String> timePriceValueList) {
                this.timePriceValueList = timePriceValueList;
            }

            public ArrayList<String> getTimePriceKeyList() {
                return timePriceKeyList;
            }

            public void setTimePriceKeyList(ArrayList<String> timePriceKeyList) {
                this.timePriceKeyList = timePriceKeyList;
            }

            private ArrayList<String> timePriceValueList;
            private ArrayList<String> timePriceKeyList;

        }

        private String priceUnit;
        private TimePriceItem timePricePerson;
        private TimePriceItem timePriceShop;
        private String timeUnit;
        private String timePriceTitle;
        private String timePriceTips;
    }

    /**
     * rate1, rate3 and rate5 are strings and no is an int that reads 0 when unset; its getType
     * returns the type field and is unrelated to the outer getType that returns null.
     */
    public class SeriesRate implements Serializable {
        private String type;
        private String rate1;
        private String rate3;
        private String rate5;
        private int no;
        private String typename;
        private String rankdesc;
        private String seriesid;
        private String seriesname;
        private String paihangUrl;

        public String getRate1() {
            return rate1;
        }

        public void setRate1(String rate1) {
            this.rate1 = rate1;
        }

        public String getRate3() {
            return rate3;
        }

        public void setRate3(String rate3) {
            this.rate3 = rate3;
        }

        public String getRate5() {
            return rate5;
        }

        public void setRate5(String rate5) {
            this.rate5 = rate5;
        }

        public int getNo() {
            return no;
        }

        public void setNo(int no) {
            this.no = no;
        }

        public String getRankdesc() {
            return rankdesc;
        }

        public void setRankdesc(String rankdesc) {
            this.rankdesc = rankdesc;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTypename() {
            return typename;
        }

        public void setTypename(String typename) {
            this.typename = typename;
        }

        public String getSeriesid() {
            return seriesid;
        }

        public void setSeriesid(String seriesid) {
            this.seriesid = seriesid;
        }

        public String getSeriesname() {
            return seriesname;
        }

        public void setSeriesname(String seriesname) {
            this.seriesname = seriesname;
        }

        public String getPaihangUrl() {
            return paihangUrl;
        }

        public void setPaihangUrl(String paihangUrl) {
            this.paihangUrl = paihangUrl;
        }


    }


    /**
     * Static, so it can be built and deserialized on its own; score is a string and is not parsed
     * here.
     */
    public static class ReasonItem implements Serializable {

        private String score;

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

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

        private String text;
        private String title;

    }


    /**
     * desc and title are public fields without accessors, while the other members are private with
     * getters and setters; int fields read 0 when unset.
     */
    public class EstimatorModel implements BaseModel {
        private int dataFrom;
        private String picUrl;
        private String seriesName;
        private int seriesValue;
        private int cityId;
        private String userId;
        private String telNum;
        private String userName;
        private String companyName;

        /**
         * Public fields; code can read or assign them directly without a getter.
         */
        public String desc;
        public String title;

        public int getDataFrom() {
            return dataFrom;
        }

        public void setDataFrom(int dataFrom) {
            this.dataFrom = dataFrom;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getSeriesName() {
            return seriesName;
        }

        public void setSeriesName(String seriesName) {
            this.seriesName = seriesName;
        }

        public int getSeriesValue() {
            return seriesValue;
        }

        public void setSeriesValue(int seriesValue) {
            this.seriesValue = seriesValue;
        }

        public int getCityId() {
            return cityId;
        }

        public void setCityId(int cityId) {
            this.cityId = cityId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getTelNum() {
            return telNum;
        }

        public void setTelNum(String telNum) {
            this.telNum = telNum;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }
    }


    /**
     * Static holder for two BzlDataBean series, one over three months and one over a year, plus
     * the recommended month and year and the new-car price.
     */
    public static class BzlData implements BaseModel {
        private int recommendMonth;
        private int recommendYear;
        private String desc;
        /**
         * newCarPrice is a primitive double defaulting to 0.0, with newCarPriceText as a separate
         * display string that nothing here derives from it.
         */
        private double newCarPrice;
        private String recommendYearText;
        private String newCarPriceText;
        private BzlDataBean bzlDataByThreeMonth;
        private BzlDataBean bzlDataByYear;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getRecommendMonth() {
            return recommendMonth;
        }

        public void setRecommendMonth(int recommendMonth) {
            this.recommendMonth = recommendMonth;
        }

        public BzlDataBean getBzlDataByThreeMonth() {
            return bzlDataByThreeMonth;
        }

        public void setBzlDataByThreeMonth(BzlDataBean bzlDataByThreeMonth) {
            this.bzlDataByThreeMonth = bzlDataByThreeMonth;
        }

        public BzlDataBean getBzlDataByYear() {
            return bzlDataByYear;
        }

        public void setBzlDataByYear(BzlDataBean bzlDataByYear) {
            this.bzlDataByYear = bzlDataByYear;
        }

        public double getNewCarPrice() {
            return newCarPrice;
        }

        public void setNewCarPrice(double newCarPrice) {
            this.newCarPrice = newCarPrice;
        }

        public int getRecommendYear() {
            return recommendYear;
        }

        public void setRecommendYear(int recommendYear) {
            this.recommendYear = recommendYear;
        }

        public String getRecommendYearText() {
            return recommendYearText;
        }

        public void setRecommendYearText(String recommendYearText) {
            this.recommendYearText = recommendYearText;
        }

        public String getNewCarPriceText() {
            return newCarPriceText;
        }

        public void setNewCarPriceText(String newCarPriceText) {
            this.newCarPriceText = newCarPriceText;
        }

        /**
         * Static, so instances exist without a BzlData; the key and value lists are stored
         * separately and nothing here checks that their sizes match.
         */
        public static class BzlDataBean implements BaseModel {

            public List<String> getBzlPriceValueList() {
                return bzlPriceValueList;
            }

            public void setBzlPriceValueList(List<String> bzlPriceValueList) {
                this.bzlPriceValueList = bzlPriceValueList;
            }

            public List<String> getBzlPriceKeyList() {
                return bzlPriceKeyList;
            }

            public void setBzlPriceKeyList(List<String> bzlPriceKeyList) {
                this.bzlPriceKeyList = bzlPriceKeyList;
            }

            private List<String> bzlPriceKeyList;
            private List<String> bzlPriceValueList;
        }
    }

    /**
     * Four download links held as strings with underscored names mirrored in the accessors.
     */
    public class AppDownload implements BaseModel {
        private String app_home_ios_url;
        private String app_home_android_url;
        private String app_android_url;
        private String app_ios_url;

        public String getApp_home_ios_url() {
            return app_home_ios_url;
        }

        public void setApp_home_ios_url(String app_home_ios_url) {
            this.app_home_ios_url = app_home_ios_url;
        }

        public String getApp_home_android_url() {
            return app_home_android_url;
        }

        public void setApp_home_android_url(String app_home_android_url) {
            this.app_home_android_url = app_home_android_url;
        }

        public String getApp_android_url() {
            return app_android_url;
        }

        public void setApp_android_url(String app_android_url) {
            this.app_android_url = app_android_url;
        }

        public String getApp_ios_url() {
            return app_ios_url;
        }

        public void setApp_ios_url(String app_ios_url) {
            this.app_ios_url = app_ios_url;
        }
    }


    /**
     * Every price and title here is a string, so numeric comparison between price and lowestPrice
     * needs parsing first.
     */
    public class NewCarprice implements BaseModel {

        private String lowestTitle;
        private String lowestPrice;
        private String title;
        private String price;
        private String priceTitle;
        private String midTitle;
        private String subTitle;
        private String modelId;

        private String city;

        public String getModelId() {
            return modelId;
        }

        public void setModelId(String modelId) {
            this.modelId = modelId;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getMidTitle() {
            return midTitle;
        }

        public void setMidTitle(String midTitle) {
            this.midTitle = midTitle;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPriceTitle() {
            return priceTitle;
        }

        public void setPriceTitle(String priceTitle) {
            this.priceTitle = priceTitle;
        }

        public String getLowestTitle() {
            return lowestTitle;
        }

        public void setLowestTitle(String lowestTitle) {
            this.lowestTitle = lowestTitle;
        }

        public String getLowestPrice() {
            return lowestPrice;
        }

        public void setLowestPrice(String lowestPrice) {
            this.lowestPrice = lowestPrice;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }
    }

    /**
     * Its code is an int, unlike the string code on the outer response.
     */
    public class NewCarRecommend implements BaseModel {
        private int code;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public NewCarData getData() {
            return data;
        }

        public void setData(NewCarData data) {
            this.data = data;
        }

        /**
         * Has no access modifier, so classes in the same package can read and assign data directly
         * as well as through the accessors.
         */
        NewCarData data;

        /**
         * Holds several link variants and a list of NewCarInData entries; each link is stored as
         * received.
         */
        public class NewCarData implements BaseModel {

            private String gcj_url;
            private String gcj_moreurl;
            private String moreurl;
            private String touch_moreurl;
            private String app_moreurl;
            private List<NewCarInData> data;

            public String getGcj_url() {
                return gcj_url;
            }

            public void setGcj_url(String gcj_url) {
                this.gcj_url = gcj_url;
            }

            public String getGcj_moreurl() {
                return gcj_moreurl;
            }

            public void setGcj_moreurl(String gcj_moreurl) {
                this.gcj_moreurl = gcj_moreurl;
            }

            public String getMoreurl() {
                return moreurl;
            }

            public void setMoreurl(String moreurl) {
                this.moreurl = moreurl;
            }

            public String getTouch_moreurl() {
                return touch_moreurl;
            }

            public void setTouch_moreurl(String touch_moreurl) {
                this.touch_moreurl = touch_moreurl;
            }

            public String getApp_moreurl() {
                return app_moreurl;
            }

            public void setApp_moreurl(String app_moreurl) {
                this.app_moreurl = app_moreurl;
            }

            public List<NewCarInData> getData() {
                return data;
            }

            public void setData(List<NewCarInData> data) {
                this.data = data;
            }

            /**
             * Each entry keeps its price and unit as strings; colorResId is an int that reads 0
             * when never set.
             */
            public class NewCarInData implements Serializable {
                public String getPriceValue() {
                    return priceValue;
                }

                public void setPriceValue(String priceValue) {
                    this.priceValue = priceValue;
                }

                private String priceValue;

                public String getPriceUnit() {
                    return priceUnit;
                }

                public void setPriceUnit(String priceUnit) {
                    this.priceUnit = priceUnit;
                }

                private String priceUnit;
                private int colorResId;
                private String gcj_url;
                private String price;
                private String name;
                private String app_url;
                private String pic;
                private String touch_url;
                private String url;

                public int getColorResId() {
                    return colorResId;
                }

                public void setColorResId(int colorResId) {
                    this.colorResId = colorResId;
                }


                public String getGcj_url() {
                    return gcj_url;
                }

                public void setGcj_url(String gcj_url) {
                    this.gcj_url = gcj_url;
                }

                public String getPrice() {
                    return price;
                }

                public void setPrice(String price) {
                    this.price = price;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getApp_url() {
                    return app_url;
                }

                public void setApp_url(String app_url) {
                    this.app_url = app_url;
                }

                public String getPic() {
                    return pic;
                }

                public void setPic(String pic) {
                    this.pic = pic;
                }

                public String getTouch_url() {
                    return touch_url;
                }

                public void setTouch_url(String touch_url) {
                    this.touch_url = touch_url;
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

    /**
     * Returns the same RecommendModel type used for sameModelRecommend; the two fields are
     * separate references.
     */
    public RecommendModel getSamePriceRecommend() {
        return samePriceRecommend;
    }

    public void setSamePriceRecommend(RecommendModel samePriceRecommend) {
        this.samePriceRecommend = samePriceRecommend;
    }


    public SeriesRecommendModel getSameSeriesRecommend() {
        return sameSeriesRecommend;
    }

    public void setSameSeriesRecommend(SeriesRecommendModel sameSeriesRecommend) {
        this.sameSeriesRecommend = sameSeriesRecommend;
    }

    public RecommendModel getSameModelRecommend() {
        return sameModelRecommend;
    }

    public void setSameModelRecommend(RecommendModel sameModelRecommend) {
        this.sameModelRecommend = sameModelRecommend;
    }

    public NewCarRecommend getNewCarRecommend() {
        return newCarRecommend;
    }

    public void setNewCarRecommend(NewCarRecommend newCarRecommend) {
        this.newCarRecommend = newCarRecommend;
    }

    /**
     * Declared after its accessors; member order has no effect in Java.
     */
    private NewCarRecommend newCarRecommend;

    /**
     * Title, a subtitle carrying text and a SeriesRecommendParam, and a list of display entries.
     */
    public class SeriesRecommendModel implements BaseModel {
        private String title;
        private SeriesRecommendSubTitle subTitle;
        private List<SeriesRecommendModelBean> data;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }


        public SeriesRecommendSubTitle getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(SeriesRecommendSubTitle subTitle) {
            this.subTitle = subTitle;
        }

        public List<SeriesRecommendModelBean> getData() {
            return data;
        }

        public void setData(List<SeriesRecommendModelBean> data) {
            this.data = data;
        }


    }

    public class SeriesRecommendSubTitle implements BaseModel {
        private String text;
        private SeriesRecommendParam param;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public SeriesRecommendParam getParam() {
            return param;
        }

        public void setParam(SeriesRecommendParam param) {
            this.param = param;
        }
    }

    /**
     * cmcspid and filtercate are kept as strings under their given names with no conversion.
     */
    public class SeriesRecommendParam implements BaseModel {
        private String cmcspid;
        private String filtercate;

        public String getFiltercate() {
            return filtercate;
        }

        public void setFiltercate(String filtercate) {
            this.filtercate = filtercate;
        }

        public String getCmcspid() {
            return cmcspid;
        }

        public void setCmcspid(String cmcspid) {
            this.cmcspid = cmcspid;
        }
    }


    /**
     * shopDispPrice is a string, so it is shown or parsed by the reader rather than computed here.
     */
    public class SeriesRecommendModelBean implements BaseModel {
        private String shopDispPrice;
        private String shopDispText;
        private String title;

        public String getShopDispText() {
            return shopDispText;
        }

        public void setShopDispText(String shopDispText) {
            this.shopDispText = shopDispText;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }


        public String getShopDispPrice() {
            return shopDispPrice;
        }

        public void setShopDispPrice(String shopDispPrice) {
            this.shopDispPrice = shopDispPrice;
        }


    }

    /**
     * The list element type is CarModelBean from the model package; entries are stored by
     * reference and moreurl is a plain string.
     */
    public class RecommendModel implements BaseModel {
        private List<CarModelBean> data;
        private String moreurl;

        public List<CarModelBean> getData() {
            return data;
        }

        public void setData(List<CarModelBean> data) {
            this.data = data;
        }

        public String getMoreurl() {
            return moreurl;
        }

        public void setMoreurl(String moreurl) {
            this.moreurl = moreurl;
        }
    }


    public class ModelBigData implements BaseModel {
        private String title;
        private String subTitle;

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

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

        private String url;
    }

    /**
     * isOpen defaults to false; the getter isOpen and setter setOpen together form the bean
     * property open.
     */
    public class ModelAnaly implements BaseModel {
        private String title;
        private String subTitle;

        public boolean isOpen() {
            return isOpen;
        }

        public void setOpen(boolean open) {
            isOpen = open;
        }

        private boolean isOpen;

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<AnalyData> getData() {
            return data;
        }

        public void setData(List<AnalyData> data) {
            this.data = data;
        }

        private List<AnalyData> data;


        /**
         * value and valueText are separate strings with unit kept on its own, so readers join
         * value and unit themselves.
         */
        public class AnalyData implements BaseModel {
            private String title;
            private String valueText;
            private String value;
            private String unit;

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            private String subTitle;

            public String getSubTitle() {
                return subTitle;
            }

            public void setSubTitle(String subTitle) {
                this.subTitle = subTitle;
            }

            public String getValueText() {
                return valueText;
            }

            public void setValueText(String valueText) {
                this.valueText = valueText;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }

    /**
     * evalId is a long and evalPriceResult a double, both defaulting to 0 when absent; code here
     * is an int, separate from the response-level string code.
     */
    public class PriceResultKey implements BaseModel {


        private long evalId;
        /**
         * Low, Middle and High start with capitals; their setters take lower-case parameters, so
         * plain assignment without this reaches the field.
         */
        private CarStatus Low;
        private CarStatus Middle;
        private CarStatus High;
        private int code;
        private String desc;
        private double evalPriceResult;
        private String evalOriginal;
        private int buytypeValue;
        private String buytypeText;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public double getEvalPriceResult() {
            return evalPriceResult;
        }

        public void setEvalPriceResult(double evalPriceResult) {
            this.evalPriceResult = evalPriceResult;
        }

        public long getEvalId() {
            return evalId;
        }

        public void setEvalId(long evalId) {
            this.evalId = evalId;
        }

        public CarStatus getLow() {
            return Low;
        }

        public void setLow(CarStatus low) {
            Low = low;
        }

        public CarStatus getMiddle() {
            return Middle;
        }

        public void setMiddle(CarStatus middle) {
            Middle = middle;
        }

        public CarStatus getHigh() {
            return High;
        }

        public void setHigh(CarStatus high) {
            High = high;
        }

        public String getEvalOriginal() {
            return evalOriginal;
        }

        public void setEvalOriginal(String evalOriginal) {
            this.evalOriginal = evalOriginal;
        }

        public int getBuytypeValue() {
            return buytypeValue;
        }

        public void setBuytypeValue(int buytypeValue) {
            this.buytypeValue = buytypeValue;
        }

        public String getBuytypeText() {
            return buytypeText;
        }

        public void setBuytypeText(String buytypeText) {
            this.buytypeText = buytypeText;
        }

        /**
         * Three groups of min, display and max doubles (Person, Shop and ShopGet) plus a text for
         * each group and a top-level Text; every double defaults to 0.0, so a missing bound reads
         * as 0 rather than as absent.
         */
        public class CarStatus implements BaseModel {

            private String Text;
            private double PersonMin;

            public String getShopGetText() {
                return ShopGetText;
            }

            public void setShopGetText(String shopGetText) {
                ShopGetText = shopGetText;
            }

            public double getShopGetMax() {
                return ShopGetMax;
            }

            public void setShopGetMax(double shopGetMax) {
                ShopGetMax = shopGetMax;
            }

            public double getShopGetDisp() {
                return ShopGetDisp;
            }

            public void setShopGetDisp(double shopGetDisp) {
                ShopGetDisp = shopGetDisp;
            }

            public double getShopGetMin() {
                return ShopGetMin;
            }

            public void setShopGetMin(double shopGetMin) {
                ShopGetMin = shopGetMin;
            }

            private String ShopGetText;
            private double ShopGetMax;
            private double ShopGetDisp;
            private double ShopGetMin;


            public double getShopMax() {
                return ShopMax;
            }

            public void setShopMax(double shopMax) {
                ShopMax = shopMax;
            }

            public double getPersonMin() {
                return PersonMin;
            }

            public void setPersonMin(double personMin) {
                PersonMin = personMin;
            }

            private double ShopMax;

            public String getText() {
                return Text;
            }

            public void setText(String text) {
                Text = text;
            }

            public double getShopDisp() {
                return ShopDisp;
            }

            public void setShopDisp(double shopDisp) {
                ShopDisp = shopDisp;
            }

            public double getShopMin() {
                return ShopMin;
            }

            public void setShopMin(double shopMin) {
                ShopMin = shopMin;
            }


            private double PersonDisp;
            private double PersonMax;
            private String PersonText;
            private double ShopDisp;
            private double ShopMin;

            public String getShopText() {
                return ShopText;
            }

            public void setShopText(String shopText) {
                ShopText = shopText;
            }

            private String ShopText;


            public double getPersonDisp() {
                return PersonDisp;
            }

            public void setPersonDisp(double personDisp) {
                PersonDisp = personDisp;
            }


            public double getPersonMax() {
                return PersonMax;
            }

            public void setPersonMax(double personMax) {
                PersonMax = personMax;
            }


            public String getPersonText() {
                return PersonText;
            }

            public void setPersonText(String personText) {
                PersonText = personText;
            }

        }


    }

    /**
     * Describes the appraised vehicle. Three getters, getRegTime, getPinpaiText and getMiles,
     * return a second field when the first is null or empty, so a reader going through them sees
     * the fallback rather than an empty value.
     */
    public class ModeInfo implements BaseModel {
        private String picUrl;//图片的url
        private String regTime;//上牌时间  YYYY-MM
        private String regTimeText;//上牌时间  YYYY-MM

        /**
         * Returns the raw field with no fallback, unlike getRegTime, which may return this same
         * value.
         */
        public String getRegTimeText() {
            return regTimeText;
        }

        public void setRegTimeText(String regTimeText) {
            this.regTimeText = regTimeText;
        }

        /**
         * Raw milesValue with no fallback; getMiles uses it when miles is empty.
         */
        public String getMilesValue() {
            return milesValue;
        }

        public void setMilesValue(String milesValue) {
            this.milesValue = milesValue;
        }

        private String milesValue;//公里数
        private String cityId;//车牌城市id
        private String cityName;//车牌所在城市
        private String cityListName;
        private String pinpaiText;//品牌车型名称
        private String pinpaiTextHead;//品牌
        private String pinpaiTextTail;//车型+款型
        private String titleDesc;//去车牌化车系名车型名称
        private String modelValue;//车型
        private String freshText;//鲜度文案；
        private String objectTypeText;
        private String newprice;//新车指导价车价;
        private String lowestPrice;
        private String seriesValue;//车系
        private String brandValue;
        private String seriesPic;//车系图片
        private String brandPic;//品牌图标

        /**
         * Primitive int, so an unset version year reads as 0.
         */
        private int versionYear;

        private String brandName;//品牌名
        private String dataFromDesc;//数据来源

        private String modelText;//车型+版别


        /**
         * Paired with milesValue through getMiles; the two are stored separately and the setters
         * never copy one into the other.
         */
        private String miles;//公里数

        private String moreparamText;
        private String moreparamURL;
        private String recordCountDesc;
        private String evalCountDesc;
        private String recognitionDesc;
        private String ecordrCountDesc;


        public String getSeriesPic() {
            return seriesPic;
        }

        public void setSeriesPic(String seriesPic) {
            this.seriesPic = seriesPic;
        }

        public String getBrandPic() {
            return brandPic;
        }

        public void setBrandPic(String brandPic) {
            this.brandPic = brandPic;
        }

        public String getFreshText() {
            return freshText;
        }

        public void setFreshText(String freshText) {
            this.freshText = freshText;
        }

        public String getObjectTypeText() {
            return objectTypeText;
        }

        public void setObjectTypeText(String objectTypeText) {
            this.objectTypeText = objectTypeText;
        }

        public String getRecordCountDesc() {
            return recordCountDesc;
        }

        public void setRecordCountDesc(String recordCountDesc) {
            this.recordCountDesc = recordCountDesc;
        }

        public String getPinpaiTextHead() {
            return pinpaiTextHead;
        }

        public void setPinpaiTextHead(String pinpaiTextHead) {
            this.pinpaiTextHead = pinpaiTextHead;
        }

        public String getPinpaiTextTail() {
            return pinpaiTextTail;
        }

        public void setPinpaiTextTail(String pinpaiTextTail) {
            this.pinpaiTextTail = pinpaiTextTail;
        }

        public String getEvalCountDesc() {
            return evalCountDesc;
        }

        public void setEvalCountDesc(String evalCountDesc) {
            this.evalCountDesc = evalCountDesc;
        }

        public String getRecognitionDesc() {
            return recognitionDesc;
        }

        public void setRecognitionDesc(String recognitionDesc) {
            this.recognitionDesc = recognitionDesc;
        }

        public String getEcordrCountDesc() {
            return ecordrCountDesc;
        }

        public void setEcordrCountDesc(String ecordrCountDesc) {
            this.ecordrCountDesc = ecordrCountDesc;
        }


        public String getMoreparamText() {
            return moreparamText;
        }

        public void setMoreparamText(String moreparamText) {
            this.moreparamText = moreparamText;
        }

        public String getMoreparamURL() {
            return moreparamURL;
        }

        public void setMoreparamURL(String moreparamURL) {
            this.moreparamURL = moreparamURL;
        }


        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public String getDataFromDesc() {
            return dataFromDesc;
        }

        public void setDataFromDesc(String dataFromDesc) {
            this.dataFromDesc = dataFromDesc;
        }

        public String getSeriesValue() {
            return seriesValue;
        }

        public void setSeriesValue(String seriesValue) {
            this.seriesValue = seriesValue;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getTitleDesc() {
            return titleDesc;
        }

        public void setTitleDesc(String titleDesc) {
            this.titleDesc = titleDesc;
        }


        /**
         * TextUtils.isEmpty is true for null and for a zero-length string. With regTime null or ""
         * and regTimeText "2019-03" this returns "2019-03"; with regTime "2018-05" it returns
         * "2018-05" whatever regTimeText holds; if both are empty it returns regTimeText as is,
         * which may be null.
         */
        public String getRegTime() {
            return !TextUtils.isEmpty(regTime) ? regTime : regTimeText;
        }

        /**
         * Sets only regTime; regTimeText stays unchanged, so setting "" here makes getRegTime fall
         * back to regTimeText.
         */
        public void setRegTime(String regTime) {
            this.regTime = regTime;
        }

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        /**
         * Falls back to modelText when pinpaiText is null or empty: pinpaiText "" with modelText
         * "X 2.0T" returns "X 2.0T". There is no setter for modelText in this class, so the
         * fallback only holds whatever was written to that field by other means.
         */
        public String getPinpaiText() {
            return !TextUtils.isEmpty(pinpaiText) ? pinpaiText : modelText;
        }

        public void setPinpaiText(String pinpaiText) {
            this.pinpaiText = pinpaiText;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public int getVersionYear() {
            return versionYear;
        }

        public void setVersionYear(int versionYear) {
            this.versionYear = versionYear;
        }

        public String getModelValue() {
            return modelValue;
        }

        public void setModelValue(String modelValue) {
            this.modelValue = modelValue;
        }

        /**
         * With miles null and milesValue "35000" this returns "35000"; with miles "2.5" it returns
         * "2.5"; a non-empty miles always wins, and if both are empty the result is milesValue as
         * stored, possibly null.
         */
        public String getMiles() {
            return !TextUtils.isEmpty(miles) ? miles : milesValue;
        }

        /**
         * Writes only miles; milesValue is left as it was and still serves as the fallback when
         * this value is empty.
         */
        public void setMiles(String miles) {
            this.miles = miles;
        }

        public String getBrandValue() {
            return brandValue;
        }

        public void setBrandValue(String brandValue) {
            this.brandValue = brandValue;
        }

        public String getCityListName() {
            return cityListName;
        }

        public void setCityListName(String cityListName) {
            this.cityListName = cityListName;
        }

        public String getNewprice() {
            return newprice;
        }

        public void setNewprice(String newprice) {
            this.newprice = newprice;
        }

        public String getLowestPrice() {
            return lowestPrice;
        }

        public void setLowestPrice(String lowestPrice) {
            this.lowestPrice = lowestPrice;
        }
    }


}
