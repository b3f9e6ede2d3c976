/*
 * Plain data holder for one recommended artwork; it nests a ManaInfo so the artwork's own details
 * travel with the recommendation.
 */
package com.solreren.bean;

/** One recommended artwork of a channel row. */
public class ManaRecommendItemList {
    /**
     * id, name and manaId have setters only, so code can read back just title, posterImageUrl and
     * manaInfo.
     */
    private int id;
    private String name;
    private String title;
    private int manaId;
    private String posterImageUrl;
    /**
     * Stays null until set.
     */
    private ManaInfo manaInfo;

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

    public void setManaId(int manaId) {
        this.manaId = manaId;
    }

    public String getPosterImageUrl() {
        return posterImageUrl;
    }

    public void setPosterImageUrl(String posterImageUrl) {
        this.posterImageUrl = posterImageUrl;
    }

    public ManaInfo getManaInfo() {
        return manaInfo;
    }

    public void setManaInfo(ManaInfo manaInfo) {
        this.manaInfo = manaInfo;
    }
}
