// Stand-in for the download manager, which no registry serves: written for this app from its calls.
package com.tonyodev.fetch2

import android.net.Uri

/** What to download ([url]) and where to ([file], a file:// or content:// Uri). */
class Request(val url: String, val file: Uri) {
    var priority = Priority.NORMAL
    /**
     * Read nowhere by the Fetch here, while Fetch limits downloads to the chosen network type.
     */
    var networkType = NetworkType.ALL

    /** The same url and file always make the same id. */
    val id: Int = (url + file).hashCode()
}
