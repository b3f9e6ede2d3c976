package com.solreren.bean;

/** The pictures of one projector model, from the server's machine list. */
public class DeviceImgUrlBean {
    private String name;
    /**
     * Pictures never set stay null; nothing here supplies a fallback.
     */
    private String img;
    private String bigImg;

    public void setName(String name) {
        this.name = name;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setBigImg(String bigImg) {
        this.bigImg = bigImg;
    }
}
