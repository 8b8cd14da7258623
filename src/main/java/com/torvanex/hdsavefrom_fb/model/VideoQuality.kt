/*
 * Names three video quality options: SD, HD and WATCH.
 */
package com.torvanex.hdsavefrom_fb.model

enum class VideoQuality {
    SD, HD, WATCH
}
