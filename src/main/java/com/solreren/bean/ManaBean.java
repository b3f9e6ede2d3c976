/*
 * Plain data holder for one artwork with a getter and setter for every field, so it can be written
 * out and read back field by field.
 */
package com.solreren.bean;

/** An artwork whose picture is known: kept as JSON so that page thumbnails show at once. */
public class ManaBean {
    /**
     * A long, unlike ManaInfo's int id, so copying an id from there widens without loss.
     */
    private long manaId;
    private String name;
    private String img;
    private String videoSmallImage;
    private int hasAudio;

    public long getManaId() {
        return manaId;
    }

    public void setManaId(long manaId) {
        this.manaId = manaId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getVideoSmallImage() {
        return videoSmallImage;
    }

    public void setVideoSmallImage(String videoSmallImage) {
        this.videoSmallImage = videoSmallImage;
    }

    public int getHasAudio() {
        return hasAudio;
    }

    public void setHasAudio(int hasAudio) {
        this.hasAudio = hasAudio;
    }
}
