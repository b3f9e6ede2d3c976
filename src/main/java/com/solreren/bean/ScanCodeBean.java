package com.solreren.bean;

/** What a scanned QR code asks for: the projector to connect to, the page to open, and the result type. */
public class ScanCodeBean {
    private String ip = "";
    private String sn = "";
    private String jump = "";
    private String type = "";
    private int id = -1;
    private int retType = 0;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getJump() {
        return jump;
    }

    public void setJump(String jump) {
        this.jump = jump;
    }

    public String getType() {
        return type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRetType() {
        return retType;
    }

    public void setRetType(int retType) {
        this.retType = retType;
    }
}
