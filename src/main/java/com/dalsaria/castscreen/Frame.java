package com.dalsaria.castscreen;

/**
 * Something the send queue carries.
 */
public class Frame {
}
