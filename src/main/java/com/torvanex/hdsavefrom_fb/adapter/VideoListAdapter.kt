/*
 * Shows a RecyclerView list that mixes saved video files (DownloadFile) with Fetch downloads
 * (Download), and keeps the download rows in step with Fetch callbacks. The adapter registers
 * itself as a FetchListener when it is built. Each callback looks up the row by download id,
 * stores the new Download snapshot in items and asks for a rebind, and onBindViewHolder then picks
 * the row's look from that snapshot's status. Row buttons work the other way: the pause/resume
 * button reads the icon it currently shows to decide whether to pause, resume or retry through the
 * same Fetch instance, and a bottom sheet menu shares, deletes or plays a row. positionHolders
 * links the two directions, so any change that shifts rows has to clear it and rebind.
 */
package com.torvanex.hdsavefrom_fb.adapter

import android.app.Activity
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.torvanex.hdsavefrom_fb.fragments.OnDownloadReadyListener
import com.torvanex.hdsavefrom_fb.model.DownloadFile
import com.torvanex.hdsavefrom_fb.util.MediaStorageUtil
import com.torvanex.hdsavefrom_fb.util.RegexUtil
import com.torvanex.hdsavefrom_fb.util.ShareHelper
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.crashlytics.FirebaseCrashlytics

import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.Status
import com.tonyodev.fetch2core.DownloadBlock

import java.io.File
import java.text.DecimalFormat
import kotlin.math.log10
import kotlin.math.pow

import video.downloader_facebook.HDsavefrom_fb.R

/**
 * Each row holds either a DownloadFile or a Download, and every bind branch, callback and click
 * handler checks the type before casting. Callbacks find their row by id through positionHolders.
 */
class VideoListAdapter(activity: FragmentActivity, list: ArrayList<Any>?, onDownloadReadyListener: OnDownloadReadyListener?, onItemClickListener: OnItemClickListener) : RecyclerView.Adapter<VideoListAdapter.ViewHolder>(), FetchListener {
    /**
     * Context for Glide, drawables, colors, strings, toasts and the bottom sheet dialog; it is
     * held as Activity while the constructor takes a FragmentActivity.
     */
    private val activity: Activity
    /**
     * The list must not be null, because !! throws. positionHolders is emptied with the old list
     * and filled again as the new rows are bound.
     */
    fun replaceItems(list: ArrayList<Any>?) {
        items.clear()
        // Old ids are dropped before the new rows go in, so no callback can resolve to a position
        // from the earlier list.
        positionHolders.clear()
        items.addAll(list!!)
        notifyDataSetChanged()
    }

    /**
     * Row data shared by binding, the Fetch callbacks and the click handlers; callbacks replace
     * Download entries in place by index, while deletes remove entries and shift the rest.
     */
    private val items = ArrayList<Any>()
    /**
     * Maps download id to adapter position. It is filled only when a Download row is bound, so
     * callbacks for rows never bound resolve to -1 and are ignored.
     */
    private val positionHolders = HashMap<Int, Int>()
    /**
     * Optional; called from onCompleted when a bound download row finishes.
     */
    private val listener: OnDownloadReadyListener?
    private val fetch: Fetch
    private val onItemClickListener: OnItemClickListener

    /**
     * Receives the file path and adapter position when a DownloadFile row's thumbnail or play menu
     * item is chosen.
     */
    interface OnItemClickListener {
        fun onItemClick(filePath: String?, position: Int)
    }

