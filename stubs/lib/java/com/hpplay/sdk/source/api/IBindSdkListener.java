/* Stand-in for the LeLink (hpplay) source SDK, which no registry serves: only the members this app calls. */
package com.hpplay.sdk.source.api;

/**
 * Told whether binding the SDK worked.
 */
public interface IBindSdkListener {
    void onBindCallback(boolean success);
}
