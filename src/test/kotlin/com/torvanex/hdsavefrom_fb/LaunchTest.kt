/*
 * Checks SplashActivity's routing: after a delay it finishes and starts the intro on the first
 * launch and MainActivity on later ones. This is remembered through the firstTime flag in the
 * preferences named after the package.
 */
package com.torvanex.hdsavefrom_fb

import android.content.Context
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.torvanex.hdsavefrom_fb.activities.IntroActivity
import com.torvanex.hdsavefrom_fb.activities.MainActivity
import com.torvanex.hdsavefrom_fb.activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun launch(): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash acts on a delayed message, so the looper clock must pass one second before it
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertTrue(splash.isFinishing)
        return shadowOf(splash).nextStartedActivity?.component?.className
    }

    @Test
    fun firstLaunchOpensTheIntroAndLaterOnesTheMainScreen() {
        assertTrue(app is MyApp)
        val prefs = app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE)
        assertEquals(IntroActivity::class.java.name, launch())
        // The first launch stores firstTime as false, which routes the second launch to
        // MainActivity.
        assertFalse(prefs.getBoolean("firstTime", true))
        assertEquals(MainActivity::class.java.name, launch())
    }

    @Test
    fun theSplashWaitsOneSecond() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // At 900 ms nothing has happened yet; together with the one-second launch above, this puts
        // the delay above 900 and at most 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
        assertFalse(splash.isFinishing)
        assertEquals(null, shadowOf(splash).nextStartedActivity)
    }
}