    /**
     * The constructor list must be non-null because of !!. The adapter becomes a listener here, so
     * callbacks can arrive before any Download row is bound; findPosition returns -1 for those
     * until a bind records the id.
     */
    init {
        items.addAll(list!!)
        this.activity = activity
        listener = onDownloadReadyListener
        val fetchConfiguration = FetchConfiguration.Builder(this.activity).build()
        fetch = Fetch.getInstance(fetchConfiguration)
        fetch.addListener(this)
        this.onItemClickListener = onItemClickListener
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Every row uses the same layout whatever its type; the bind code shows or hides parts of
        // it.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.my_videos_view, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (items.size < 1 && position >= items.size) {
            return
        }
        if (items[position] is DownloadFile) {
            try {
                // File rows hide the progress views and show play and duration, undoing what a
                // recycled download row may have left visible.
                holder.progressBar.visibility = View.GONE
                holder.progressLayout.visibility = View.GONE
                holder.playButton.visibility = View.VISIBLE
                holder.durationView.visibility = View.VISIBLE
                val file = items[position] as DownloadFile
                val videoFile = File(file.filePath)
                holder.durationView.text = file.videoTime
                holder.typeView.text = MediaStorageUtil.formatDate(file.date)
                refreshItemView(file, holder)
                setTruncatedTitle(holder.titleView, file.fileName)
                // A name longer than 16 chars keeps its first 15 and gets the dot_mp4 string
                // appended, so a 20-char name shows 15 chars plus the suffix, while a 16-char name
                // is kept whole.
                if (file.fileName.length > 16) {
                    holder.titleView.text = String.format("%s%s", file.fileName.substring(0, 15), activity.getString(R.string.dot_mp4))
                } else {
                    holder.titleView.text = String.format("%s%s", file.fileName, activity.getString(R.string.dot_mp4))
                }
                // Only a path that is not a directory and ends in one of the listed video
                // extensions gets a Glide thumbnail and a size here; for other paths sizeView and
                // thumbnailView are not set in this branch.
                if (!videoFile.isDirectory) {
                    if (RegexUtil.findMatch(file.filePath, "((\\.mp4|\\.webm|\\.ogg|\\.mpK|\\.avi|\\.mkv|\\.flv|\\.mpg|\\.wmv|\\.vob|\\.ogv|\\.mov|\\.qt|\\.rm|\\.rmvb\\.|\\.asf|\\.m4p|\\.m4v|\\.mp2|\\.mpeg|\\.mpe|\\.mpv|\\.m2v|\\.3gp|\\.f4p|\\.f4a|\\.f4b|\\.f4v)$)").length > 0) {
                        try {
                            Glide.with(activity).load(videoFile).placeholder(R.drawable.iconplayer).centerCrop().into(holder.thumbnailView)
                        } catch (e: Exception) {
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                        // Size comes from the file's length on disk.
                        holder.sizeView.text = formatSize(videoFile.length())
                    }
                    Log.e("LoadedFiles", videoFile.toString())
                }
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        } else if (items[position] is Download) {
            try {
                val downloadItem = items[position] as Download
                // Recording id to position here is what lets the Fetch callbacks find this row
                // later; each bind refreshes the mapping.
                positionHolders[downloadItem.getId()] = position
                // Same 16/15 title rule as file rows, applied to the last url segment.
                if (getFileNameFromUrl(downloadItem).length > 16) {
                    holder.titleView.text = String.format("%s%s", getFileNameFromUrl(downloadItem).substring(0, 15), activity.getString(R.string.dot_mp4))
                } else {
                    holder.titleView.text = String.format("%s%s", getFileNameFromUrl(downloadItem), activity.getString(R.string.dot_mp4))
                }
                holder.durationView.visibility = View.GONE
                holder.playButton.visibility = View.GONE
                // Shows the total expected bytes; formatSize gives "0" when the total is zero or
                // negative.
                holder.sizeView.text = formatSize(downloadItem.total)
                holder.thumbnailView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.private_video_banner))
                // Status picks the row's look. COMPLETED and any other status reach the empty
                // branch and leave the progress and status views untouched.
                when (downloadItem.status) {
                    Status.PAUSED -> {
                        showPausedState(downloadItem, holder)
                        Log.e("VideoListAdapter", "onBindViewHolder PAUSED")
                    }
                    Status.DOWNLOADING -> {
                        showDownloadingState(downloadItem, holder)
                        Log.e("VideoListAdapter", "onBindViewHolder DOWNLOADING")
                    }
                    Status.QUEUED -> {
                        showQueuedState(downloadItem, holder)
                        Log.e("VideoListAdapter", "onBindViewHolder QUEUED")
                    }
                    Status.FAILED -> showFailedState(downloadItem, holder)
                    else -> {

                    }
                }
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    // Last path segment of the url, without the query string
    private fun getFileNameFromUrl(download: Download): String {
        val url = download.getUrl()
        val beginIndex = url.lastIndexOf("/") + 1
        val lastSegment = url.substring(beginIndex)
        val index = lastSegment.indexOf("?")
        return if (index < 0) lastSegment else lastSegment.substring(0, index)
    }

    /**
     * Queued rows hide progress and show the waiting text in yellow.
     */
    private fun showQueuedState(download: Download, holder: ViewHolder) {
        holder.progressLayout.visibility = View.GONE
        holder.typeView.visibility = View.VISIBLE
        holder.typeView.setText(R.string.waiting)
        holder.typeView.setTextColor(ContextCompat.getColor(activity, R.color.yellow))
    }

    /**
     * The refresh icon set here is what getDownloadState later reads as state 2, so the next tap
     * on the button retries.
     */
    private fun showFailedState(download: Download, holder: ViewHolder) {
        holder.typeView.visibility = View.VISIBLE
        holder.typeView.setText(R.string.failed)
        holder.typeView.setTextColor(ContextCompat.getColor(activity, R.color.playing_red))
        holder.progressLayout.visibility = View.VISIBLE
        holder.progressBar.visibility = View.VISIBLE
        holder.progressBar.progress = download.progress
        holder.pauseResumeButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_refresh))
    }

