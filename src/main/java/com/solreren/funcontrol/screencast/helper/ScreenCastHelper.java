/*
 * Process-wide holder of one cast-connected flag, created eagerly and reached through getInstance.
 */
package com.solreren.funcontrol.screencast.helper;

/**
 * Whether the cast screen shows a connected receiver.
 */
public class ScreenCastHelper {
    private static final ScreenCastHelper instance = new ScreenCastHelper();
    /**
     * volatile so a write on one thread is seen by reads on any other; it starts false.
     */
    private volatile boolean castConnected;

    public static ScreenCastHelper getInstance() {
        return instance;
    }

    public boolean isCastConnected() {
        return castConnected;
    }

    public void setCastConnected(boolean castConnected) {
        this.castConnected = castConnected;
    }
}
