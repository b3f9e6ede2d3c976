/*
 * Empty interface declaring no methods, usable only as a type marker.
 */
package com.dalsaria.castscreen;

public interface PacketQueue {
}
