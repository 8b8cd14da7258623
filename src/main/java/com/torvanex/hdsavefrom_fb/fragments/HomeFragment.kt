package com.torvanex.hdsavefrom_fb.fragments

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.torvanex.hdsavefrom_fb.activities.MainActivity
import com.torvanex.hdsavefrom_fb.ads.BannerAds
import com.torvanex.hdsavefrom_fb.binding.FragmentHomeDownloadBinding
import com.torvanex.hdsavefrom_fb.dialog.BrowseBottomSheetDialog
import com.torvanex.hdsavefrom_fb.dialog.DownloadDialog
import com.torvanex.hdsavefrom_fb.dialog.ProgressDialog
import com.torvanex.hdsavefrom_fb.model.RequestManager
import com.torvanex.hdsavefrom_fb.model.VideoDetails
import com.torvanex.hdsavefrom_fb.util.RegexUtil
import video.downloader_facebook.HDsavefrom_fb.R

/**
 * The paste-a-link tab: fetches the page at the pasted link and offers the videos found in it.
 */
class HomeFragment : Fragment() {

    var binding: FragmentHomeDownloadBinding? = null
        private set

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentHomeDownloadBinding.inflate(inflater, container, false)
        binding!!.btnPaste.setOnClickListener { pasteLink() }
        binding!!.btnDownload.setOnClickListener { fetchPage() }
        BannerAds.loadBanner(getString(R.string.admob_banner_home_id), requireActivity(), binding!!.unitads)
        return binding!!.root
    }

    private fun pasteLink() {
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = clipboard.primaryClip
        val text = if (clip != null && clip.itemCount > 0) clip.getItemAt(0).coerceToText(context) else null
        if (text.isNullOrBlank()) {
            Toast.makeText(context, "The clipboard holds no link", Toast.LENGTH_SHORT).show()
        } else {
            binding!!.editTextUrl.setText(text.toString().trim())
        }
    }

    private fun fetchPage() {
        val url = binding!!.editTextUrl.text.toString().trim()
        if (url.isEmpty()) {
            Toast.makeText(context, "Paste a video link first", Toast.LENGTH_SHORT).show()
            return
        }
        MainActivity.getInterstitialAd()?.show(requireActivity())
        val progressDialog = ProgressDialog(requireContext())
        progressDialog.setMessageText(getString(R.string.loading))
        progressDialog.show()
        val request = StringRequest(Request.Method.GET, url, { page ->
            progressDialog.dismiss()
            if (isAdded) showVideos(page, url)
        }, { error ->
            progressDialog.dismiss()
            Toast.makeText(context, "Could not load the link: " + error.message, Toast.LENGTH_LONG).show()
        })
        RequestManager.getInstance(requireContext()).addToRequestQueue(request)
    }

    /**
     * Takes the SD and HD links, the preview image and the video id from the page's markup and
     * opens the download sheet, or the browse sheet when the page holds no video link.
     */
    private fun showVideos(page: String, url: String) {
        val videoDetails = VideoDetails()
        videoDetails.videoUrl = findValue(page, "playable_url", "sd_src")
        videoDetails.hdUrl = findValue(page, "playable_url_quality_hd", "hd_src")
        videoDetails.thumbnailUrl = RegexUtil.findMatch(page, "(?<=<meta property=\"og:image\" content=\")[^\"]+")
            .replace("&amp;", "&")
        videoDetails.videoId = RegexUtil.findMatch(page, "(?<=\"video_id\":\")[0-9]+")
            .ifEmpty { RegexUtil.findMatch(url, "(?<=/videos/)[0-9]+") }
        videoDetails.extension = "mp4"
        val fm = requireActivity().supportFragmentManager
        if (videoDetails.videoUrl.isEmpty() && videoDetails.hdUrl.isEmpty()) {
            BrowseBottomSheetDialog().show(fm, "fragment_browse")
            return
        }
        val bundle = Bundle()
        bundle.putString("class", HomeFragment::class.java.simpleName)
        bundle.putParcelable(VideoDetails.getVideoDetailsKey(), videoDetails)
        val fragment = DownloadDialog()
        fragment.arguments = bundle
        fragment.show(fm, "fragment_info")
    }

    // The first of the JSON string fields named by keys, with its escapes undone
    private fun findValue(page: String, vararg keys: String): String {
        for (key in keys) {
            val value = RegexUtil.findMatch(page, "(?<=\"$key\":\")[^\"]+")
            if (value.isNotEmpty()) {
                return Regex("\\\\u([0-9a-fA-F]{4})").replace(value) { it.groupValues[1].toInt(16).toChar().toString() }
                    .replace("\\/", "/")
            }
        }
        return ""
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
