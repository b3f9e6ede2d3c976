package com.solreren.bean;

import java.util.List;

/** A city in the address picker, with its districts. */
public class CityListBean {
    private String name;
    private List<AreaListBean> areaList;

    public String getName() {
        return name;
    }

    public List<AreaListBean> getAreaList() {
        return areaList;
    }
}
