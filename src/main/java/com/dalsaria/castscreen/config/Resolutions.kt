/*
 * Fixed portrait resolution presets; AUTO carries the same 1080x1920 as 1080P, differing only in
 * name.
 */
package com.dalsaria.castscreen.config

sealed class Resolutions(val width: Int, val height: Int, val name: String) {
    object RES_AUTO : Resolutions(1080, 1920, "AUTO")
    object RES_1080P: Resolutions(1080, 1920, "1080P")
    object RES_720P: Resolutions(720, 1280, "720P")
}
