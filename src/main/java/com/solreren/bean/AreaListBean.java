package com.solreren.bean;

/** A district of a city in the address picker. */
public class AreaListBean {
    private String name;

    public String getName() {
        return name;
    }
}
