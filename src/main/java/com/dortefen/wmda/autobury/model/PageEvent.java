package com.dortefen.wmda.autobury.model;

/**
 * A page shown or left: its Activity's hash, its Fragment's hash (-1 for an Activity page), its
 * class name and title.
 */
public class PageEvent {
    private final int activityHash;
    private final int fragmentHash;
    private final String pageName;
    private final String title;

    public PageEvent(int activityHash, int fragmentHash, String pageName, String title) {
        this.activityHash = activityHash;
        this.fragmentHash = fragmentHash;
        this.pageName = pageName;
        this.title = title;
    }

    public int getActivityHash() {
        return activityHash;
    }

    public int getFragmentHash() {
        return fragmentHash;
    }

    public String getPageName() {
        return pageName;
    }

    public String getTitle() {
        return title;
    }
}
