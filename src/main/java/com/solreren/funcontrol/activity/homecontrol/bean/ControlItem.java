package com.solreren.funcontrol.activity.homecontrol.bean;

/** A tile of the device home page: what it opens, its title and its icon. */
public class ControlItem {
    private final String id;
    private final String title;
    /**
     * A drawable resource id for setImageResource; id is the value ControlPageAdapter tags tiles
     * with.
     */
    private final int icon;

    public ControlItem(String id, String title, int icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
