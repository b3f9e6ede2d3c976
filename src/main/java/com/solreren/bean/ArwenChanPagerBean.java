package com.solreren.bean;

import java.util.List;

/** A row of a channel's recommendations: a titled grid (showType 0) or a picture pager (showType 1). */
public class ArwenChanPagerBean {
    private int id;
    private String name;
    private String title;
    private int manaChannelId;
    private int showType;
    private List<ManaRecommendItemList> manaRecommendItemList;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setManaChannelId(int manaChannelId) {
        this.manaChannelId = manaChannelId;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public List<ManaRecommendItemList> getManaRecommendItemList() {
        return manaRecommendItemList;
    }

    public void setManaRecommendItemList(List<ManaRecommendItemList> manaRecommendItemList) {
        this.manaRecommendItemList = manaRecommendItemList;
    }
}
