/*
 * Checks the links of the intro screen, the settings screen and the about tab: privacy policy,
 * disclaimer, rating, contact and share. Robolectric's package manager resolves only what has been
 * registered with it. installHandler registers a handler where a test needs an intent to resolve.
 * settings can switch on activity checks, so that starting an intent nothing takes fails. Each
 * click is followed by an idle, and the next started activity is read back from the shadow.
 */
package com.torvanex.hdsavefrom_fb

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import com.torvanex.hdsavefrom_fb.activities.IntroActivity
import com.torvanex.hdsavefrom_fb.activities.MainActivity
import com.torvanex.hdsavefrom_fb.activities.SettingsActivity
import com.torvanex.hdsavefrom_fb.dialog.DisclaimerDialog
import com.torvanex.hdsavefrom_fb.dialog.PermissionDialog
import com.torvanex.hdsavefrom_fb.host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import video.downloader_facebook.HDsavefrom_fb.R

@RunWith(RobolectricTestRunner::class)
class InfoScreensTest {
    /**
     * The store page for this app; the rate row falls back to it and the share text ends with it.
     */
    private val store = "https://play.google.com/store/apps/details?id=" + app.packageName

    /** Makes [intent] resolve to an app, as an installed browser would. */
    private fun installHandler(intent: Intent) {
        val info = ResolveInfo()
        info.activityInfo = ActivityInfo().apply { packageName = "handler"; name = "Handler" }
        // Registered for this exact intent, so an intent with other data still resolves to
        // nothing.
        shadowOf(app.packageManager).addResolveInfoForIntent(intent, info)
    }

    private fun click(activity: Activity, id: Int): Intent? {
        activity.findViewById<View>(id).performClick()
        idle()
        // null when the click started nothing.
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun theIntroLinksToThePolicyAndTheDisclaimerAndContinues() {
        Host.startProviders()
        val intro = Host.next(Host.launch()) as IntroActivity
        assertEquals(Uri.parse(app.getString(R.string.privacy_url)), click(intro, R.id.privacy_policy_textview)!!.data)
        click(intro, R.id.disclimer_textview)
        // The disclaimer is shown under the same tag as the permission dialog, so the tag lookup
        // finds a DisclaimerDialog.
        assertTrue(intro.supportFragmentManager.findFragmentByTag(PermissionDialog.TAG) is DisclaimerDialog)
        assertEquals(MainActivity::class.java.name, click(intro, R.id.btn_continue)!!.component!!.className)
        assertTrue(intro.isFinishing)
    }

    /** Settings as opened from the main screen's menu; with [strict], an intent no app takes fails. */
    private fun settings(strict: Boolean = true): Activity {
        startMain()
        idle()
        // Opens settings through the toolbar menu; the started intent is then passed to Host.start
        // to get the activity.
        MainActivity.getBinding()!!.toolbar.menu.performIdentifierAction(R.id.settings, 0)
        val settings = Host.start(shadowOf(app).nextStartedActivity)
        // Set only after settings has started, so only the test's own clicks are checked: with
        // strict on, starting an intent that no registered activity takes throws.
        shadowOf(app).checkActivities(strict)
        return settings
    }

    @Test
    fun rateOpensTheStoreAppOrElseTheStorePage() {
        val settings = settings()
        installHandler(Intent(Intent.ACTION_VIEW, Uri.parse(store)))
        // Only the web store page resolves at first, so the rate row opens that https address.
        assertEquals("https", click(settings, R.id.rate_us_layout)!!.data!!.scheme)
        // Once the market link resolves too, it is the one opened.
        installHandler(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.packageName)))
        assertEquals("market://details?id=" + app.packageName, click(settings, R.id.rate_us_layout)!!.dataString)
    }

    @Test
    fun contactWritesAMailOrTellsThatNoneCanBeSent() {
        val settings = settings()
        click(settings, R.id.contact_us_layout)
        // No mail app is registered yet, so the contact row shows a toast starting with "ERROR: ".
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ERROR: "))
        val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@example.com?subject=" + app.packageName))
        // Registered with the exact address and subject the row builds, so only that intent
        // resolves.
        installHandler(mail)
        val sent = click(settings, R.id.contact_us_layout)!!
        assertEquals(Intent.ACTION_SENDTO, sent.action)
        assertEquals(mail.data, sent.data)
    }

    @Test
    fun shareSendsTheStoreLink() {
        // Not strict, because no handler is registered for the chooser intent.
        val chooser = click(settings(strict = false), R.id.share_layout)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text ends with a space and the store page address.
        assertTrue(text.endsWith(" $store"))
    }

    @Test
    fun theAboutTabRowsDoWhatTheSettingsRowsDo() {
        val activity = startMain()
        MainActivity.getBinding()!!.viewPager.currentItem = 3
        idle()
        // No handler is installed and activity checks stay off here, yet the rate row still yields
        // the market link.
        assertEquals("market://details?id=" + app.packageName, click(activity, R.id.rate_us_layout)!!.dataString)
        assertEquals(Intent.ACTION_CHOOSER, click(activity, R.id.share_layout)!!.action)
        assertEquals(Intent.ACTION_SENDTO, click(activity, R.id.contact_us_layout)!!.action)
        assertEquals(Uri.parse(app.getString(R.string.privacy_url)), click(activity, R.id.privacy_policy_layout)!!.data)
        click(activity, R.id.disclimer_layout)
        assertTrue(activity.supportFragmentManager.findFragmentByTag(PermissionDialog.TAG) is DisclaimerDialog)
    }
}
