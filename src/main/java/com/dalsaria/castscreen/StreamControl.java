package com.dalsaria.castscreen;

/**
 * A sink the packetizer may hand its packets back to.
 */
public interface StreamControl extends PacketOutput {
}
