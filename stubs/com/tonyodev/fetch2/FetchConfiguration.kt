// Stand-in for the download manager, which no registry serves: written for this app from its calls.
package com.tonyodev.fetch2

import android.content.Context
import com.tonyodev.fetch2core.Downloader

class FetchConfiguration private constructor(
    val appContext: Context,
    val concurrentLimit: Int,
    val autoRetryMaxAttempts: Int,
    val httpDownloader: Downloader
) {
    /**
     * Offers only the settings this app uses, while Fetch's builder has many more, such as
     * setNamespace.
     */
    class Builder(context: Context) {
        private val appContext = context.applicationContext
        private var concurrentLimit = 1
        private var autoRetryMaxAttempts = 0
        private var httpDownloader: Downloader = HttpUrlConnectionDownloader()

        fun setDownloadConcurrentLimit(limit: Int) = apply { concurrentLimit = limit }

        fun setAutoRetryMaxAttempts(attempts: Int) = apply { autoRetryMaxAttempts = attempts }

        fun setHttpDownloader(downloader: Downloader) = apply { httpDownloader = downloader }

        fun build() = FetchConfiguration(appContext, concurrentLimit, autoRetryMaxAttempts, httpDownloader)
    }
}
