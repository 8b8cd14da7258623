/*
 * Wraps an AlertDialog around a custom loading layout whose message text can be changed after
 * construction.
 */
package com.torvanex.hdsavefrom_fb.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import video.downloader_facebook.HDsavefrom_fb.R

class ProgressDialog(context: Context) : AlertDialog(context) {
    private val messageView: TextView

    init {
        val inflater = LayoutInflater.from(context)
        // Inflated with no parent because the AlertDialog attaches it through setView.
        val view = inflater.inflate(R.layout.layout_loading_dialog, null)
        messageView = view.findViewById(R.id.message)
        setView(view)
    }

    fun setMessageText(message: CharSequence?) {
        messageView.text = message.toString()
    }
}
