// Stand-in for the download manager's core library, which no registry serves: written for this app
// from its calls. The connection the manager reads a download from.
package com.tonyodev.fetch2core

import java.net.HttpURLConnection

/**
 * Fetch's Downloader has no connect; it runs requests through execute.
 */
interface Downloader {

    enum class FileDownloaderType { SEQUENTIAL, PARALLEL }

    /** Opens [url], asking for its bytes from [offset] on. */
    fun connect(url: String, offset: Long): HttpURLConnection
}
