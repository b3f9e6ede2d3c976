/*
 * Mutable model for one titled list entry, carrying a type (TYPE_DEFAULT or TYPE_LOTTIE), a
 * hide-line flag and a selected flag. Constructors of increasing length fill in more fields, and
 * anything not passed keeps its default.
 */
package com.solreren.funcontrol.activity.ambientlight.dialog.bean;

public class ColorItemData {
    public static final int TYPE_DEFAULT = 0; // 默认色
    public static final int TYPE_LOTTIE = 1; // lottie动画色

    private String title;
    private int type;
    /**
     * Both flags start false, so only the four-argument constructor can make an entry start
     * selected.
     */
    private boolean hideLine = false;
    private boolean select = false;

    /**
     * The single-argument form sets type to TYPE_DEFAULT explicitly; the other constructors take
     * the caller's type without checking it against the two constants.
     */
    public ColorItemData(String title) {
        this.title = title;
        this.type = TYPE_DEFAULT;
    }

    public ColorItemData(String title, int type) {
        this.title = title;
        this.type = type;
    }

    public ColorItemData(String title, int type, boolean hideLine) {
        this.title = title;
        this.type = type;
        this.hideLine = hideLine;
    }

    public ColorItemData(String title, int type, boolean hideLine, boolean select) {
        this.title = title;
        this.type = type;
        this.hideLine = hideLine;
        this.select = select;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isHideLine() {
        return hideLine;
    }

    public void setHideLine(boolean hideLine) {
        this.hideLine = hideLine;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
