package com.solreren.devicecontrol.devicemanager;

import com.solreren.config.debug.JGDebugManager;

/**
 * The outcome of one message sent to the projector: it ends once, with success or an error.
 */
public class CallbackContext {
    private final String name;
    private boolean finished;

    public CallbackContext(String name) {
        this.name = name;
    }

    public synchronized void success() {
        finish("success");
    }

    public synchronized void error(String message) {
        finish("error " + message);
    }

    public synchronized boolean isFinished() {
        return finished;
    }

    /**
     * Only the first outcome counts and is logged; later calls do nothing. Callers hold the lock
     * that guards finished.
     */
    private void finish(String outcome) {
        if (!finished) {
            finished = true;
            JGDebugManager.getInstance().debugSendMsg(name + " " + outcome);
        }
    }
}
