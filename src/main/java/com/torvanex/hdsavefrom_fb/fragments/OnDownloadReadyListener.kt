package com.torvanex.hdsavefrom_fb.fragments

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.Status
import com.torvanex.hdsavefrom_fb.activities.MainActivity
import com.torvanex.hdsavefrom_fb.activities.VideoPlayerActivity
import com.torvanex.hdsavefrom_fb.adapter.VideoListAdapter
import com.torvanex.hdsavefrom_fb.model.DownloadFile
import com.torvanex.hdsavefrom_fb.util.MediaStorageUtil
import video.downloader_facebook.HDsavefrom_fb.R
import java.io.File
import java.util.Locale

/**
 * The downloads tab: the video files in the download folder, then the downloads that have not
 * completed yet. VideoListAdapter calls onDownloadReady when one of them completes.
 */
class OnDownloadReadyListener : Fragment() {

    private var adapter: VideoListAdapter? = null
    private var fetch: Fetch? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val list = inflater.inflate(R.layout.fragment_downloads, container, false) as RecyclerView
        list.layoutManager = LinearLayoutManager(context)
        adapter = VideoListAdapter(requireActivity(), ArrayList(), this, object : VideoListAdapter.OnItemClickListener {
            override fun onItemClick(filePath: String?, position: Int) {
                playVideo(filePath)
            }
        })
        list.adapter = adapter
        fetch = Fetch.getInstance(FetchConfiguration.Builder(requireContext()).build())
        return list
    }

    override fun onResume() {
        super.onResume()
        loadItems()
    }

    fun onDownloadReady() {
        loadItems()
    }

    private fun loadItems() {
        val items = ArrayList<Any>()
        val files = File(MediaStorageUtil.getDownloadFolder(requireContext())).listFiles() ?: arrayOf()
        for (file in files.sortedByDescending { it.lastModified() }) {
            if (file.isFile && file.extension.lowercase(Locale.ENGLISH) in VIDEO_EXTENSIONS) {
                items.add(DownloadFile(file.absolutePath, file.nameWithoutExtension, file.lastModified(), durationText(file)))
            }
        }
        fetch!!.getDownloads { downloads ->
            items.addAll(downloads.filter { it.status != Status.COMPLETED })
            adapter?.replaceItems(items)
        }
    }

    private fun durationText(file: File): String {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(file.absolutePath)
            val millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: return ""
            String.format(Locale.ENGLISH, "%d:%02d", millis / 60000, millis / 1000 % 60)
        } catch (e: Exception) {
            ""
        } finally {
            retriever.release()
        }
    }

    private fun playVideo(filePath: String?) {
        MainActivity.getVideoInterstitialAd()?.show(requireActivity())
        val intent = Intent(activity, VideoPlayerActivity::class.java)
        intent.putExtra("video", filePath)
        startActivity(intent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter?.let { fetch?.removeListener(it) }
        adapter = null
    }

    companion object {
        private val VIDEO_EXTENSIONS = setOf("mp4", "webm", "mkv", "3gp", "mov", "avi", "m4v", "flv", "mpg", "mpeg")
    }
}
