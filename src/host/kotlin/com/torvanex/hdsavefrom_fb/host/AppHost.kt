package com.torvanex.hdsavefrom_fb.host

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Robolectric as the app's host: it does what Android does to launch the app, and no more.
 */
object Host {

    /**
     * Android starts the manifest's content providers before the first activity; Robolectric does
     * not, so Firebase's is started here. Data collection is switched off first through the SDK's
     * own stored switches, so that nothing leaves the machine.
     */
    fun startProviders(app: Application = RuntimeEnvironment.getApplication()) {
        app.getSharedPreferences("com.google.firebase.crashlytics", Context.MODE_PRIVATE).edit()
            .putBoolean("firebase_crashlytics_collection_enabled", false).commit()
        app.getSharedPreferences("com.google.firebase.common.prefs:[DEFAULT]", Context.MODE_PRIVATE).edit()
            .putBoolean("firebase_data_collection_default_enabled", false).commit()
        FirebaseApp.clearInstancesForTest()
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, app.packageName + ".firebaseinitprovider")
    }

    /** Starts the activity [intent] names, as far as resumed and laid out. */
    fun start(intent: Intent): Activity {
        val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(activityClass, intent).setup().get()
    }

    /** The manifest's launcher activity, started as the home screen would. */
    fun launch(app: Application = RuntimeEnvironment.getApplication()): Activity =
        start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    /** Runs the main looper for [millis] of clock time and returns the activity [activity] started meanwhile, if any. */
    fun next(activity: Activity, millis: Long = 1500): Activity? {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        return shadowOf(activity).nextStartedActivity?.let { start(it) }
    }

    fun screenshot(activity: Activity, file: File) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

/**
 * The start command: the app from a fresh install, each screen it reaches printed and saved as a
 * PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHost {
    @Test
    fun start() {
        Host.startProviders()
        var activity: Activity? = Host.launch()
        var step = 1
        while (activity != null && step <= 10) {
            val name = activity.javaClass.simpleName
            println("Screen $step: ${activity.javaClass.name}")
            Host.screenshot(activity, File("target/screens/$step-$name.png"))
            activity = Host.next(activity)
            step++
        }
    }
}
