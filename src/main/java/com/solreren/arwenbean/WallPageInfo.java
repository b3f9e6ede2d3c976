/*
 * A mutable record of one wall page's settings, filled through setters or copied field by field
 * with copyData and turned into a JSON string by toArwenJson. The keys toArwenJson writes depend
 * on which JGStringConfig constant the type string equals, and a type matching none gives an empty
 * string. Text fields pass through escapeJson so that quotes and control characters stay inside
 * their JSON strings, while childPages is serialized with GsonUtils. toString lists every field
 * without escaping.
 */
package com.solreren.arwenbean;

import com.solreren.config.GsonUtils;
import com.solreren.config.JGStringConfig;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class WallPageInfo {
    /**
     * -1 is the id until setPageId is called; toArwenJson writes it as a bare number either way.
     */
    private int pageId = -1;
    private String type = "";
    private String name = "";
    private String greetings = "";
    private String wish = "";
    private int musicEffect = 0;
    private int cityId;
    private String cityName = "";
    private boolean isSoundEnabled = true;
    private long manaId;
    private String manaBorder = "";
    private int autoSwitch = 0;
    private boolean isHide = false;
    /**
     * Starts as an empty list rather than null, but setChildPages and copyData store whatever
     * reference they are given, including null.
     */
    private List<JmgoDiyPage> childPages = new ArrayList<>();

    public WallPageInfo() {

    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int id) {
        pageId = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }

    public String getGreetings() {
        return greetings;
    }

    public void setGreetings(String greetings) {
        this.greetings = greetings;
    }

    public String getWish() {
        return wish;
    }

    public void setWish(String wish) {
        this.wish = wish;
    }

    public int getMusicEffect() {
        return musicEffect;
    }

    public void setMusicEffect(int musicEffect) {
        this.musicEffect = musicEffect;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int adCode) {
        this.cityId = adCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public boolean isSoundEnabled() {
        return isSoundEnabled;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        isSoundEnabled = soundEnabled;
    }

    public long getManaId() {
        return manaId;
    }

    public void setManaId(long manaId) {
        this.manaId = manaId;
    }

    public String getManaBorder() {
        return manaBorder;
    }

    public void setManaBorder(String manaBorder) {
        this.manaBorder = manaBorder;
    }

    public int getAutoSwitch() {
        return autoSwitch;
    }

    public void setAutoSwitch(int autoSwitch) {
        this.autoSwitch = autoSwitch;
    }

    public List<JmgoDiyPage> getChildPages() {
        return childPages;
    }

    public void setChildPages(List<JmgoDiyPage> childPages) {
        this.childPages = childPages;
    }

    /**
     * Uses neither this instance's fields nor its state: everything flows from srcData into
     * dstData, so any instance can be the receiver. Both arguments must be non-null.
     */
    public void copyData(WallPageInfo srcData, WallPageInfo dstData) {
        dstData.setHide(srcData.isHide());
        dstData.setPageId(srcData.getPageId());
        dstData.setType(srcData.getType());
        dstData.setName(srcData.getName());
        dstData.setManaId(srcData.getManaId());
        dstData.setCityId(srcData.getCityId());
        dstData.setSoundEnabled(srcData.isSoundEnabled());
        dstData.setCityName(srcData.getCityName());
        dstData.setWish(srcData.getWish());
        dstData.setManaBorder(srcData.getManaBorder());
        dstData.setMusicEffect(srcData.getMusicEffect());
        dstData.setGreetings(srcData.getGreetings());
        dstData.setAutoSwitch(srcData.getAutoSwitch());
        // The list reference is shared rather than copied, so adding or removing children through
        // either object changes what the other one serializes.
        dstData.setChildPages(srcData.getChildPages());
    }

    /**
     * isPage matters only for the mana and diy types. For mana, true writes manaId and false
     * writes childPages instead. For diy, true writes neither. Numbers and booleans are
     * concatenated bare. type is inserted unescaped because in every branch it has just been
     * matched to a constant.
     */
    public String toArwenJson(boolean isPage) {
        String jsonData = "";
        // Comparing constant-first means a null type falls through every branch without a
        // NullPointerException and returns "".
        if (JGStringConfig.MSG_TYPE_INFO.equals(type)) {
            jsonData = "{\"pageId\":"+ pageId +", \"type\":\""+ type +"\", \"name\":\""+ escapeJson(name) +"\", \"isHide\":"+ isHide +", \"greetings\":\""+ escapeJson(greetings) +"\", \"wish\":\""+ escapeJson(wish) +"\"}";
        } else if (JGStringConfig.MSG_TYPE_MUSIC.equals(type)) {
            jsonData = "{\"pageId\":"+ pageId +", \"type\":\""+ type +"\", \"name\":\""+ escapeJson(name) +"\", \"isHide\":"+ isHide +", \"musicEffect\":"+ musicEffect +"}";
        } else if (JGStringConfig.MSG_TYPE_CLOCK.equals(type)) {
            // Clock pages emit exactly the same keys as info pages: greetings and wish alongside
            // the common fields.
            jsonData = "{\"pageId\":"+ pageId +", \"type\":\""+ type +"\", \"name\":\""+ escapeJson(name) +"\", \"isHide\":"+ isHide +", \"greetings\":\""+ escapeJson(greetings) +"\", \"wish\":\""+ escapeJson(wish) +"\"}";
        } else if (JGStringConfig.MSG_TYPE_WEATHER.equals(type)) {
            // cityId goes out as a number and cityName as an escaped string, so a receiver sees
            // both the code and the label.
            jsonData = "{\"pageId\":"+ pageId +", \"type\":\""+ type +"\", \"name\":\""+ escapeJson(name) +"\", \"isHide\":"+ isHide +", \"cityId\":"+ cityId +", \"cityName\":\""+ escapeJson(cityName) +"\", \"isSoundEnabled\":"+ isSoundEnabled +"}";
        } else if (JGStringConfig.MSG_TYPE_MANA.equals(type)) {
            if (isPage) {
                jsonData = "{\"pageId\":"+ pageId +", \"type\":\""+ type +"\", \"name\":\""+ escapeJson(name) +"\", \"isHide\":"+ isHide +", \"isSoundEnabled\":"+ isSoundEnabled +", \"autoSwitch\":"+ autoSwitch +", \"manaId\":"+ manaId +"}";
            } else {
                // childPages becomes a nested JSON value produced by GsonUtils rather than a
                // quoted string, so its text is spliced in as is.
                jsonData = "{\"pageId\":"+ pageId +", \"type\":\""+ type +"\", \"name\":\""+ escapeJson(name) +"\", \"isHide\":"+ isHide +", \"isSoundEnabled\":"+ isSoundEnabled +", \"autoSwitch\":"+ autoSwitch +", \"childPages\":"+ GsonUtils.toJson(childPages) +"}";
            }
        } else if (JGStringConfig.MSG_TYPE_DIY.equals(type)) {
            if (isPage) {
                jsonData = "{\"pageId\":"+ pageId +", \"type\":\""+ type +"\", \"name\":\""+ escapeJson(name) +"\", \"isHide\":"+ isHide +", \"isSoundEnabled\":"+ isSoundEnabled +", \"autoSwitch\":"+ autoSwitch +"}";
            } else {
                jsonData = "{\"pageId\":"+ pageId +", \"type\":\""+ type +"\", \"name\":\""+ escapeJson(name) +"\", \"isHide\":"+ isHide +", \"isSoundEnabled\":"+ isSoundEnabled +", \"autoSwitch\":"+ autoSwitch +", \"childPages\":"+ GsonUtils.toJson(childPages) +"}";
            }
        }
        return jsonData;
    }

    /**
     * The text as it goes between a JSON string's quotes; a null field gives "null", as
     * concatenation does.
     */
    private static String escapeJson(String s) {
        // String.valueOf turns a null field into the text null before quoting. JSONObject.quote
        // wraps the text in double quotes and escapes backslashes, quotes and control characters.
        // For example, a"b becomes "a\"b".
        String quoted = JSONObject.quote(String.valueOf(s));
        // The first and last characters are always the quotes that quote added, so stripping them
        // leaves a\"b. An empty string quotes to "" and comes back empty.
        return quoted.substring(1, quoted.length() - 1);
    }

    @Override
    public String toString() {
        // Field values are inserted raw, so despite the braces the result is not JSON. A quote
        // inside name would not be escaped, and null strings print as null.
        return "{" +
                "pageId=" + pageId +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", isHide=" + isHide +
                ", greetings='" + greetings + '\'' +
                ", wish='" + wish + '\'' +
                ", musicEffect=" + musicEffect +
                ", cityId=" + cityId +
                ", cityName='" + cityName + '\'' +
                ", isSoundEnabled=" + isSoundEnabled +
                ", manaId=" + manaId +
                ", manaBorder='" + manaBorder + '\'' +
                ", autoSwitch=" + autoSwitch +
                ", childPages=" + childPages +
                '}';
    }
}
