package com.solreren.arwenbean;

import java.util.List;

/** One component of a DIY child page: what it shows, where, and how it turns. */
public class ArwenComponent {
    private String name;
    private String style;
    private int x;
    private int y;
    private int z;
    private double scaleX;
    private double scaleY;
    private double rotate;
    private double rotateSpeed;
    private List<String> photoUrls;
    private List<String> videoUrls;

    public void setName(String name) {
        this.name = name;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setZ(int z) {
        this.z = z;
    }

    public void setScaleX(double scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(double scaleY) {
        this.scaleY = scaleY;
    }

    public void setRotate(double rotate) {
        this.rotate = rotate;
    }

    public void setRotateSpeed(double rotateSpeed) {
        this.rotateSpeed = rotateSpeed;
    }

    public void setPhotoUrls(List<String> photoUrls) {
        this.photoUrls = photoUrls;
    }

    public void setVideoUrls(List<String> videoUrls) {
        this.videoUrls = videoUrls;
    }
}
