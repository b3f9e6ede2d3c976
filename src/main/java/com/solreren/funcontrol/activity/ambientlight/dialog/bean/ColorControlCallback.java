/*
 * Callback through which a chosen color, as an int, is passed on.
 */
package com.solreren.funcontrol.activity.ambientlight.dialog.bean;

public interface ColorControlCallback {
    void onItemChange(int color);
}
