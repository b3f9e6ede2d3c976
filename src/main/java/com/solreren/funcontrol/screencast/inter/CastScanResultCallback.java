/*
 * Listener that is handed the list of cast receivers a scan found.
 */
package com.solreren.funcontrol.screencast.inter;

import com.solreren.funcontrol.screencast.bean.ScreenDevice;

import java.util.List;

public interface CastScanResultCallback {
    void onResultList(List<ScreenDevice> devices);
}
