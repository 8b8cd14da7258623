/*
 * Shared helpers for the Robolectric tests. startMain reaches MainActivity the way a later launch
 * does. idle and idleUntil drive the main looper. LocalServer is an HTTP server on a free local
 * port that the download and page-fetch tests point their links at.
 */
package com.torvanex.hdsavefrom_fb

import android.content.Context
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import com.torvanex.hdsavefrom_fb.activities.MainActivity
import com.torvanex.hdsavefrom_fb.host.Host
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * A getter, so it reads the current test's application on each use.
 */
val app get() = RuntimeEnvironment.getApplication()

/** A later launch of the app, from its launcher activity on to MainActivity. */
fun startMain(): MainActivity {
    Host.startProviders()
    // commit writes synchronously, so the flag is stored before the launch reads it, and false
    // routes the launch past the intro.
    app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE).edit().putBoolean("firstTime", false).commit()
    return Host.next(Host.launch()) as MainActivity
}

/**
 * Moves the main looper's clock on by millis and runs every task due by then; with 0 it runs only
 * what is due now.
 */
fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Runs the main looper until [done] holds, for at most ten seconds of real time. */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // Advancing the clock and sleeping by turns lets posted callbacks run while background
        // threads, such as the server's and the downloader's, get real time to work.
        idle(10)
        Thread.sleep(10)
    }
}

/**
 * An HTTP server on 127.0.0.1 answering each path with its status and body. With [slow], it sends
 * the first half of each body and holds the rest back until it is closed.
 */
class LocalServer(routes: Map<String, Pair<Int, ByteArray>>, slow: Boolean = false) : AutoCloseable {
    /**
     * Port 0 lets the system pick a free port, which url reads back.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * With a count of 0, every await returns at once, so without slow the whole body goes out in
     * one go.
     */
    private val release = CountDownLatch(if (slow) 1 else 0)

    init {
        // Each exchange gets its own thread, so a body held back by a slow server does not block
        // other requests.
        server.executor = Executors.newCachedThreadPool()
        server.createContext("/") { exchange ->
            val (status, body) = routes[exchange.requestURI.path] ?: Pair(404, ByteArray(0))
            // For this server, -1 declares an empty body and a size declares a fixed length, so an
            // unknown path gets a 404 with no body.
            exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.use {
                // Example: a 5000-byte body sends 2500 bytes and flushes, then waits up to 10
                // seconds for finish before sending the last 2500; a 5-byte body splits as 2 and
                // 3.
                it.write(body, 0, body.size / 2)
                it.flush()
                release.await(10, TimeUnit.SECONDS)
                it.write(body, body.size / 2, body.size - body.size / 2)
            }
        }
        server.start()
    }

    fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    /** Lets the held back halves of the bodies go. */
    fun finish() = release.countDown()

    override fun close() {
        finish()
        // finish comes first, so handlers still waiting on the latch return before the server
        // stops.
        server.stop(0)
    }
}
