package com.dortefen.guchejia.event;

/**
 * Asks MainActivity to switch tab (code CHANGE_MAIN_TAB = 13). index follows the tab order
 * 0 estimate, 1 service, 2 buy, 3 sell, 4 my; url is a page for the web tabs to load.
 */
public class ChangeTabEvent {
    public int code;
    public int index;
    private String url;

    public ChangeTabEvent(int code, int index) {
        this.code = code;
        this.index = index;
    }

    public ChangeTabEvent(int code, int index, String url) {
        this(code, index);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
