/*
 * Holds an access and refresh token pair with setters but no getters, so its values are read only
 * by reflection, such as JSON serialization.
 */
package com.solreren.bean;

/** The body of a session-token refresh. */
public class TokenRefresh {
    private String accessToken;
    private String refreshToken;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
