package com.solreren.bean;

import java.util.List;

/** A province of the weather city list with its cities. */
public class ArwenAddressBean {
    private String province;
    private List<Citys> citys;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public List<Citys> getCitys() {
        return citys;
    }

    public void setCitys(List<Citys> citys) {
        this.citys = citys;
    }
}
