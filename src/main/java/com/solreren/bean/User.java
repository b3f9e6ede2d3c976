package com.solreren.bean;

/** The forum login handed to the web page: forum user id and its access token. */
public class User {
    private int userId;
    private String accessToken;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
