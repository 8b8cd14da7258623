/*
 * Gives the app one shared Volley request queue, built on first use from the application context.
 * Callers get the singleton through getInstance and submit work with addToRequestQueue, which
 * hands each request to that queue.
 */
package com.torvanex.hdsavefrom_fb.model

import android.content.Context
import android.graphics.Bitmap
import android.util.LruCache
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.ImageLoader
import com.android.volley.toolbox.Volley

class RequestManager(context: Context) {

    /**
     * Created lazily, so the queue starts only on first use; holding applicationContext instead of
     * the caller's context keeps it from referencing an Activity.
     */
    private val requestQueueLazy by lazy {
        Volley.newRequestQueue(context.applicationContext)
    }


    private val imageLoaderLazy by lazy {
        ImageLoader(getRequestQueue(), BitmapCache())
    }


    fun getRequestQueue(): RequestQueue {
        return requestQueueLazy!!
    }



    fun <T> addToRequestQueue(req: Request<T>) {
        getRequestQueue()!!.add(req)
    }


    private class BitmapCache : ImageLoader.ImageCache {

        /**
         * LruCache counts entries by default, so this holds at most 20 bitmaps and drops the least
         * recently used first.
         */
        private val cache = LruCache<String, Bitmap>(20)

        override fun getBitmap(url: String): Bitmap? {
            return cache.get(url)
        }

        override fun putBitmap(url: String, bitmap: Bitmap) {
            cache.put(url, bitmap)
        }

    }



    companion object {
        @Volatile
        private var INSTANCE: RequestManager? = null
        /**
         * The volatile field is read without a lock, and only when it is null does the
         * synchronized block check again, so concurrent first calls create one instance.
         */
        fun getInstance(context: Context) =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: RequestManager(context)
                    .also { INSTANCE = it }
            }


    }

}
