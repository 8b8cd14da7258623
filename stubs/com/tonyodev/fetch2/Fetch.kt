// Stand-in for the download manager, which no registry serves: written for this app from its calls.
// Every Fetch of one app shares one store, one pool of download threads and one set of listeners,
// so a download queued from one screen is seen and driven from another.
package com.tonyodev.fetch2

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.tonyodev.fetch2.database.FetchDatabase
import com.tonyodev.fetch2core.DownloadBlock
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.HttpURLConnection
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class Fetch private constructor(private val configuration: FetchConfiguration, private val core: Core) {

    /** Stores the request and queues it; [func] gets the request once queued, [func2] an error. */
    fun enqueue(request: Request, func: ((Request) -> Unit)?, func2: ((Error) -> Unit)?) {
        try {
            // The store is read and written on the caller's thread here, in enqueue and the
            // getters alike, while Fetch does this work on a thread of its own.
            core.enqueue(request, configuration)
            func?.let { core.post { it(request) } }
        } catch (e: RuntimeException) {
            // Any failure is reported as FILE_NOT_FOUND, while Fetch reports an error that matches
            // the cause.
            func2?.let { core.post { it(Error.FILE_NOT_FOUND) } }
        }
    }

    fun getDownload(id: Int, callback: (Download?) -> Unit) {
        val download = core.database.get(id)
        core.post { callback(download) }
    }

    fun getDownloads(callback: (List<Download>) -> Unit) {
        val downloads = core.database.getAll()
        core.post { callback(downloads) }
    }

    fun addListener(listener: FetchListener) {
        core.listeners.add(listener)
    }

    fun removeListener(listener: FetchListener) {
        core.listeners.remove(listener)
    }

    fun pause(id: Int) = core.pause(id)

    fun resume(id: Int) = core.resume(id, configuration)

    fun retry(id: Int) = core.retry(id, configuration)

    fun delete(id: Int) = core.delete(id)

    companion object {
        // Progress goes out every 200 ms here, while Fetch lets the configuration set this
        // interval.
        private const val PROGRESS_INTERVAL = 200L
        private var core: Core? = null

        @Synchronized
        fun getInstance(configuration: FetchConfiguration): Fetch {
            var shared = core
            if (shared == null || shared.context !== configuration.appContext) {
                shared = Core(configuration.appContext)
                core = shared
            }
            return Fetch(configuration, shared)
        }
    }

    private class Job(val info: DownloadInfo, val configuration: FetchConfiguration) {
        @Volatile
        var stopped = false

        @Volatile
        var connection: HttpURLConnection? = null

        /** Stops the job; a read waiting on the server ends at once. */
        fun stop() {
            stopped = true
            connection?.disconnect()
        }
    }

    private class Core(val context: Context) {
        /**
         * Rows left QUEUED or DOWNLOADING are not started again when a Core is made, while Fetch
         * picks such downloads up again on start.
         */
        val database = FetchDatabase(context)
        val listeners = CopyOnWriteArraySet<FetchListener>()
        private val handler = Handler(Looper.getMainLooper())
        private val jobs = ConcurrentHashMap<Int, Job>()
        private val lock = Any()
        private val executor = ThreadPoolExecutor(1, Int.MAX_VALUE, 30, TimeUnit.SECONDS, LinkedBlockingQueue()) { runnable ->
            Thread(runnable, "fetch-download").apply { isDaemon = true }
        }

        fun post(action: () -> Unit) {
            handler.post(action)
        }

        private fun notify(info: DownloadInfo, event: (FetchListener, Download) -> Unit) {
            val copy = info.copy()
            handler.post { for (listener in listeners) event(listener, copy) }
        }

        fun enqueue(request: Request, configuration: FetchConfiguration) {
            val info = DownloadInfo(
                request.id, request.url, request.file.toString(), request.priority,
                Status.QUEUED, autoRetryMaxAttempts = configuration.autoRetryMaxAttempts
            )
            synchronized(lock) {
                database.get(request.id)?.let { old ->
                    jobs.remove(old.identifier)?.stop()
                    database.delete(old.identifier)
                    old.state = Status.REMOVED
                    notify(old) { l, d -> l.onRemoved(d) }
                }
                database.save(info)
            }
            notify(info) { l, d -> l.onAdded(d) }
            start(Job(info, configuration))
        }

        private fun start(job: Job) {
            jobs[job.info.identifier] = job
            notify(job.info) { l, d -> l.onQueued(d, false) }
            executor.corePoolSize = job.configuration.concurrentLimit
            // Jobs start in the order they arrive, whatever their priority, while Fetch starts
            // higher-priority downloads first.
            executor.execute { run(job) }
        }

        fun pause(id: Int) {
            synchronized(lock) {
                val info = jobs.remove(id)?.also { it.stop() }?.info ?: return
                info.state = Status.PAUSED
                database.save(info)
                notify(info) { l, d -> l.onPaused(d) }
            }
        }

        fun resume(id: Int, configuration: FetchConfiguration) {
            val info = database.get(id)?.takeIf { it.state == Status.PAUSED } ?: return
            info.state = Status.QUEUED
            database.save(info)
            notify(info) { l, d -> l.onResumed(d) }
            start(Job(info, configuration))
        }

        fun retry(id: Int, configuration: FetchConfiguration) {
            val info = database.get(id)?.takeIf { it.state == Status.FAILED || it.state == Status.CANCELLED } ?: return
            info.state = Status.QUEUED
            info.failure = Error.NONE
            info.autoRetryAttempts = 0
            database.save(info)
            start(Job(info, configuration))
        }

        fun delete(id: Int) {
            val info: DownloadInfo
            synchronized(lock) {
                val job = jobs.remove(id)
                job?.stop()
                info = job?.info ?: database.get(id) ?: return
                database.delete(id)
                if (job != null) {
                    info.state = Status.CANCELLED
                    notify(info) { l, d -> l.onCancelled(d) }
                }
            }
            val uri = Uri.parse(info.target)
            try {
                if (uri.scheme == "content") context.contentResolver.delete(uri, null, null) else File(uri.path!!).delete()
            } catch (e: RuntimeException) {
                // The record is gone already; a file that cannot be removed stays.
            }
            info.state = Status.DELETED
            notify(info) { l, d -> l.onDeleted(d) }
        }

        /** Downloads the job's file, trying again up to the download's retry limit. */
        private fun run(job: Job) {
            val info = job.info
            while (true) {
                synchronized(lock) {
                    if (job.stopped) return
                    info.state = Status.DOWNLOADING
                    database.save(info)
                }
                notify(info) { l, d -> l.onStarted(d, listOf(block(d)), 1) }
                val error = try {
                    transfer(job)
                    null
                } catch (e: FileNotFoundException) {
                    Pair(Error.FILE_NOT_FOUND, e)
                } catch (e: ResponseException) {
                    Pair(Error.REQUEST_NOT_SUCCESSFUL, e)
                } catch (e: IOException) {
                    // All other I/O failures become CONNECTION_FAILED, while Fetch tells causes
                    // apart, such as an unknown host.
                    Pair(Error.CONNECTION_FAILED, e)
                }
                synchronized(lock) {
                    if (job.stopped) return
                    if (error != null && info.autoRetryAttempts < info.autoRetryMaxAttempts) {
                        info.autoRetryAttempts++
                        database.save(info)
                    } else {
                        jobs.remove(info.identifier)
                        info.state = if (error == null) Status.COMPLETED else Status.FAILED
                        info.failure = error?.first ?: Error.NONE
                        database.save(info)
                        if (error == null) notify(info) { l, d -> l.onCompleted(d) }
                        else notify(info) { l, d -> l.onError(d, error.first, error.second) }
                        return
                    }
                }
            }
        }

        /** Copies the body into the download's file, going on from the bytes already there when the server allows it. */
        private fun transfer(job: Job) {
            val info = job.info
            val connection = job.configuration.httpDownloader.connect(info.address, info.bytesDone)
            job.connection = connection
            try {
                val code = connection.responseCode
                if (code !in 200..299) throw ResponseException(code)
                val resumed = code == 206
                if (!resumed) info.bytesDone = 0
                val length = connection.contentLengthLong
                info.bytesTotal = if (length >= 0) info.bytesDone + length else -1
                val started = System.currentTimeMillis()
                val startBytes = info.bytesDone
                var reported = 0L
                openOutput(info.target, resumed).use { output ->
                    connection.inputStream.use { input ->
                        val buffer = ByteArray(16 * 1024)
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            // Written under the lock, so a pause or delete stops the writes at once
                            // and the stored byte count matches the file.
                            val written = synchronized(lock) {
                                if (!job.stopped) {
                                    output.write(buffer, 0, read)
                                    info.bytesDone += read
                                }
                                !job.stopped
                            }
                            if (!written) break
                            val now = System.currentTimeMillis()
                            if (now - reported >= PROGRESS_INTERVAL) {
                                reported = now
                                val perSecond = (info.bytesDone - startBytes) * 1000 / maxOf(1, now - started)
                                val eta = if (info.bytesTotal > 0 && perSecond > 0) (info.bytesTotal - info.bytesDone) * 1000 / perSecond else -1
                                synchronized(lock) { if (!job.stopped) database.save(info) }
                                notify(info) { l, d ->
                                    l.onProgress(d, eta, perSecond)
                                    l.onDownloadBlockUpdated(d, block(d), 1)
                                }
                            }
                        }
                    }
                }
                if (!job.stopped && info.bytesTotal < 0) info.bytesTotal = info.bytesDone
            } finally {
                connection.disconnect()
            }
        }

        private fun openOutput(target: String, append: Boolean): OutputStream {
            val uri = Uri.parse(target)
            if (uri.scheme == "content") {
                return context.contentResolver.openOutputStream(uri, if (append) "wa" else "w")
                    ?: throw FileNotFoundException(target)
            }
            val file = File(uri.path!!)
            file.parentFile?.mkdirs()
            return FileOutputStream(file, append)
        }

        private fun block(download: Download) = DownloadBlock(download.id, download.downloaded, download.total)
    }

    private class ResponseException(code: Int) : IOException("HTTP $code")
}
