/*
 * Wraps a detail page's share values in a nested DataBean, read as getData() and then its title,
 * url and content getters.
 */
package com.dortefen.guchejia.cydera.bean;

/**
 * The share data of a detail page.
 */
public class DetailShareBean {

    /**
     * Null until it is set, so readers must check it before reading the title, url or content.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * What the share dialog sends: title, link and text.
     */
    public static class DataBean {

        private String title;
        private String url;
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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
