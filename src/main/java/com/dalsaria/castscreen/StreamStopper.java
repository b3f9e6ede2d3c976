/*
 * Tears a session down in the reverse of the start order. It detaches and stops the session
 * callback, detaches and stops the pipeline, sends end of stream, then stops the packet stream.
 * Each step is skipped when its part is null.
 */
package com.dalsaria.castscreen;

public final class StreamStopper implements StreamAction {
    public final StreamController session;

    public StreamStopper(StreamController controller) {
        super();
        this.session = controller;
    }

    @Override
    public final void execute() {
        SessionCallback listener = this.session.listener;
        if (listener != null) {
            listener.bind(null);
            this.session.listener.stop();
        }

        Recorder pipeline = this.session.pipeline;
        if (pipeline != null) {
            pipeline.setTarget(null);
            this.session.pipeline.stop();
        }

        SenderHandle sink = this.session.sink;
        if (sink != null) {
            sink.sendEndOfStream();
        }

        PacketSink stream = this.session.stream;
        if (stream != null) {
            stream.onStop();
        }

    }
}
