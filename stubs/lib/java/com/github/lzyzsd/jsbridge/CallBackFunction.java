/* Stand-in for JsBridge (com.github.lzyzsd:jsbridge), which no registry serves: only the members this app calls. */
package com.github.lzyzsd.jsbridge;

/**
 * Receives the answer to one call across the bridge.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
