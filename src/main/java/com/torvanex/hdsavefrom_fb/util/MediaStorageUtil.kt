/*
 * Helps decide where downloaded videos are saved and formats dates for display.
 * createMediaStoreUri inserts a new video row into MediaStore under Movies/<app folder> and
 * returns its content URI. getDownloadFolder instead returns a plain filesystem path that varies
 * by Android version, creating the folder on Q and older. Both take the folder name from the same
 * string resource.
 */
package com.torvanex.hdsavefrom_fb.util

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.format.DateFormat

import java.io.File
import java.io.IOException

import video.downloader_facebook.HDsavefrom_fb.R

object MediaStorageUtil {

    //Date in "dd/MM/yyyy"
    fun formatDate(value: Long): String {
        // The value is epoch milliseconds, shown as day/month/year in the device's default time
        // zone.
        return DateFormat.format("dd/MM/yyyy", value).toString()
    }

    /**
     * Any mediaType other than "video/mp4" returns null without touching MediaStore; for mp4 it
     * returns the new row's URI or throws IOException when insert gives null.
     */
    @Throws(IOException::class)
    fun createMediaStoreUri(
        context: Context,
        name: String,
        mediaType: String,
        fileExt: String
    ): Uri? {
        val resolver = context.contentResolver
        var videoUri: Uri? = null
        when (mediaType) {
            "video/mp4" -> {
                val videoContentValues = ContentValues()

                videoContentValues.put(MediaStore.Video.Media.DISPLAY_NAME, "$name.$fileExt")
                videoContentValues.put(
                    MediaStore.Video.Media.MIME_TYPE,
                    mediaType
                )
                // RELATIVE_PATH is a MediaStore column only from API 29, so this branch expects
                // Android Q or newer.
                videoContentValues.put(
                    MediaStore.Video.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_MOVIES + File.separator + context.resources.getString(R.string.foldername)
                )

                videoUri =
                    resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoContentValues)

                videoUri?.let { uri ->
                    return videoUri
                } ?: throw IOException("Failed to create new MediaStore record.")
            }
        }
        return videoUri
    }

    fun getDownloadFolder(context: Context): String {
        val downloadFolderPath: String
        when {
            // Above Q the path is only built as text under primary shared storage,
            // Movies/<folder>, and no directory is created here.
            Build.VERSION.SDK_INT > Build.VERSION_CODES.Q -> {
                downloadFolderPath = "/storage/emulated/0/" +
                        Environment.DIRECTORY_MOVIES + "/" + context.resources.getString(R.string.foldername)
            }
            // On Q the app-specific external Movies directory is used, and mkdirs creates any
            // missing parents too.
            Build.VERSION.SDK_INT == Build.VERSION_CODES.Q -> {
                val downloadDir = File(
                    context.getExternalFilesDir(Environment.DIRECTORY_MOVIES),
                    context.resources.getString(R.string.foldername)
                )

                if (!downloadDir.exists()) {
                    downloadDir.mkdirs()
                }

                downloadFolderPath = downloadDir.absolutePath
            }
            else -> {
                // Before Q the folder sits at the root of external storage; mkdir creates only the
                // last segment, so the parent must already exist.
                downloadFolderPath = Environment.getExternalStorageDirectory()
                    .toString() + File.separator + context.resources.getString(R.string.foldername)
                val file = File(downloadFolderPath)
                if (!file.exists()) {
                    file.mkdir()
                }
            }
        }

        return downloadFolderPath
    }

}
