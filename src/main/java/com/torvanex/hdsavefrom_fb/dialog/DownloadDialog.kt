/*
 * Shows a bottom sheet for one VideoDetails passed in the arguments, with its thumbnail, a title
 * and HD, SD and watch choices, then either opens VideoPlayerActivity or downloads the chosen URL
 * through Fetch. onCreateView builds the Fetch client, fills the views and wires the buttons. The
 * download button checks storage permission by API level before calling startDownload, which
 * builds a destination Uri, enqueues the request, checks its status once and registers a listener
 * that closes the sheet when a download starts. selectedOption is shared state: the option buttons
 * set it and the download button reads it at tap time. onPause removes the listener.
 */
package com.torvanex.hdsavefrom_fb.dialog

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.torvanex.hdsavefrom_fb.activities.MainActivity
import com.torvanex.hdsavefrom_fb.activities.VideoPlayerActivity
import com.torvanex.hdsavefrom_fb.binding.DialogDownloadBinding
import com.torvanex.hdsavefrom_fb.model.VideoDetails
import com.torvanex.hdsavefrom_fb.model.VideoQuality
import com.torvanex.hdsavefrom_fb.util.MediaStorageUtil
import com.torvanex.hdsavefrom_fb.util.RegexUtil
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.HttpUrlConnectionDownloader
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.Status
import com.tonyodev.fetch2core.DownloadBlock
import com.tonyodev.fetch2core.Downloader
import video.downloader_facebook.HDsavefrom_fb.R
import java.io.File

class DownloadDialog : BottomSheetDialogFragment() {
    /**
     * Set in onCreateView and read with !! everywhere else, so every method touching the views
     * must run after onCreateView.
     */
    private var binding: DialogDownloadBinding? = null
    /**
     * Created in onCreateView; startDownload, registerFetchListener and onPause all assume it is
     * already set.
     */
    private var fetch: Fetch? = null
    /**
     * Holds the listener currently added to fetch, so it can be removed before a new one is added
     * and again in onPause.
     */
    private var fetchListener: FetchListener? = null
    /**
     * Null when the arguments carry no VideoDetails; onCreateView then hides the download button,
     * so the handler's videoInfo!! reads are not reached from that button.
     */
    private var videoInfo: VideoDetails? = null
    /**
     * Starts as SD, so a tap on download with no choice made takes videoUrl.
     */
    var selectedOption: VideoQuality = VideoQuality.SD

