package com.solreren.bean;

/** What a scanned QR code asks for: the projector to connect to (ip, sn, id), the page to open, and how it was handled. */
public class ScanCodeBean {
    /**
     * Texts start as "", so getters return null only if a setter was given null.
     */
    private String ip = "";
    private String sn = "";
    private String type = "";
    private String jump = "";
    /**
     * -1 until setId is called.
     */
    private int id = -1;
    /**
     * 0 until setRetType records how the code was handled.
     */
    private int retType;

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

    public String getType() {
        return type;
    }

    public String getJump() {
        return jump;
    }

    public void setJump(String jump) {
        this.jump = jump;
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
