/*
 * Public-field record for one color cell: a type (default, custom, add or remove block), a color
 * int, an optional resource id and an angle.
 */
package com.solreren.funcontrol.activity.ambientlight.item;

public class ColorItem {
    public static final int TYPE_DEFAULT = 0; // 默认色
    public static final int TYPE_CUSTOM = 1; // 自定义颜色
    public static final int TYPE_ADD = 2; // 添加颜色块
    public static final int TYPE_REMOVE = 3; // 移除颜色块

    public int type;
    public int color;
    /**
     * -1 means no resource; the two-argument constructor leaves it at that.
     */
    public int resId = -1;
    /**
     * Stays 0 unless the four-argument constructor or setColorAngle sets it.
     */
    public int colorAngle;

    public ColorItem(int type, int color) {
        this.type = type;
        this.color = color;
    }

    public ColorItem(int type, int color, int resId) {
        this.type = type;
        this.color = color;
        this.resId = resId;
    }

    public ColorItem(int type, int color, int resId, int colorAngle) {
        this.type = type;
        this.color = color;
        this.resId = resId;
        this.colorAngle = colorAngle;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }

    public int getColorAngle() {
        return colorAngle;
    }

    public void setColorAngle(int colorAngle) {
        this.colorAngle = colorAngle;
    }
}