    /**
     * The sheet can't be closed by an outside tap or by cancelling, so it closes only through the
     * dismiss calls in dismissDialogSafely and resetPagerAndDismiss. requestFeature is called
     * here, before any content is set on the window.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.window!!.setWindowAnimations(R.style.DialogAnimation)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = DialogDownloadBinding.inflate(inflater, container, false)
        val root = binding!!.root
        // The dialog already exists here because DialogFragment creates it before the view; this
        // sets a different animation style from the one set in onCreateDialog.
        dialog!!.window!!.let { window ->
            window.attributes?.windowAnimations = R.style.DialogPrivateAnimation
        }

        // Setup Fetch
        val fetchConfiguration = FetchConfiguration.Builder(requireContext())
            .setDownloadConcurrentLimit(3)
            .setAutoRetryMaxAttempts(5)
            .setHttpDownloader(
                HttpUrlConnectionDownloader(
                    HttpUrlConnectionDownloader.HttpUrlConnectionPreferences(),
                    Downloader.FileDownloaderType.PARALLEL
                )
            )
            .build()
        // The configuration allows at most 3 downloads at once, retries a failed one up to 5 times
        // and uses the parallel HttpURLConnection downloader.
        fetch = Fetch.getInstance(fetchConfiguration)

        // Handle arguments
        requireArguments().let { bundle ->
            videoInfo = bundle.getParcelable<VideoDetails>(VideoDetails.getVideoDetailsKey())
            videoInfo?.let {
                // Highlights the initial SD choice, but only when VideoDetails is present.
                updateOptionBackgrounds(selectedOption)

                // Handle thumbnail
                if (it.thumbnailUrl.isNotEmpty()) {
                    // With a thumbnail URL, the image and the play icon both show and Glide loads
                    // the image scaled to fit inside the view; without one, both are removed from
                    // the layout.
                    binding!!.thumbImage.visibility = View.VISIBLE
                    binding!!.imgVideoPlayIcon.visibility = View.VISIBLE
                    Glide.with(requireContext())
                        .load(it.thumbnailUrl)
                        .centerInside()
                        .into(binding!!.thumbImage)
                } else {
                    binding!!.thumbImage.visibility = View.GONE
                    binding!!.imgVideoPlayIcon.visibility = View.GONE
                }

                // Handle SD/HD availability
                if (it.hdUrl.isEmpty())
                    // HD downloads hdUrl, so an empty hdUrl hides the HD choice.
                    binding!!.layoutHdButton.visibility = View.GONE // No HD source

                if (it.videoUrl.isEmpty())
                    // SD downloads videoUrl, so an empty one hides the SD choice; the watch choice
                    // stays visible in every case.
                    binding!!.layoutSdButton.visibility = View.GONE // No SD source

                // Handle videoId display
                if (it.videoId.isEmpty())
                    // An empty videoId falls back to the generic video_found string as the title.
                    binding!!.textViewTitle.setText(R.string.video_found)
                else
                    binding!!.textViewTitle.text = it.videoId
            } ?: run {
                // Without VideoDetails there is nothing to download or play, so the download
                // button and the play icon are hidden.
                binding!!.btnDownload.visibility = View.GONE
                binding!!.imgVideoPlayIcon.visibility = View.GONE
            }
        }


        // Setup download button
        binding!!.btnDownload.setOnClickListener {
            // Watching streams the SD videoUrl in VideoPlayerActivity and needs no storage
            // permission, since nothing is written.
            if (selectedOption == VideoQuality.WATCH){
                val intent = Intent(activity, VideoPlayerActivity::class.java)
                intent.putExtra("video", videoInfo!!.videoUrl)
                intent.putExtra("title", "testttt")
                requireActivity().startActivity(intent)
            }
            else{
                // On API 23 to 28 WRITE_EXTERNAL_STORAGE is a runtime permission. When it is
                // missing, this tap only requests it with code 112 and starts nothing; a later tap
                // with the grant starts the download.
                if (Build.VERSION.SDK_INT in Build.VERSION_CODES.M..Build.VERSION_CODES.P
                ) {
                    if (ContextCompat.checkSelfPermission(
                            requireActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        ActivityCompat.requestPermissions(
                            requireActivity(),
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            112
                        )
                    } else {
                        // Only SD maps to videoUrl; any other option reaching here (HD) downloads
                        // hdUrl.
                        if (selectedOption == VideoQuality.SD) {
                            startDownload(videoInfo!!.videoUrl)
                        } else {
                            startDownload(videoInfo!!.hdUrl)
                        }
                    }
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    // From API 33 on the read permission can no longer be granted, and the
                    // download needs none; below that a missing grant is requested as above.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2 || ContextCompat.checkSelfPermission(
                            requireContext(),
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        // Reached on API 29 and above once the permission check passes; the URL is
                        // picked by selectedOption exactly as in the branch above.
                        if (selectedOption == VideoQuality.SD) {
                            startDownload(videoInfo!!.videoUrl)
                        } else {
                            startDownload(videoInfo!!.hdUrl)
                        }
                    } else {
                        ActivityCompat.requestPermissions(
                            requireActivity(),
                            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                            112
                        )
                    }
                } else {
                    // Covers API levels below 23, where storage permission is granted at install,
                    // so the download starts at once.
                    if (selectedOption == VideoQuality.SD) {
                        startDownload(videoInfo!!.videoUrl)
                    } else {
                        startDownload(videoInfo!!.hdUrl)
                    }
                }
            }
        }

        // Setup HD/SD/watch option buttons
        binding!!.layoutHdButton?.setOnClickListener {
            // Each option button stores its choice, re-highlights the three buttons and relabels
            // the download button: save for HD and SD, watch for the watch choice.
            selectedOption = VideoQuality.HD
            updateOptionBackgrounds(selectedOption)
            binding!!.btnDownload.text = getString(R.string.savevideo)
        }
        binding!!.layoutSdButton?.setOnClickListener {
            selectedOption = VideoQuality.SD
            updateOptionBackgrounds(selectedOption)
            binding!!.btnDownload.text = getString(R.string.savevideo)
        }
        binding!!.layoutWatchButton?.setOnClickListener {
            selectedOption = VideoQuality.WATCH
            updateOptionBackgrounds(selectedOption)
            Log.e("test","button clicked")
            binding!!.btnDownload.text = getString(R.string.watch_video)

        }

        return root
    }

    /**
     * Exactly one of the three option layouts gets the selected drawable and the other two get the
     * plain one. For example, HD highlights layoutHdButton and resets SD and watch.
     */
    private fun updateOptionBackgrounds(option: VideoQuality) {
        when (option) {
            VideoQuality.SD -> {
                binding!!.layoutSdButton?.background = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.quilty_hdsd_bg_selected
                )
                binding!!.layoutWatchButton?.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.quilty_hdsd_bg)
                binding!!.layoutHdButton?.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.quilty_hdsd_bg)
            }

            VideoQuality.HD -> {
                binding!!.layoutHdButton?.background = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.quilty_hdsd_bg_selected
                )
                binding!!.layoutSdButton?.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.quilty_hdsd_bg)
                binding!!.layoutWatchButton?.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.quilty_hdsd_bg)
            }

            VideoQuality.WATCH -> {
                binding!!.layoutWatchButton?.background = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.quilty_hdsd_bg_selected
                )
                binding!!.layoutHdButton?.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.quilty_hdsd_bg)
                binding!!.layoutSdButton?.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.quilty_hdsd_bg)
            }
        }
    }

    /**
     * Downloads url into the download folder; the file name comes from matching url against a
     * pattern for a final slash followed by the text after it. Any failure is recorded to
     * Crashlytics, hides the progress bar and shows a toast.
     */
    private fun startDownload(url: String) {
        try {
            val path = MediaStorageUtil.getDownloadFolder(requireContext())
            val name = RegexUtil.findMatch(url, "/([^/]+)$")
            val file = path + File.separator + name

            // The progress bar shows before anything can fail, which is why both catch blocks hide
            // it again.
            binding!!.mprogress.visibility = View.VISIBLE
            val fileUri =
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
                    context?.let { MediaStorageUtil.createMediaStoreUri(it, name, "video/mp4", ".mp4") }
                else Uri.parse("file://$file")
            try {
                // A null Uri (no context, or none created) throws here and lands in the inner
                // catch, which tells the user.
                val request = Request(url, fileUri!!).apply {
                    // High priority, and any network type is allowed, including metered ones.
                    priority = Priority.HIGH
                    networkType = NetworkType.ALL
                }
                requireActivity().applicationContext
                // No success or error callbacks are passed, so the outcome is read only through
                // getDownload and the listener below.
                fetch!!.enqueue(
                    request,
                    null,
                    null,
                )

                // Media scan for older devices
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    fileUri.let { uri ->
                        MediaScannerConnection.scanFile(
                            context,
                            arrayOf(File(uri.path!!).absolutePath),
                            null
                        ) { scannedPath: String, scannedUri: Uri ->
                            Log.i("ExternalStorage", "Scanned $scannedPath")
                            Log.i("ExternalStorage", "-> uri=$scannedUri")
                        }
                    }
                }


                // Reads one snapshot of the request's state by id. COMPLETED shows a toast,
                // returns the pager to page 0 and closes the sheet; FAILED with FILE_NOT_FOUND
                // shows a message; DOWNLOADING shows a started toast. Any other status, such as
                // QUEUED, shows nothing.
                fetch!!.getDownload(request.id) { download ->
                    if (download != null) {
                        Log.e("NOMI", download.status.toString())
                        Log.e("NOMI", download.error.toString())
                        // Guards against a lookup result whose id differs from this request's.
                        if (download.id == request.id) {
                            if (download.status == Status.COMPLETED) {
                                Toast.makeText(
                                    requireActivity(),
                                    "Download COMPLETED",
                                    Toast.LENGTH_SHORT
                                )
                                    .show()

                                resetPagerAndDismiss()
                            } else if (download.status == Status.FAILED && download.error == Error.FILE_NOT_FOUND) {
                                Toast.makeText(
                                    requireActivity(),
                                    "File was delete from sd card or internal storage.",
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            } else if (download.status == Status.DOWNLOADING) {
                                Toast.makeText(
                                    requireActivity(),
                                    "Downloading Started...",
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                        }
                    }
                }
                // Called after every successful enqueue, so the listener is in place for the new
                // download's start event.
                registerFetchListener()
            } catch (e: Exception) {
                // The inner catch covers building and enqueuing the request, including a null
                // destination Uri.
                FirebaseCrashlytics.getInstance().recordException(e)
                binding!!.mprogress.visibility = View.GONE
                Toast.makeText(requireActivity(), "Download Failed : ${e.message}", Toast.LENGTH_SHORT).show()
            }

        } catch (e: Exception) {
            // The outer catch covers failures before the request exists: the folder lookup, the
            // name match and the Uri creation.
            FirebaseCrashlytics.getInstance().recordException(e)
            binding!!.mprogress.visibility = View.GONE
            Toast.makeText(
                requireActivity(),
                "Download Failed : ${e.message}",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Builds a listener that reacts only to onStarted, by closing the sheet; every other event is
     * ignored. onStarted does not compare the download's id with any request.
     */
    private fun registerFetchListener() {
        val listener = object : FetchListener {
            override fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int) {
                dismissDialogSafely()
            }

            override fun onQueued(download: Download, waitingOnNetwork: Boolean) {}

            override fun onWaitingNetwork(download: Download) {}


            override fun onAdded(download: Download) {}

            override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {
            }

            override fun onCompleted(download: Download) {}

            override fun onError(download: Download, error: Error, throwable: Throwable?) {
            }

            override fun onPaused(download: Download) {}

            override fun onResumed(download: Download) {}

            override fun onCancelled(download: Download) {}

            override fun onRemoved(download: Download) {}

            override fun onDeleted(download: Download) {}

            override fun onDownloadBlockUpdated(download: Download, downloadBlock: DownloadBlock, totalBlocks: Int) {
            }


        }

        // A second tap replaces the listener of the first.
        this.fetchListener?.let { this.fetch!!.removeListener(it) }
        this.fetchListener = listener
        this.fetch!!.addListener(listener)

    }

    /**
     * Does nothing when the dialog is gone. With no "class" argument or an empty one it also
     * resets the pager; with a non-empty one, or with no arguments at all, it only dismisses. Any
     * exception falls back to a plain dismiss.
     */
    private fun dismissDialogSafely() {
        if (dialog != null) {
            try {
                if (arguments != null) {
                    val classString =
                        requireArguments().getString("class", "")

                    if (classString.isEmpty()) {
                        resetPagerAndDismiss()
                        return
                    }
                    else {
                        dialog!!.dismiss()
                        return
                    }
                }
                dialog!!.dismiss()
            } catch (e: Exception) {
                dialog!!.dismiss()
            }
        }
    }


    private fun resetPagerAndDismiss() {
        // getBinding may return null, and then the pager is left as it is but the sheet still
        // closes.
        val viewPager = MainActivity.getBinding()?.viewPager
        viewPager?.currentItem = 0
        dialog!!.dismiss()
    }


    override fun onStart() {
        super.onStart()
        dialog?.let {
            // Runs on every start: the sheet takes the full screen width and its height wraps the
            // content.
            it.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun onPause() {
        super.onPause()
        // After a pause onStarted no longer closes the sheet, and nothing re-adds the listener on
        // resume; only a new download tap registers one again.
        if (fetch != null && fetchListener != null) {
            fetch!!.removeListener(fetchListener!!)
        }
    }

    companion object
}
