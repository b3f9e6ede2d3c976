/* Stand-in for the LeLink (hpplay) source SDK, which no registry serves: only the members this app calls. */
package com.hpplay.sdk.source.api;

/**
 * Playback events of a cast session.
 */
public interface ILelinkPlayerListener {
    void onLoading();

    void onStart();

    void onPause();

    void onCompletion();

    void onStop();

    void onSeekComplete(int position);

    void onInfo(int what, int extra);

    void onInfo(int what, String data);

    void onError(int what, int extra);

    void onVolumeChanged(float percent);

    void onPositionUpdate(long duration, long position);
}
