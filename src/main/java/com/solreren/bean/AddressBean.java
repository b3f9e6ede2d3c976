package com.solreren.bean;

import java.util.List;

/** A province in the address picker, with its cities. */
public class AddressBean {
    private String name;
    private List<CityListBean> cityList;

    public String getName() {
        return name;
    }

    public List<CityListBean> getCityList() {
        return cityList;
    }
}
