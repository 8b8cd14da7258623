package com.torvanex.hdsavefrom_fb.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

/**
 * Opens the system share sheet for a text or for a downloaded video file.
 */
class ShareHelper {

    companion object Instance {

        fun shareText(text: String, context: Context) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, text)
            context.startActivity(Intent.createChooser(intent, null))
        }

        /**
         * The file goes out as a content Uri of the app's FileProvider, readable by the app the
         * user picks.
         */
        fun shareFile(path: String, activity: Activity) {
            val uri = FileProvider.getUriForFile(activity, activity.packageName + ".provider", File(path))
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "video/*"
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            activity.startActivity(Intent.createChooser(intent, null))
        }
    }
}
