/* Stand-in for JsBridge (com.github.lzyzsd:jsbridge), which no registry serves: only the members this app calls. */
package com.github.lzyzsd.jsbridge;

/**
 * Java side of a handler that the page calls by name.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
