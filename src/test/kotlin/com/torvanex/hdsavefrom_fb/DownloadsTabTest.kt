/*
 * Drives the downloads tab, pager page 1 of MainActivity, under Robolectric. Files written into
 * the app's download folder, and Fetch downloads served by a LocalServer, must show up as rows,
 * and each row's menu and pause button must act on that file or download. Every test starts from
 * an emptied folder and opens the tab through openTab. It then lays the RecyclerView out by hand
 * through row before reading any row. Fetch state is read back through stored, whose callback
 * lands only while the main looper runs, so each check first idles or polls with idleUntil.
 */
package com.torvanex.hdsavefrom_fb

import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.Status
import com.torvanex.hdsavefrom_fb.activities.MainActivity
import com.torvanex.hdsavefrom_fb.activities.VideoPlayerActivity
import com.torvanex.hdsavefrom_fb.adapter.VideoListAdapter
import com.torvanex.hdsavefrom_fb.util.MediaStorageUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import video.downloader_facebook.HDsavefrom_fb.R
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadsTabTest {
    /**
     * Set fresh before each test; every test writes its files here so that they are listed as
     * rows.
     */
    private lateinit var folder: File

    @Before
    fun makeFolder() {
        // Under Robolectric the app's download folder is a path on this machine
        folder = File(MediaStorageUtil.getDownloadFolder(app))
        // Emptying the folder first keeps files left by an earlier test from adding rows, and
        // mkdirs then recreates the path the tab lists.
        folder.deleteRecursively()
        folder.mkdirs()
    }

    @After
    fun removeFolder() {
        folder.deleteRecursively()
    }

    private fun openTab(): Pair<MainActivity, RecyclerView> {
        val activity = startMain()
        // Page 1 of the pager is the downloads tab; the idle lets it create its view and load the
        // list before the RecyclerView is looked up.
        MainActivity.getBinding()!!.viewPager.currentItem = 1
        idle()
        return activity to activity.findViewById(R.id.downloads_list)
    }

    private fun RecyclerView.row(i: Int): View {
        // Robolectric lays out no views by itself, so findViewHolderForAdapterPosition would
        // return null. Measuring to 320 by 2000 pixels and laying out binds enough rows for these
        // tests, which read at most three.
        measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 320, 2000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun menuEntry(list: RecyclerView, id: Int) {
        // Always acts on row 0: its menu button opens a dialog, and the entry is clicked in the
        // latest dialog shown.
        list.row(0).findViewById<View>(R.id.menu).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun aVideoFileShowsAsARowWithItsNameAndSize() {
        File(folder, "holiday.mp4").writeBytes(ByteArray(2048))
        // Only the video file is expected to become a row and the text file is left out, so the
        // count must be 1.
        File(folder, "notes.txt").writeText("not a video")
        val (_, list) = openTab()
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("holiday.mp4", list.row(0).text(R.id.title))
        // 2048 bytes are expected as 2KB, that is 2048 / 1024 = 2.
        assertEquals("2KB", list.row(0).text(R.id.txtSize))
    }

    @Test
    fun deleteRemovesTheRowAndItsFile() {
        val file = File(folder, "holiday.mp4").apply { writeBytes(ByteArray(10)) }
        val (_, list) = openTab()
        menuEntry(list, R.id.menu_delete)
        // Both the file on disk and its row must be gone.
        assertFalse(file.exists())
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun playOpensThePlayerWithTheFile() {
        val file = File(folder, "holiday.mp4").apply { writeBytes(ByteArray(10)) }
        val (activity, list) = openTab()
        menuEntry(list, R.id.menu_play)
        // Play starts another activity rather than playing in the tab, and nextStartedActivity
        // hands that intent back.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, intent.component!!.className)
        assertEquals(file.absolutePath, intent.getStringExtra("video"))
    }

    @Test
    fun shareHandsTheFileOutThroughTheAppsProvider() {
        File(folder, "holiday.mp4").writeBytes(ByteArray(10))
        val (activity, list) = openTab()
        menuEntry(list, R.id.menu_share)
        // Share starts a chooser, so the actual send intent is the one wrapped in its
        // EXTRA_INTENT.
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!
        val uri = shared.getParcelableExtra<Uri>(android.content.Intent.EXTRA_STREAM)!!
        assertEquals(app.packageName + ".provider", uri.authority)
        // Reading the whole stream through the content resolver proves that the URI reaches the
        // 10-byte file, not only that it has the right authority.
        assertEquals(10, app.contentResolver.openInputStream(uri)!!.use { it.readBytes().size })
    }

    private fun stored(id: Int): Download {
        var download: Download? = null
        // The callback runs only while the main looper is driven, hence the idle before the value
        // is read; an unknown id makes the !! throw.
        fetch().getDownload(id) { download = it }
        idle()
        return download!!
    }

    /** Queues [url] into [file] and, once bytes arrive, comes back to the tab. */
    private fun downloadShownInTab(url: String, file: File): Pair<Request, RecyclerView> {
        val (_, list) = openTab()
        val request = Request(url, Uri.fromFile(file))
        fetch().enqueue(request, null, null)
        // Waits until Fetch has stored some bytes, so the download is running when the tab lists
        // it; a slow LocalServer sends only half the body, so it stays unfinished.
        idleUntil { stored(request.id).downloaded > 0 }
        // Leaving the tab and coming back makes it list again, now with the running download in
        // it.
        MainActivity.getBinding()!!.viewPager.currentItem = 0
        idle()
        MainActivity.getBinding()!!.viewPager.currentItem = 1
        return request to list
    }

    @Test
    fun aRunningDownloadShowsAsARowThatPausesAndResumes() {
        // 400_000 bytes on a slow server: 200_000 arrive and the rest is held until the server
        // closes, so the download is still running for the pause and resume clicks.
        LocalServer(mapOf("/big.mp4" to (200 to ByteArray(400_000))), slow = true).use { server ->
            val (request, list) = downloadShownInTab(server.url("/big.mp4"), File(app.cacheDir, "big.mp4"))
            // Polls until the single row shows its progress layout, which marks it as a running
            // download rather than a file.
            idleUntil { list.adapter!!.itemCount == 1 && list.row(0).findViewById<View>(R.id.layoutProgress).visibility == View.VISIBLE }
            assertTrue(list.row(0).text(R.id.title).startsWith("big.mp4"))
            list.row(0).findViewById<View>(R.id.downloadPauseResImg).performClick()
            idle()
            // Pause must reach Fetch, checked through its stored status, and the row's type text
            // must switch to the paused string.
            assertEquals(Status.PAUSED, stored(request.id).status)
            assertEquals(app.getString(R.string.paused), list.row(0).text(R.id.txtType))
            list.row(0).findViewById<View>(R.id.downloadPauseResImg).performClick()
            idle()
            // After the second click the stored status must have left PAUSED.
            assertNotEquals(Status.PAUSED, stored(request.id).status)
        }
    }

    @Test
    fun aCallbackAfterTheListChangedLeavesOtherRowsAlone() {
        File(folder, "holiday.mp4").writeBytes(ByteArray(10))
        val (_, list) = openTab()
        // Both requests go to a local address that the test expects to fail; the wait below holds
        // until Fetch marks each one FAILED.
        val requests = listOf("one", "two").map { Request("http://127.0.0.1:9/$it.mp4", Uri.fromFile(File(app.cacheDir, "$it.mp4"))) }
        requests.forEach { fetch().enqueue(it, null, null) }
        idleUntil { requests.all { stored(it.id).status == Status.FAILED } }
        MainActivity.getBinding()!!.viewPager.currentItem = 0
        idle()
        MainActivity.getBinding()!!.viewPager.currentItem = 1
        // One file row plus two failed downloads make three rows.
        idleUntil { list.adapter!!.itemCount == 3 }
        // Laying out through row 2 binds all three holders at their current positions before the
        // list is changed under them.
        list.row(2)
        // the file row goes, and both downloads move up a row before they are bound again
        var downloads: List<Download> = listOf()
        fetch().getDownloads { downloads = it }
        idle()
        (list.adapter as VideoListAdapter).replaceItems(ArrayList(downloads))
        // onPaused is called for each download only after the list has shifted, and both download
        // titles must then be in rows 0 and 1, so neither callback may write into another item's
        // row.
        downloads.forEach { (list.adapter as VideoListAdapter).onPaused(it) }
        assertEquals(setOf("one.mp4.mp4", "two.mp4.mp4"), setOf(list.row(0).text(R.id.title), list.row(1).text(R.id.title)))
    }

    @Test
    fun aCompletedDownloadReloadsTheList() {
        // 5000 bytes, slow: 2500 are written and the rest is held until finish, so the download
        // can be seen running first.
        LocalServer(mapOf("/new.mp4" to (200 to ByteArray(5000))), slow = true).use { server ->
            val (_, list) = downloadShownInTab(server.url("/new.mp4"), File(folder, "new.mp4"))
            // the part written so far is a file of the folder too, listed before the download
            idleUntil { list.adapter!!.itemCount == 2 && list.row(1).findViewById<View>(R.id.layoutProgress).visibility == View.VISIBLE }
            // Lets the held half go so that Fetch completes the download.
            server.finish()
            // Once complete, only the file row remains, and its 5000 bytes show as 4.9KB (5000 /
            // 1024 = 4.88, one decimal).
            idleUntil { list.adapter!!.itemCount == 1 && list.row(0).text(R.id.txtSize) == "4.9KB" }
            // A finished file row shows the play image.
            assertTrue(list.row(0).findViewById<View>(R.id.img_play).visibility == View.VISIBLE)
        }
    }
}
