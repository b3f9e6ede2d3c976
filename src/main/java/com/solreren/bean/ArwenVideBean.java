package com.solreren.bean;

/** A music effect card: its picture, its wall picture, its effect index and its name. */
public class ArwenVideBean {
    private int image;
    private int wallImg;
    private int indexEff;
    private String title;

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public int getWallImg() {
        return wallImg;
    }

    public void setWallImg(int wallImg) {
        this.wallImg = wallImg;
    }

    public int getIndexEff() {
        return indexEff;
    }

    public void setIndexEff(int indexEff) {
        this.indexEff = indexEff;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
