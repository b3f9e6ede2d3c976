package com.dalsaria.castscreen;

/**
 * Callbacks of the command reader: the link is lost, or the receiver sent its start command.
 */
public interface SenderListener {


    void onLinkLost();

    void onReceiverStart();

}
