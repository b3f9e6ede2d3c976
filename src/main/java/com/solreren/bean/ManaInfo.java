/*
 * Plain data holder for one artwork as nested inside a recommendation item, with a getter and
 * setter for every field.
 */
package com.solreren.bean;

/** An artwork (mana video): its id, name, small picture and video id. */
public class ManaInfo {
    private int id;
    private String name;
    private String videoSmallImage;
    /**
     * Kept apart from id: one artwork carries both numbers, and neither is derived from the other
     * here.
     */
    private int videoId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVideoSmallImage() {
        return videoSmallImage;
    }

    public void setVideoSmallImage(String videoSmallImage) {
        this.videoSmallImage = videoSmallImage;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }
}
