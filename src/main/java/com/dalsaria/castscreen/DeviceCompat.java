/*
 * Holds two fixed string lists, one of device model names and one of chipset names, filled once by
 * a static initializer when the class loads.
 */
package com.dalsaria.castscreen;

import java.util.ArrayList;

public final class DeviceCompat {

    public static final ArrayList<String> modelList;
    public static final ArrayList<String> chipsetList;

    static {
        modelList = new ArrayList<>();
        modelList.add("SHARK KTUS-A0");
        modelList.add("SM-S9080");
        modelList.add("SM-S9010");
        modelList.add("22011211C");


        chipsetList = new ArrayList<>();
        chipsetList.add("SM8450");
    }
}
