/*
 * Holds one static int, set to zero in a static initializer.
 */
package com.dalsaria.castscreen;

public final class SizeCalculator {
    public static final int value;

    static {
        value = 0;
    }

}
