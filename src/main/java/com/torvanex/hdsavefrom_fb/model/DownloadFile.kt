/*
 * Describes one saved file, with a mutable flag for selection.
 */
package com.torvanex.hdsavefrom_fb.model

class DownloadFile(
    val filePath: String,
    val fileName: String,
    val date: Long,
    val videoTime: String
) {

    var isSelected = false

}
