package com.solreren.bean;

/** An artwork channel in the channel strip; sel marks the one shown. */
public class ArwenReComBean {
    private boolean sel;
    private int id;
    private String name;

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
