package com.dalsaria.castscreen;

public final class StreamStarter implements StreamAction {
    public final StreamController session;

    public StreamStarter(StreamController controller) {
        session = controller;
    }

    /**
     * Does nothing unless both the stream and the sink are set.
     */
    @Override
    public final void execute() {
        StreamController current = this.session;
        PacketSink stream = current.stream;
        if (stream == null) {
            return;
        }

        if (current.sink == null) {
            return;
        }

        // The stream and the sink's sending are started before the controller becomes the pipeline
        // target, so the target never sees a stream that has not started.
        stream.onStart();
        this.session.sink.startSending();
        StreamController controller = this.session;
        controller.pipeline.setTarget(controller);
        boolean isActive = this.session.pipeline.isActive();
        SessionCallback listener = this.session.listener;
        if (listener != null) {
            listener.bind(this.session);
            this.session.listener.start();
        }

        // isActive is read after the target is attached. An inactive pipeline reports a capture
        // failure to the sink but leaves the stream started.
        if (!isActive) {
            this.session.sink.onCaptureFailed();
        }

    }

}