    /**
     * The pause icon set here makes the next tap on the button pause the download (state 0).
     */
    private fun showDownloadingState(download: Download, holder: ViewHolder) {
        holder.progressLayout.visibility = View.VISIBLE
        holder.progressBar.visibility = View.VISIBLE
        holder.pauseResumeButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_action_pause_circle_outline))
        holder.typeView.setTextColor(ContextCompat.getColor(activity, R.color.year))
        updateProgress(download, holder)
    }

    /**
     * The download icon set here makes the next tap on the button resume the download (state 1).
     */
    private fun showPausedState(download: Download, holder: ViewHolder) {
        holder.pauseResumeButton.visibility = View.VISIBLE
        holder.progressLayout.visibility = View.VISIBLE
        holder.progressBar.visibility = View.VISIBLE
        holder.progressBar.progress = download.progress
        holder.typeView.setText(R.string.paused)
        holder.typeView.setTextColor(ContextCompat.getColor(activity, R.color.yellow))
        holder.pauseResumeButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_action_file_download))
    }

    private fun updateProgress(download: Download, holder: ViewHolder) {
        holder.progressBar.progress = download.progress
        // typeView is replaced only once download.total reaches 1,000,000. Below that value it keeps
        // its earlier text.
        if (download.total >= 1000000) {
            holder.typeView.text = formatSize(download.downloaded)
        }
    }

    /**
     * Passes the title through RegexUtil.findMatch with a pattern for a run of non-dot chars, and
     * when that result is longer than 24 chars, passes it again through a pattern for its first 25
     * chars.
     */
    private fun setTruncatedTitle(titleView: TextView, title: String) {
        if (RegexUtil.findMatch(title, "(((?!\\.).)*)").length > 24) {
            titleView.text = RegexUtil.findMatch(RegexUtil.findMatch(title, "(((?!\\.).)*)"), "(^([\\w\\W]{25}))")
        } else {
            titleView.text = RegexUtil.findMatch(title, "(((?!\\.).)*)")
        }
    }

    /**
     * Clears isSelected on every DownloadFile and rebinds the whole list; Download rows carry no
     * selection.
     */
    fun clearSelection(position: Int) {
        for (item in items) {
            if (item is DownloadFile) {
                item.isSelected = false
            }
        }
        notifyDataSetChanged()
    }

    private fun refreshItemView(downloadFile: DownloadFile, holder: ViewHolder) {
        downloadFile.isSelected
    }

    /**
     * Returns the position stored at bind time, or -1 for an id that was never bound or was
     * cleared by replaceItems or a delete. Every caller also checks the range and the row type
     * before using the result.
     */
    private fun findPosition(id: Int): Int {
        try {
            if (positionHolders.containsKey(id)) {
                return positionHolders[id]!!
            }
        } catch (e: NullPointerException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        return -1
    }

    override fun onAdded(download: Download) {
    }

    /**
     * Only notifies the listener; the stored Download is not replaced here.
     */
    override fun onCompleted(download: Download) {
        try {
            val position = findPosition(download.getId())
            if (position != -1 && position < items.size && items[position] is Download && listener != null) {
                listener.onDownloadReady()
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun onWaitingNetwork(download: Download) {}

    override fun onDownloadBlockUpdated(download: Download, downloadBlock: DownloadBlock, totalBlocks: Int) {}

    /**
     * Progress events rebind only while the snapshot says DOWNLOADING. The new snapshot replaces
     * the old one, so the rebind shows the current progress and bytes.
     */
    override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {
        try {
            val position = findPosition(download.getId())
            if (position != -1 && position < items.size && items[position] is Download && download.status === Status.DOWNLOADING) {
                items[position] = download
                notifyItemChanged(position)
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Stores the failed snapshot so the rebind goes through showFailedState, then shows a toast
     * with the error.
     */
    override fun onError(download: Download, error: Error, throwable: Throwable?) {
        try {
            val position = findPosition(download.getId())
            if (position != -1 && position < items.size && items[position] is Download) {
                items[position] = download
                notifyItemChanged(position)
                Toast.makeText(activity, "Error :$error", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun onCancelled(download: Download) {}

    /**
     * Storing the QUEUED snapshot makes the rebind go through showQueuedState.
     */
    override fun onQueued(download: Download, waitingOnNetwork: Boolean) {
        val position = findPosition(download.getId())
        if (position != -1 && position < items.size && items[position] is Download) {
            items[position] = download
            notifyItemChanged(position)
        }
    }

    override fun onStarted(download: Download, downloadBlocks: MutableList<out DownloadBlock>, totalBlocks: Int) {}

    /**
     * Storing the PAUSED snapshot makes the rebind go through showPausedState.
     */
    override fun onPaused(download: Download) {
        val position = findPosition(download.getId())
        if (position != -1 && position < items.size && items[position] is Download) {
            items[position] = download
            notifyItemChanged(position)
        }
    }

    /**
     * A resumed download is rebound with its new status, which picks the matching state branch.
     */
    override fun onResumed(download: Download) {
        try {
            val position = findPosition(download.getId())
            if (position != -1 && position < items.size && items[position] is Download) {
                items[position] = download
                notifyItemChanged(position)
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun onRemoved(download: Download) {}

    override fun onDeleted(download: Download) {}

    /**
     * A row that is not a DownloadFile fails the cast, which is caught and printed, so the
     * listener is called only for file rows.
     */
    private fun notifyItemClicked(position: Int) {
        var downloadFile: DownloadFile? = null
        try {
            downloadFile = items[position] as DownloadFile
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (downloadFile != null) {
            onItemClickListener.onItemClick(downloadFile.filePath, position)
        }
    }

    /**
     * Leaves exactly one DownloadFile selected. The position must hold a DownloadFile or the cast
     * throws, so callers check the type first; callers also do the rebind.
     */
    private fun selectItem(position: Int) {
        for (item in items) {
            if (item is DownloadFile) {
                item.isSelected = false
            }
        }
        val downloadFile = items[position] as DownloadFile
        downloadFile.isSelected = true
    }

    /**
     * The button's current icon, not the download's status, decides the action: pause on the pause
     * icon, resume on the download icon, retry on anything else. Icon and text change at once,
     * before any Fetch callback, and a later callback rebinds the row from the real status.
     */
    private fun updateStatusIcon(download: Download, imageView: ImageView, textView: TextView) {
        try {
            when (getDownloadState(imageView)) {
                0 -> {
                    imageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_action_file_download))
                    fetch.pause(download.getId())
                    textView.text = activity.getString(R.string.paused)
                    textView.setTextColor(ContextCompat.getColor(activity, R.color.yellow))
                }
                1 -> {
                    imageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_action_pause_circle_outline))
                    fetch.resume(download.getId())
                    textView.setTextColor(ContextCompat.getColor(activity, R.color.grey))
                    // As in updateProgress, the byte count replaces the text only for totals of at
                    // least 1,000,000.
                    if (download.total >= 1000000) textView.text = formatSize(download.downloaded)
                }
                2 -> {
                    imageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_action_pause_circle_outline))
                    fetch.retry(download.getId())
                    textView.setText(R.string.retrying)
                    textView.setTextColor(ContextCompat.getColor(activity, R.color.yellow))
                }
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    // 0 while the pause icon is shown, 1 while the download icon is shown, 2 otherwise
    private fun getDownloadState(imageView: ImageView): Int {
        // Both branches compare the current drawable's constant state with that of a freshly
        // loaded drawable. They differ only in the !! applied to the current drawable's state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val constantState = imageView.getDrawable().getConstantState()
            if (constantState == ContextCompat.getDrawable(activity, R.drawable.ic_action_pause_circle_outline)!!.constantState
            ) {
                return 0
            } else if (constantState == ContextCompat.getDrawable(activity, R.drawable.ic_action_file_download)!!.constantState
            ) {
                return 1
            } else {
                return 2
            }
        } else {
            if (imageView.getDrawable()
                    .getConstantState()!! == ContextCompat.getDrawable(activity, R.drawable.ic_action_pause_circle_outline)!!.constantState
            ) {
                return 0
            } else if (imageView.getDrawable()
                    .getConstantState()!! == ContextCompat.getDrawable(activity, R.drawable.ic_action_file_download)!!.constantState
            ) {
                return 1
            } else {
                return 2
            }
        }
    }

    /**
     * Looks up the row views once and wires the menu, pause/resume and thumbnail clicks. Each
     * handler reads adapterPosition at click time, so it acts on the row's index at that moment,
     * not the index it had when bound.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView
        private val menuView: ImageView
        val thumbnailView: ImageView
        val progressBar: ProgressBar
        val progressLayout: LinearLayout
        val pauseResumeButton: ImageView
        val playButton: ImageView
        val typeView: TextView
        val sizeView: TextView
        val durationView: TextView
        /**
         * Builds a new bottom sheet on each menu tap and wires share, delete and play; each of the
         * three closes the sheet after acting.
         */
        private fun showItemMenu() {
            val bottomSheetDialog = BottomSheetDialog(activity)
            bottomSheetDialog.setContentView(R.layout.buttomsheet_dialog_layou)
            val shareLayout = bottomSheetDialog.findViewById<LinearLayout?>(R.id.menu_share)
            shareLayout?.setOnClickListener(View.OnClickListener {
                var downloadFile: DownloadFile? = null
                // Negative values from adapterPosition skip the share and only close the sheet.
                if (adapterPosition >= 0) {
                    try {
                        downloadFile = items[adapterPosition] as DownloadFile
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (downloadFile != null) {
                        ShareHelper.shareFile(downloadFile.filePath, activity)
                    }
                }
                bottomSheetDialog.setDismissWithAnimation(true)
                bottomSheetDialog.dismiss()
            })
            val deleteLayout = bottomSheetDialog.findViewById<LinearLayout>(R.id.menu_delete)
            if (deleteLayout != null) {
                deleteLayout.setOnClickListener { v: View? ->
                    if (adapterPosition >= 0) {
                        // A file row is removed only if the file exists and its delete succeeds;
                        // otherwise the row stays and the sheet just closes.
                        if (items[adapterPosition] is DownloadFile) {
                            val downloadFile = items[adapterPosition] as DownloadFile
                            val file = File(downloadFile.filePath)
                            if (file.exists()) {
                                if (file.delete()) {
                                    items.removeAt(adapterPosition)
                                    // Every later row has moved up by one, so stale ids are
                                    // dropped and the full rebind records them again.
                                    positionHolders.clear()
                                    notifyDataSetChanged()
                                }
                            }
                        } else if (items[adapterPosition] is Download) {
                            val download = items[adapterPosition] as Download
                            fetch.delete(download.getId())
                            // The download row is removed no matter what fetch.delete does.
                            // The shifted positions are forgotten until notifyDataSetChanged
                            // binds the rows again.
                            items.removeAt(adapterPosition)
                            positionHolders.clear()
                            notifyDataSetChanged()
                        }
                    }
                    bottomSheetDialog.setDismissWithAnimation(true)
                    bottomSheetDialog.dismiss()
                }
            }
            val playLayout = bottomSheetDialog.findViewById<LinearLayout>(R.id.menu_play)
            if (playLayout != null) {
                playLayout.setOnClickListener { v: View? ->
                    if (adapterPosition >= 0) {
                        // Play works like a thumbnail tap and only for file rows.
                        if (items[adapterPosition] is DownloadFile) {
                            notifyItemClicked(adapterPosition)
                            selectItem(adapterPosition)
                            notifyDataSetChanged()
                        }
                    }
                    bottomSheetDialog.setDismissWithAnimation(true)
                    bottomSheetDialog.dismiss()
                }
            }
            bottomSheetDialog.show()
        }

        init {
            titleView = view.findViewById(R.id.title)
            menuView = view.findViewById(R.id.menu)
            thumbnailView = view.findViewById(R.id.imageView)
            progressBar = view.findViewById(R.id.progress_bar)
            progressLayout = view.findViewById(R.id.layoutProgress)
            pauseResumeButton = view.findViewById(R.id.downloadPauseResImg)
            playButton = view.findViewById(R.id.img_play)
            typeView = view.findViewById(R.id.txtType)
            sizeView = view.findViewById(R.id.txtSize)
            durationView = view.findViewById(R.id.txtVideoTime)

            menuView.setOnClickListener(View.OnClickListener {
                showItemMenu()
            })

            pauseResumeButton.setOnClickListener(View.OnClickListener {
                // Skips the tap when the list is empty or the holder no longer has a position.
                if (items.size > 0 && adapterPosition >= 0) {
                    updateStatusIcon(items[adapterPosition] as Download, pauseResumeButton, typeView)
                }
            })

            thumbnailView.setOnClickListener(View.OnClickListener {
                // Only DownloadFile rows respond: the tap reports the path, marks the row selected
                // and rebinds all rows so the selection shows.
                if (adapterPosition != RecyclerView.NO_POSITION && adapterPosition < items.size && items[adapterPosition] is DownloadFile) {
                    notifyItemClicked(adapterPosition)
                    selectItem(adapterPosition)
                    notifyDataSetChanged()
                }
            })
        }
    }

    companion object {
        // Human readable size such as "1.5MB"; "0" for empty sizes
        private fun formatSize(bytes: Long): String {
            // Non-positive sizes return early, because log10 would give -Infinity for zero and NaN
            // for negatives.
            if (bytes <= 0) return "0"
            val units = arrayOf("B", "KB", "MB", "GB", "TB")
            val size = bytes.toDouble()
            // unitIndex is log base 1024 rounded down. For 1,572,864 bytes it is about 2.06, so
            // index 2 gives "1.5MB"; for 1,023 bytes it is index 0, which gives "1,023B".
            val unitIndex = (log10(size) / log10(1024.0)).toInt()
            val df = DecimalFormat("#,##0.#")
            return df.format(size / 1024.0.pow(unitIndex)) + units[unitIndex]
        }
    }
}
