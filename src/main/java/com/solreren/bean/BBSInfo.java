package com.solreren.bean;

/** The body of a forum token request: the app's user id and account. */
public class BBSInfo {
    private int userId;
    private String account;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
