/*
 * Carries one usage event as a flat record of fourteen fields: an event code and name, a time, six
 * string slots and five int slots. Values are set one by one through the setters, then
 * writeToBundle copies them all into an Android Bundle and toString renders them for logs. Slots
 * the caller leaves unset are still carried, as null for strings and 0 for ints.
 */
package com.solreren.bean;

import android.os.Bundle;

/** One usage event: its code and name, its time in epoch seconds, and up to six texts and five numbers. */
public class JGUserEventData {
    private int event_code;
    private int its;
    private String event_name;
    /**
     * The vstr slots carry no fixed meaning in this class; which slot holds what is decided by the
     * code that builds each event.
     */
    private String vstr1;
    private String vstr2;
    private String vstr3;
    private String vstr4;
    private String vstr5;
    private String vstr6;
    /**
     * Unset vint slots stay 0, so a reader of the bundle cannot tell an unset slot from a real 0.
     */
    private int vint1;
    private int vint2;
    private int vint3;
    private int vint4;
    private int vint5;

    public int getEvent_code() {
        return event_code;
    }

    public void setEvent_code(int event_code) {
        this.event_code = event_code;
    }

    public int getIts() {
        return its;
    }

    public void setIts(int its) {
        this.its = its;
    }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public String getVstr1() {
        return vstr1;
    }

    public void setVstr1(String vstr1) {
        this.vstr1 = vstr1;
    }

    public String getVstr2() {
        return vstr2;
    }

    public void setVstr2(String vstr2) {
        this.vstr2 = vstr2;
    }

    public String getVstr3() {
        return vstr3;
    }

    public void setVstr3(String vstr3) {
        this.vstr3 = vstr3;
    }

    public String getVstr4() {
        return vstr4;
    }

    public void setVstr4(String vstr4) {
        this.vstr4 = vstr4;
    }

    public String getVstr5() {
        return vstr5;
    }

    public void setVstr5(String vstr5) {
        this.vstr5 = vstr5;
    }

    public String getVstr6() {
        return vstr6;
    }

    public void setVstr6(String vstr6) {
        this.vstr6 = vstr6;
    }

    public int getVint1() {
        return vint1;
    }

    public void setVint1(int vint1) {
        this.vint1 = vint1;
    }

    public int getVint2() {
        return vint2;
    }

    public void setVint2(int vint2) {
        this.vint2 = vint2;
    }

    public int getVint3() {
        return vint3;
    }

    public void setVint3(int vint3) {
        this.vint3 = vint3;
    }

    public int getVint4() {
        return vint4;
    }

    public void setVint4(int vint4) {
        this.vint4 = vint4;
    }

    public int getVint5() {
        return vint5;
    }

    public void setVint5(int vint5) {
        this.vint5 = vint5;
    }

    /** Writes every field into the bundle under its own name. */
    public void writeToBundle(Bundle bundle) {
        // Keys equal the field names, so getInt("vint3") on the bundle returns what setVint3
        // stored; ints go through putInt and strings through putString, so each keeps its type,
        // and every key is present even when its slot was never set.
        bundle.putInt("event_code", event_code);
        bundle.putInt("its", its);
        bundle.putString("event_name", event_name);
        bundle.putString("vstr1", vstr1);
        bundle.putString("vstr2", vstr2);
        bundle.putString("vstr3", vstr3);
        bundle.putString("vstr4", vstr4);
        bundle.putString("vstr5", vstr5);
        bundle.putString("vstr6", vstr6);
        bundle.putInt("vint1", vint1);
        bundle.putInt("vint2", vint2);
        bundle.putInt("vint3", vint3);
        bundle.putInt("vint4", vint4);
        bundle.putInt("vint5", vint5);
    }

    @Override
    public String toString() {
        // Lists the strings and ints in slot order, so an event with only vstr1 set to "a" prints
        // vstr=[a, null, null, null, null, null] and vint=[0, 0, 0, 0, 0].
        return "JGUserEventData{event_code=" + event_code + ", event_name=" + event_name + ", its=" + its
                + ", vstr=[" + vstr1 + ", " + vstr2 + ", " + vstr3 + ", " + vstr4 + ", " + vstr5 + ", " + vstr6 + "]"
                + ", vint=[" + vint1 + ", " + vint2 + ", " + vint3 + ", " + vint4 + ", " + vint5 + "]}";
    }
}
