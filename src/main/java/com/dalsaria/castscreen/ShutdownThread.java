package com.dalsaria.castscreen;

import com.dalsaria.castscreen.utils.LogUtils;

public final class ShutdownThread extends Thread {

    public final DefaultErrorListener listener;


    /**
     * The link callback is cleared first. Each worker is stopped by flag plus interrupt so a
     * blocked thread wakes. Then output, input and socket are closed.
     */
    @Override
    public void run() {
        super.run();
        DefaultErrorListener owner = this.listener;
        owner.linkCallback = null;
        PacketSender sender = owner.sender;
        if (sender != null) {
            // The flag is set before the interrupt, so the thread sees running == false once it
            // wakes.
            sender.running = false;
            sender.interrupt();
        }

        SocketReader reader = this.listener.reader;
        if(reader != null) {

            LogUtils.d("p0","shutDown: ");

            reader.running = false;
            reader.interrupt();
        }

        IoUtils.closeQuietly(this.listener.output);
        IoUtils.closeQuietly(this.listener.input);
        IoUtils.closeQuietly(this.listener.socket);

    }

    public ShutdownThread(DefaultErrorListener listener) {
        super();
        this.listener = listener;
    }

}
