// Stand-in for the download manager, which no registry serves: written for this app from its calls.
// A stored download; listeners get copies, so a row keeps the values of the moment it was told.
package com.tonyodev.fetch2

internal data class DownloadInfo(
    val identifier: Int,
    val address: String,
    val target: String,
    var priority: Priority = Priority.NORMAL,
    var state: Status = Status.NONE,
    var failure: Error = Error.NONE,
    var bytesDone: Long = 0,
    var bytesTotal: Long = -1,
    var autoRetryMaxAttempts: Int = 0,
    var autoRetryAttempts: Int = 0,
    val created: Long = System.currentTimeMillis()
) : Download {
    override fun getId() = identifier
    override fun getUrl() = address
    override fun getFile() = target
    override fun getStatus() = state
    override fun getError() = failure
    override fun getTotal() = bytesTotal
    override fun getDownloaded() = bytesDone
    /**
     * Goes past 100 when more bytes arrive than the total, while Fetch's progress stops at 100.
     */
    override fun getProgress() = if (bytesTotal > 0) (bytesDone * 100 / bytesTotal).toInt() else 0
}
