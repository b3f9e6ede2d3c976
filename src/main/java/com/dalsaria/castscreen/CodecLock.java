/*
 * Empty class; CodecCapability synchronizes on its Class object.
 */
package com.dalsaria.castscreen;

public final class CodecLock {
}
