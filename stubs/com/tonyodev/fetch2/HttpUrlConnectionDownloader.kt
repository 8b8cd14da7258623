// Stand-in for the download manager, which no registry serves: written for this app from its calls.
// Reads each download over one HttpURLConnection, whatever the FileDownloaderType asked for.
package com.tonyodev.fetch2

import com.tonyodev.fetch2core.Downloader
import java.net.HttpURLConnection
import java.net.URL

class HttpUrlConnectionDownloader(
    private val preferences: HttpUrlConnectionPreferences = HttpUrlConnectionPreferences(),
    val fileDownloaderType: Downloader.FileDownloaderType = Downloader.FileDownloaderType.SEQUENTIAL
) : Downloader {

    class HttpUrlConnectionPreferences {
        var connectTimeout = 20_000
        var readTimeout = 20_000
    }

    /**
     * Fetch's Downloader has no connect() and works through execute() instead, taking a
     * ServerRequest and returning a Response.
     */
    override fun connect(url: String, offset: Long): HttpURLConnection {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = preferences.connectTimeout
        connection.readTimeout = preferences.readTimeout
        if (offset > 0) connection.setRequestProperty("Range", "bytes=$offset-")
        return connection
    }
}
