/*
 * Links a capture pipeline, a session callback, a packet stream and a sender. start and stop
 * create a StreamStarter or StreamStopper and run it at once on the calling thread. The
 * packetizers reach the sender through this class's sink field.
 */
package com.dalsaria.castscreen;

public final class StreamController implements AudioSink, CastMarker, PacketSink.PacketCallback {
    public final SessionCallback listener;
    public final Recorder pipeline;
    public PacketSink stream;
    public SenderHandle sink;

    public StreamController(ProjectionSource projection, AudioRecorder listener) {
        this.listener = listener;
        this.pipeline = projection;
    }

    public void start(int rotation) {
        new StreamStarter(this).execute();
    }

    public void stop() {
        new StreamStopper(this).execute();
    }
}
