/* Stand-in for EasyFloat (com.github.princekin-f:EasyFloat), which no registry serves: only the members this app calls. */
package com.lzf.easyfloat.enums;

/**
 * Where a float shows: only over the activity that created it, or over everything (needs the
 * draw-over-other-apps permission; without it the float falls back to the activity).
 */
public enum ShowPattern {
    CURRENT_ACTIVITY,
    ALL_TIME
}
