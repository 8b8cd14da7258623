package com.torvanex.hdsavefrom_fb

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.Status
import com.tonyodev.fetch2core.DownloadBlock
import com.torvanex.hdsavefrom_fb.activities.MainActivity
import com.torvanex.hdsavefrom_fb.dialog.DownloadDialog
import com.torvanex.hdsavefrom_fb.model.VideoDetails
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import video.downloader_facebook.HDsavefrom_fb.R
import java.io.File

/** Stands for the MediaStore provider, which Robolectric lacks: each record is a file. */
class TestMediaProvider : ContentProvider() {
    val files = HashMap<Uri, File>()
    var inserted: ContentValues? = null
    var refuse = false
    override fun onCreate() = true
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        inserted = values
        if (refuse) return null
        val record = ContentUris.withAppendedId(uri, files.size + 1L)
        files[record] = File.createTempFile("media", ".mp4")
        return record
    }
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(files[uri]!!, ParcelFileDescriptor.parseMode(mode))
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = if (files.remove(uri)?.delete() == true) 1 else 0
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) = null
    override fun getType(uri: Uri) = null
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
}

/** Records what the download manager tells its listeners. */
class RecordingListener : FetchListener {
    val events = ArrayList<Pair<String, Download>>()
    fun has(event: String) = events.any { it.first == event }
    override fun onAdded(download: Download) { events.add("added" to download) }
    override fun onQueued(download: Download, waitingOnNetwork: Boolean) { events.add("queued" to download) }
    override fun onWaitingNetwork(download: Download) {}
    override fun onCompleted(download: Download) { events.add("completed" to download) }
    override fun onError(download: Download, error: Error, throwable: Throwable?) { events.add("error" to download) }
    override fun onDownloadBlockUpdated(download: Download, downloadBlock: DownloadBlock, totalBlocks: Int) {}
    override fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int) { events.add("started" to download) }
    override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {}
    override fun onPaused(download: Download) { events.add("paused" to download) }
    override fun onResumed(download: Download) { events.add("resumed" to download) }
    override fun onCancelled(download: Download) {}
    override fun onRemoved(download: Download) {}
    override fun onDeleted(download: Download) { events.add("deleted" to download) }
}

fun fetch(): Fetch = Fetch.getInstance(FetchConfiguration.Builder(app).build())

@RunWith(RobolectricTestRunner::class)
class DownloadTest {

    private fun download(activity: MainActivity, url: String): RecordingListener {
        // No storage permission: on API 35 it cannot be granted, and the download needs none
        val details = VideoDetails()
        details.videoUrl = url
        val sheet = DownloadDialog()
        sheet.arguments = Bundle().apply { putParcelable(VideoDetails.getVideoDetailsKey(), details); putString("class", "test") }
        sheet.show(activity.supportFragmentManager, "fragment_info")
        idle()
        val listener = RecordingListener()
        fetch().addListener(listener)
        sheet.requireView().findViewById<android.view.View>(R.id.btnDownload).performClick()
        return listener
    }

    @Test
    fun theSheetDownloadsTheVideoIntoItsMediaStoreRecord() {
        val media = Robolectric.setupContentProvider(TestMediaProvider::class.java, "media")
        val body = ByteArray(300_000) { (it % 251).toByte() }
        LocalServer(mapOf("/clip.mp4" to (200 to body))).use { server ->
            val listener = download(startMain(), server.url("/clip.mp4"))
            idleUntil { listener.has("completed") }
            val done = listener.events.last { it.first == "completed" }.second
            assertEquals(body.size.toLong(), done.total)
            assertEquals(100, done.progress)
            assertArrayEquals(body, media.files.values.single().readBytes())
            assertEquals("video/mp4", media.inserted!!.getAsString(MediaStore.Video.Media.MIME_TYPE))
            assertEquals(listOf("added", "queued", "started"), listener.events.map { it.first }.take(3))
        }
    }

    @Test
    fun aMissingVideoEndsFailedWithAnError() {
        Robolectric.setupContentProvider(TestMediaProvider::class.java, "media")
        LocalServer(mapOf()).use { server ->
            val listener = download(startMain(), server.url("/gone.mp4"))
            idleUntil { listener.has("error") }
            val failed = listener.events.last { it.first == "error" }.second
            assertEquals(Status.FAILED, failed.status)
            assertEquals(Error.REQUEST_NOT_SUCCESSFUL, failed.error)
            var stored: Download? = null
            fetch().getDownload(failed.id) { stored = it }
            idle()
            assertEquals(Status.FAILED, stored!!.status)
        }
    }

    @Test
    fun anOldDatabaseIsUpgradedToVersionSeven() {
        val path = app.getDatabasePath("fetch2.db")
        path.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(path, null).use { db ->
            db.execSQL("CREATE TABLE requests (_id INTEGER PRIMARY KEY NOT NULL, _url TEXT NOT NULL, _file TEXT NOT NULL, " +
                    "_priority INTEGER NOT NULL DEFAULT 0, _network_type INTEGER NOT NULL DEFAULT 0, " +
                    "_written_bytes INTEGER NOT NULL DEFAULT 0, _total_bytes INTEGER NOT NULL DEFAULT -1, " +
                    "_status INTEGER NOT NULL DEFAULT 0, _error INTEGER NOT NULL DEFAULT 0, _created INTEGER NOT NULL DEFAULT 0)")
            db.execSQL("INSERT INTO requests (_id, _url, _file, _status) VALUES (5, 'http://127.0.0.1/a.mp4', 'file:///a.mp4', ?)", arrayOf(Status.PAUSED.ordinal))
            db.version = 1
        }
        var downloads: List<Download>? = null
        fetch().getDownloads { downloads = it }
        idle()
        assertEquals(Status.PAUSED, downloads!!.single().status)
        SQLiteDatabase.openDatabase(path.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            assertEquals(7, db.version)
            db.rawQuery("SELECT _tag, _enqueue_action, _identifier, _download_on_enqueue, _extras, " +
                    "_auto_retry_max_attempts, _auto_retry_attempts FROM requests", null).use { c ->
                c.moveToFirst()
                assertEquals(true, c.isNull(0))
                assertEquals(listOf("0", "0", "1", "{}", "0", "0"), (1..6).map { c.getString(it) })
            }
        }
    }
}
