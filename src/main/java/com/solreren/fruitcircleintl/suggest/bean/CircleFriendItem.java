package com.solreren.fruitcircleintl.suggest.bean;

/** One recommendation of the circle tab: its title, picture and page. */
public class CircleFriendItem {
    /**
     * Nothing in this class sets these fields, so each stays null until filled from outside.
     */
    private String title;
    private String img;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
