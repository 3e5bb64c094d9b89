package com.dortefen.wmda.data;

/**
 * The base information sent with every batch of events: who, from which app build and network,
 * on which device.
 */
public class BaseProto {

    public static class Attribute {
        public String key = "";
        public String value = "";
    }

    public static class User {
        public String userId = "";
        public String uuid = "";
        /** Nine slots, set by setUserSource. */
        public Attribute[] extra;
    }

    public static class Visit {
        public int clientType;
        public String clientVer = "";
        public String apn = "";
        public String operator = "";
        public String channel = "";
    }

    public static class Device {
        public String mac = "";
        public String devBrand = "";
        public String devMobel = "";
        public String res = "";
        public String os = "";
        public String osv = "";
        public String imei = "";
        public String androidid = "";
    }

    public static class Base {
        public User user;
        public Visit visit;
        public Device device;
    }
}
