package com.solreren.bean;

/** A desktop theme in the theme list: its picture, its name and whether it is chosen. */
public class ArwenTitleBean {
    private int image;
    private String title;
    private boolean sel;

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }
}
