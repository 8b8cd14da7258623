// Stand-in for the download manager's core library, which no registry serves: written for this app
// from its calls. A byte range of a download; this manager fetches each download as one block.
package com.tonyodev.fetch2core

/**
 * Fetch's DownloadBlock is an interface that also has block position and start byte.
 */
data class DownloadBlock(val downloadId: Int, val downloadedBytes: Long, val endByte: Long)
