/*
 * Holds the cast resolution, 1080P by default; getDefault returns one shared, mutable instance.
 */
package com.dalsaria.castscreen.config

data class CastConfig(var resolutions: Resolutions = Resolutions.RES_1080P){
    companion object{
        @JvmField
        val defaultConfig = CastConfig()
        fun getDefault(): CastConfig {
            return defaultConfig
        }
    }
}
