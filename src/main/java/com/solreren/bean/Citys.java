package com.solreren.bean;

/** A city of the weather city list: its name, its province and its id. */
public class Citys {
    private String city;
    private String province;
    /**
     * An int, so an entry without an id reads as 0, not null.
     */
    private int city_id;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }
}
