package com.dortefen.wmda.data;

/**
 * One reported event: a page shown (eventType 0), a view clicked (1) or a custom event (2).
 */
public class EventProto {

    public static class Location {
        public String lat = "";
        public String lng = "";
        public String area = "";
        public String gpsArea = "";
    }

    public static class Page {
        public String pageId = "";
        public String title = "";
        public String domain = "";
        public String appPage = "";
        public String pageType = "";
        public BaseProto.Attribute[] extra;
    }

    /** The clicked view: its window path, its shown text, its list position (-1 outside a list) and the page it was on. */
    public static class Elemet {
        public String path = "";
        public String text = "";
        public int position = -1;
        public String pageName = "";
        public String viewId;
        public String cateId;
    }

    public static class Custom {
        public BaseProto.Attribute[] attributes;
    }

    public static class Event {
        public long actionID;
        public String session = "";
        public int eventType;
        public String id = "";
        public String cateId = "";
        public long timestamp;
        public Location location;
        public Page page;
        public Elemet element;
        public Custom custom;
    }
}
