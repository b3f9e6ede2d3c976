/*
 * Holds the SDK version and sub-version numbers as compile-time constants.
 */
package com.dalsaria.castscreen

object CastSdkVersion {

    const val SDK_VERSION = 100

    const val SDK_SUB_VERSION = 2
}
