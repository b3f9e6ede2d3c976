package com.solreren.uicommon.utils;

import com.solreren.bean.AddressBean;

import java.util.ArrayList;
import java.util.List;

/** Holds the province list that the address picker (AddressPopup) shows. */
public class MyHelper {
    /**
     * The instance is created eagerly with the class, so getInstance never returns null.
     */
    private static final MyHelper instance = new MyHelper();
    /**
     * The list is public and mutable: every caller shares it and may replace it.
     */
    public List<AddressBean> addressBens = new ArrayList<>();

    public static MyHelper getInstance() {
        return instance;
    }
}
