/*
 * Plain data holder for one page card that can show either a bundled picture, kept as an int, or a
 * picture URL. title and manaId have setters only.
 */
package com.solreren.bean;

/** A desktop page card: bundled picture or picture URL, type label and the page it stands for. */
public class WallInfoImg {
    /**
     * 0 until set, as a plain int.
     */
    private int img;
    /**
     * Starts as "" rather than null, so a card with no URL can be tested with isEmpty without a
     * null check.
     */
    private String imgUrl = "";
    private String title;
    private String type;
    private int pageID;
    private long manaId;

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPageID() {
        return pageID;
    }

    public void setPageID(int pageID) {
        this.pageID = pageID;
    }

    public void setManaId(long manaId) {
        this.manaId = manaId;
    }
}
