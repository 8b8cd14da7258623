/*
 * Checks the home tab of MainActivity: a link pasted from the clipboard is fetched from a
 * LocalServer, and the page decides which sheet opens. A page carrying video addresses opens the
 * download sheet tagged "fragment_info", with the parsed VideoDetails in its arguments. A page
 * without them opens the browse sheet, and an empty link only shows a toast. The fetch runs off
 * the main thread, so each test polls with idleUntil for the sheet before reading it.
 */
package com.torvanex.hdsavefrom_fb

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.torvanex.hdsavefrom_fb.activities.MainActivity
import com.torvanex.hdsavefrom_fb.dialog.BrowseBottomSheetDialog
import com.torvanex.hdsavefrom_fb.dialog.DownloadDialog
import com.torvanex.hdsavefrom_fb.model.VideoDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import video.downloader_facebook.HDsavefrom_fb.R

@RunWith(RobolectricTestRunner::class)
class HomeTabTest {

    private fun pasteAndDownload(activity: MainActivity, link: String) {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The link reaches the screen only through the clipboard and the paste button.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", link))
        activity.findViewById<View>(R.id.btnPaste).performClick()
        activity.findViewById<View>(R.id.btnDownload).performClick()
    }

    @Test
    fun aPageWithVideoLinksOpensTheDownloadSheetWithBothChoices() {
        // A mutable map, because the page must name the server's own port, which is known only
        // once the server exists. Each request looks its path up anew, so a route added after
        // start is served.
        val routes = HashMap<String, Pair<Int, ByteArray>>()
        LocalServer(routes).use { server ->
            // the sheet loads the preview image, so it is served here too
            val image = server.url("/p.jpg")
            routes["/watch"] = 200 to """<meta property="og:image" content="$image?a=1&amp;b=2" />
                <script>{"video_id":"4242","playable_url":"https:\/\/video.example.com\/sd.mp4?x=1\u0026y=2",
                "playable_url_quality_hd":"https:\/\/video.example.com\/hd.mp4"}</script>""".toByteArray()
            val activity = startMain()
            pasteAndDownload(activity, server.url("/watch"))
            idleUntil { activity.supportFragmentManager.findFragmentByTag("fragment_info") != null }
            val sheet = activity.supportFragmentManager.findFragmentByTag("fragment_info") as DownloadDialog
            val details = sheet.requireArguments().getParcelable<VideoDetails>(VideoDetails.getVideoDetailsKey())!!
            assertEquals("https://video.example.com/sd.mp4?x=1&y=2", details.videoUrl)
            assertEquals("https://video.example.com/hd.mp4", details.hdUrl)
            assertEquals("$image?a=1&b=2", details.thumbnailUrl)
            // The sheet's views are filled after the fragment is added, so the looper runs once
            // more before they are checked.
            idle()
            assertEquals(View.VISIBLE, sheet.requireView().findViewById<View>(R.id.layout_sd_button).visibility)
            assertEquals(View.VISIBLE, sheet.requireView().findViewById<View>(R.id.layout_hd_button).visibility)
            // The title shown is the page's video_id value.
            assertEquals("4242", sheet.requireView().findViewById<android.widget.TextView>(R.id.textViewTitle).text.toString())
        }
    }

    @Test
    fun aPageWithoutVideoOpensTheBrowseSheetWhichMovesToTheBrowser() {
        LocalServer(mapOf("/plain" to (200 to "<html>nothing here</html>".toByteArray()))).use { server ->
            val activity = startMain()
            pasteAndDownload(activity, server.url("/plain"))
            idleUntil { activity.supportFragmentManager.fragments.any { it is BrowseBottomSheetDialog } }
            val sheet = activity.supportFragmentManager.fragments.filterIsInstance<BrowseBottomSheetDialog>().single()
            idle()
            sheet.requireView().findViewById<View>(R.id.btnBrowse).performClick()
            // Browse switches the pager to page 2.
            assertEquals(2, MainActivity.getBinding()!!.viewPager.currentItem)
        }
    }

    @Test
    fun anEmptyLinkFetchesNothing() {
        val activity = startMain()
        activity.findViewById<View>(R.id.btnDownload).performClick()
        // Moves the looper clock on by 500 ms so that any posted work has run before the test
        // checks that no sheet appeared.
        idle(500)
        assertEquals("Paste a video link first", ShadowToast.getTextOfLatestToast())
        assertNull(activity.supportFragmentManager.findFragmentByTag("fragment_info"))
    }
}
