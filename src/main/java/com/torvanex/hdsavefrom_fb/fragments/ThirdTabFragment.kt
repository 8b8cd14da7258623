/*
 * Runs an in-app mobile Facebook browser in which the user taps an inline video, and hands that
 * video's mp4 address to DownloadDialog. onCreateView shows a start panel and sets up the WebView
 * and a banner. Its button swaps to the browser panel and turns off MainActivity's back handling,
 * so onBack can return to the start panel. Page hooks inject scripts that make inline videos call
 * getData through the mJava bridge. getData runs on the bridge thread, checks the host recorded by
 * the page callbacks, stores the url and posts showDownloadResult to the UI thread.
 */
package com.torvanex.hdsavefrom_fb.fragments

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.torvanex.hdsavefrom_fb.activities.MainActivity
import com.torvanex.hdsavefrom_fb.ads.BannerAds
import com.torvanex.hdsavefrom_fb.binding.FragmentGotoBinding
import com.torvanex.hdsavefrom_fb.dialog.DownloadDialog
import com.torvanex.hdsavefrom_fb.model.VideoDetails
import video.downloader_facebook.HDsavefrom_fb.R

class ThirdTabFragment : Fragment(), MainActivity.BackPressListener {

    /**
     * Set in onCreateView, and every binding!! below relies on that. This class never resets it to
     * null.
     */
    var binding: FragmentGotoBinding? = null
        private set
    /**
     * Holds the last mp4 address received and stays empty until one arrives. A later call without
     * an mp4 address leaves the old value in place.
     */
    private var videoUrl: String = ""
    /**
     * Written by WebViewClient callbacks on the UI thread and read in getData on the bridge
     * thread, hence volatile.
     */
    @Volatile
    private var pageHost: String? = null

    /**
     * Example: "m.facebook.com" and "FACEBOOK.COM" pass, while "notfacebook.com" fails because the
     * suffix check needs the leading dot.
     */
    private fun isFacebookHost(host: String?): Boolean {
        if (host == null) return false
        return host.equals("facebook.com", ignoreCase = true) ||
                host.endsWith(".facebook.com", ignoreCase = true)
    }

