/*
 * Plain settings bean for a desktop: a theme, an auto-switch value, a list of WallPageInfo pages
 * and a default page index; theme starts empty, autoSwitch and defaultPage start at -1, and pages
 * stays null until setPages is called.
 */
package com.solreren.arwenbean;

import java.util.List;

public class ArwenDesktop {
    public String theme = "";
    public int autoSwitch = -1;
    /**
     * getPages hands back this same list object, so changes made through it show up here.
     */
    private List<WallPageInfo> pages;
    private int defaultPage = -1;

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public int getAutoSwitch() {
        return autoSwitch;
    }

    public void setAutoSwitch(int autoSwitch) {
        this.autoSwitch = autoSwitch;
    }

    public List<WallPageInfo> getPages() {
        return pages;
    }

    public void setPages(List<WallPageInfo> pages) {
        this.pages = pages;
    }

    public int getDefaultPage() {
        return defaultPage;
    }

    public void setDefaultPage(int defaultPage) {
        this.defaultPage = defaultPage;
    }
}
