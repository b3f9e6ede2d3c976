package com.dalsaria.castscreen;

/**
 * Where a packetizer sends its packets (an EncoderConfig).
 */
public interface PacketOutput {
}