    private fun setupWebView() {
        val webView = binding!!.webView
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.pluginState = WebSettings.PluginState.ON
        webSettings.displayZoomControls = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.domStorageEnabled = true
        // Exposes this fragment to page scripts as mJava. Only methods marked JavascriptInterface,
        // here getData, can be called from JavaScript.
        webView.addJavascriptInterface(this, "mJava")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        // Back keys that reach the WebView go to onWebKeyPressed first, which consumes them while
        // there is history to go back through.
        webView.setOnKeyListener { view: View, keyCode: Int, keyEvent: KeyEvent ->
            this.onWebKeyPressed(
                view,
                keyCode,
                keyEvent
            )
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Reads the WebView's current url, not the one passed in. Progress runs from 0 to
                // 100, matching the bar's max set in onCreateView.
                val curLoadingUrl = binding!!.webView.url
                binding!!.mprogress.progress = newProgress
                // While a URL containing this marker loads, the WebView is hidden and scrolled
                // back to the top; it shows again once the load is complete.
                if (curLoadingUrl != null && curLoadingUrl.contains("/stories.php?aftercursorr") && newProgress < 100) {
                    binding!!.webView.visibility = View.INVISIBLE
                    binding!!.webView.scrollTo(0, 0)
                } else {
                    binding!!.webView.visibility = View.VISIBLE
                }
            }
        }
        webView.webViewClient = object : WebViewClient() {
            // Runs for every resource the page loads, so these scripts are injected many times.
            // Deleting data-sigil after patching keeps an element from being patched twice.
            override fun onLoadResource(view: WebView, url: String) {
                // Makes inline videos clickable so their source is passed to getData
                binding!!.webView.loadUrl("javascript:(function prepareVideo() { var el = document.querySelectorAll('div[data-sigil]');for(var i=0;i<el.length; i++){var sigil = el[i].dataset.sigil;if(sigil.indexOf('inlineVideo') > -1){delete el[i].dataset.sigil;console.log(i);var jsonData = JSON.parse(el[i].dataset.store);el[i].setAttribute('onClick', 'mJava.getData(\"'+jsonData['src']+'\");');}}})()")
                // Replaces window.onscroll on each injection. On every scroll the handler removes
                // each video element and, where its parent has no image yet, adds a 68-pixel
                // absolute image placed from the next sibling's size. For example, a 400 by 300
                // sibling puts it at left 180, top 130. e only counts scroll events.
                binding!!.webView.loadUrl(
                    "javascript: var e = 0;\n" +
                            "                    window.onscroll = function() {\n" +
                            "                        var ij = document.querySelectorAll(\"video\");\n" +
                            "                        for (var f = 0; f < ij.length; f++) {\n" +
                            "                            if ((ij[f].parentNode.querySelectorAll(\"img\")).length == 0) {\n" +
                            "                                var nextimageWidth = ij[f].nextSibling.style.width;\n" +
                            "                                var nextImageHeight = ij[f].nextSibling.style.height;\n" +
                            "                                var Nxtimgwd = parseInt(nextimageWidth, 10);\n" +
                            "                                var Nxtimghght = parseInt(nextImageHeight, 10);\n" +
                            "                                var DOM_img = document.createElement(\"img\");\n" +
                            "                                DOM_img.height = \"68\";\n" +
                            "                                DOM_img.width = \"68\";\n" +
                            "                                DOM_img.style.top = (Nxtimghght / 2 - 20) + \"px\";\n" +
                            "                                DOM_img.style.left = (Nxtimgwd / 2 - 20) + \"px\";\n" +
                            "                                DOM_img.style.position = \"absolute\";\n" +
                            "                                DOM_img.src = \"https://image.ibb.co/kobwsk/one.png\";\n" +
                            "                                ij[f].parentNode.appendChild(DOM_img);\n" +
                            "                            }\n" +
                            "                            ij[f].remove();\n" +
                            "                        }\n" +
                            "                        e++;\n" +
                            "                    };"
                )
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Records the host as a load begins, so getData can reject calls made while a page
                // off Facebook is loading.
                pageHost = Uri.parse(url).host
            }

            override fun onPageFinished(view: WebView, url: String) {
                // Set again so the host matches the url the load finished on.
                pageHost = Uri.parse(url).host
                binding!!.mprogress.visibility = View.GONE
                // Applies the same patch as onLoadResource once the page has finished loading. The
                // line above also hides the progress bar that the url override showed.
                binding!!.webView.loadUrl("javascript:(function() { var el = document.querySelectorAll('div[data-sigil]');for(var i=0;i<el.length; i++){var sigil = el[i].dataset.sigil;if(sigil.indexOf('inlineVideo') > -1){delete el[i].dataset.sigil;var jsonData = JSON.parse(el[i].dataset.store);el[i].setAttribute('onClick', 'mJava.getData(\"'+jsonData['src']+'\");');}}})()")
            }

            // Keeps every link inside this WebView instead of an outside browser, and shows the
            // progress bar again for the new load.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                binding!!.mprogress.visibility = View.VISIBLE
                view.loadUrl(url)
                return true
            }
        }
        webView.loadUrl("https://m.facebook.com/")
    }

    /**
     * Returns true to consume the key. With no history it returns false, so the event continues to
     * the usual back handling.
     */
    private fun onWebKeyPressed(view: View, keyCode: Int, keyEvent: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (binding!!.webView.canGoBack()) {
                // One press sends a down and an up event; only the down goes back.
                if (keyEvent.action == KeyEvent.ACTION_DOWN) binding!!.webView.goBack()
                return true
            }
        }
        return false
    }

    /**
     * Builds a VideoDetails holding only the url, with an empty thumbnail and id, and passes this
     * class's simple name under the key "class". An empty url shows a toast instead.
     */
    private fun showDownloadResult() {
        if (videoUrl.isNotEmpty()) {
            val fm = requireActivity().supportFragmentManager
            val fragment = DownloadDialog()
            val bundle = Bundle()
            val videoDetails = VideoDetails()
            videoDetails.videoUrl = videoUrl
            videoDetails.thumbnailUrl = ""
            videoDetails.videoId = ""
            bundle.putString(
                "class",
                ThirdTabFragment::class.java.simpleName
            )
            bundle.putParcelable(VideoDetails.getVideoDetailsKey(), videoDetails)
            fragment.arguments = bundle
            fragment.show(fm, "fragment_info")
        } else {
            Toast.makeText(
                context,
                "There is No results try again with new Link!",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    private fun onGoToFacebookClicked(fragment: ThirdTabFragment, view: View) {
        // Turned back on in onBack and in onDestroy, so it stays off only while the browser panel
        // shows.
        MainActivity.setBackHandlerEnabled(false)
        fragment.binding!!.gotoFbPart.visibility = View.GONE
        fragment.binding!!.browseFacebookpart.visibility = View.VISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Here you register your Fragment class as listener
        (requireActivity() as MainActivity).setBackPressListener(this)
    }

    override fun onBack() {
        // handling onBackPress Fragment wise
        if (binding!!.browseFacebookpart.visibility == View.VISIBLE) {
            binding!!.gotoFbPart.visibility = View.VISIBLE
            binding!!.browseFacebookpart.visibility = View.GONE
            MainActivity.setBackHandlerEnabled(true)
        }
    }

    /**
     * If the fragment is detached, activity is null and nothing is shown, though the url has
     * already been stored.
     */
    @JavascriptInterface
    fun getData(pathvideo: String) {
        // Any host off facebook.com is ignored, including a null host before the first load
        // starts.
        if (!isFacebookHost(pageHost)) {
            return
        }
        if (pathvideo.contains(".mp4")) {
            videoUrl = pathvideo
        }
        // Called on the WebView's bridge thread; the toast and the sheet need the UI thread.
        activity?.runOnUiThread { showDownloadResult() }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentGotoBinding.inflate(inflater, container, false)
        val view = binding!!.root
        // Any exception during setup is only printed, so the view is still returned, possibly with
        // the WebView only partly configured.
        try {
            binding!!.browseFacebookpart.visibility = View.GONE
            binding!!.gotoFbPart.visibility = View.VISIBLE
            view.findViewById<View>(R.id.gotoFacebookButton).setOnClickListener {
                onGoToFacebookClicked(
                    this,
                    it
                )
            }
            binding!!.mprogress.progress = 0
            binding!!.mprogress.max = 100
            setupWebView()
            // Places the banner in the unitads container, using the home banner id from resources.
            BannerAds.showFacebookBanner(
                getString(R.string.admob_banner_home_id),
                activity,
                binding!!.unitads
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Restores back handling in case the fragment is destroyed while the browser panel is
        // showing.
        MainActivity.setBackHandlerEnabled(true)
    }
}
