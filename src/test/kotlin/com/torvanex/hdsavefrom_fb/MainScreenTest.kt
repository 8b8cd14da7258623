/*
 * Checks MainActivity's own behaviour: the pager and the bottom navigation keeping in step, the
 * toolbar menu, and back leading to the exit sheet. It also covers the storage permission flow and
 * the browser tab on pager page 2 with its WebView. Every test starts the activity through
 * startMain and reaches views through the static binding MainActivity exposes. The shadow WebView
 * loads no pages and fires no events by itself, so its client callbacks are called by hand.
 */
package com.torvanex.hdsavefrom_fb

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.torvanex.hdsavefrom_fb.activities.MainActivity
import com.torvanex.hdsavefrom_fb.activities.SettingsActivity
import com.torvanex.hdsavefrom_fb.dialog.DownloadDialog
import com.torvanex.hdsavefrom_fb.dialog.ExitDialog
import com.torvanex.hdsavefrom_fb.dialog.PermissionDialog
import com.torvanex.hdsavefrom_fb.fragments.ThirdTabFragment
import com.torvanex.hdsavefrom_fb.model.VideoDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import video.downloader_facebook.HDsavefrom_fb.R

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /**
     * Read anew on each call, after startMain has created the activity.
     */
    private fun binding() = MainActivity.getBinding()!!

    @Test
    fun thePagerAndTheNavigationFollowEachOther() {
        startMain()
        // Page 3 must activate the help action and no other; the gallery action must then move the
        // pager to page 1.
        binding().viewPager.currentItem = 3
        idle()
        assertTrue(binding().actionHelp.isActivated)
        assertFalse(binding().actionLink.isActivated)
        binding().actionGallery.performClick()
        idle()
        assertEquals(1, binding().viewPager.currentItem)
        assertTrue(binding().actionGallery.isActivated)
    }

    @Test
    fun theMenuOpensSettings() {
        val activity = startMain()
        idle()
        // performIdentifierAction returns true only when the item was handled.
        assertTrue(binding().toolbar.menu.performIdentifierAction(R.id.settings, 0))
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun backOpensTheExitSheetWhoseExitFinishes() {
        val activity = startMain()
        activity.onBackPressed()
        idle()
        // The exit sheet is found under its class's simple name.
        val sheet = activity.supportFragmentManager.findFragmentByTag(ExitDialog::class.java.simpleName) as DialogFragment
        sheet.requireView().findViewById<View>(R.id.layoutExit).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aGrantRunsTheFirstGrantSetup() {
        val activity = startMain()
        // startMain already asks for READ_EXTERNAL_STORAGE; the request code is read back from the
        // shadow rather than assumed.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        val code = shadowOf(activity).lastRequestedPermission.requestCode
        // Feeds the user's answer in directly, as no permission prompt appears under Robolectric.
        activity.onRequestPermissionsResult(code, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        val prefs = activity.getSharedPreferences(activity.getString(R.string.pref_appname), Context.MODE_PRIVATE)
        // A grant clears isFistTime and turns the notification preference on, in the preferences
        // named by pref_appname, not in those named after the package that hold the launch flag.
        assertFalse(prefs.getBoolean("isFistTime", true))
        assertTrue(prefs.getBoolean(activity.getString(R.string.pref_notification), false))
    }

    @Test
    fun aDenialForGoodOpensThePermissionDialogAndThenTheAppSettings() {
        val activity = startMain()
        val code = shadowOf(activity).lastRequestedPermission.requestCode
        // Robolectric reports no rationale unless told to, so this denial counts as one that
        // cannot be asked again.
        activity.onRequestPermissionsResult(code, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag(PermissionDialog.TAG) as PermissionDialog
        // The dialog's button sends the user to this app's details page in the system settings.
        dialog.requireView().findViewById<View>(R.id.buttonGotoSetting).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        assertEquals("package:" + activity.packageName, intent.dataString)
    }

    @Test
    fun aDenialThatMayBeAskedAgainOnlyTellsIt() {
        val activity = startMain()
        // With a rationale to show, the denial only toasts and opens no dialog.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true)
        val code = shadowOf(activity).lastRequestedPermission.requestCode
        activity.onRequestPermissionsResult(code, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertEquals("Permission was denied ):: ", ShadowToast.getTextOfLatestToast())
        assertNull(activity.supportFragmentManager.findFragmentByTag(PermissionDialog.TAG))
    }

    private fun browserTab(activity: MainActivity): ThirdTabFragment {
        binding().viewPager.currentItem = 2
        idle()
        // single throws if the pager holds no browser tab fragment or several.
        return activity.supportFragmentManager.fragments.filterIsInstance<ThirdTabFragment>().single()
    }

    @Test
    fun theBrowserTabOpensTheSiteAndBackReturnsToItsStartPanel() {
        val activity = startMain()
        val tab = browserTab(activity)
        // The button swaps the start panel for the browsing panel and loads the site's mobile
        // start page in the WebView.
        tab.requireView().findViewById<View>(R.id.gotoFacebookButton).performClick()
        assertEquals(View.VISIBLE, tab.binding!!.browseFacebookpart.visibility)
        assertEquals("https://m.facebook.com/", shadowOf(tab.binding!!.webView).lastLoadedUrl)
        // The first back, with no page to go back to, returns to the start panel; the second, from
        // the start panel, opens the exit sheet.
        activity.onBackPressed()
        assertEquals(View.VISIBLE, tab.binding!!.gotoFbPart.visibility)
        assertEquals(View.GONE, tab.binding!!.browseFacebookpart.visibility)
        activity.onBackPressed()
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag(ExitDialog::class.java.simpleName) != null)
    }

    @Test
    fun backInThePageGoesOnePageAndAStoriesPageShowsOnceLoaded() {
        val web = browserTab(startMain()).binding!!.webView
        // Gives the key listener a page to go back to.
        shadowOf(web).setCanGoBack(true)
        // Robolectric's WebView hands no key to its listener: the press goes to the listener itself
        val listeners = View::class.java.getDeclaredField("mListenerInfo").apply { isAccessible = true }[web]
        // The listener the tab set is read from View's private listener holder so that it can be
        // called directly.
        val onKey = listeners.javaClass.getDeclaredField("mOnKeyListener").apply { isAccessible = true }[listeners] as View.OnKeyListener
        onKey.onKey(web, KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        onKey.onKey(web, KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        // A down and an up press give exactly one goBack, so only one of the two events navigates.
        assertEquals(1, shadowOf(web).goBackInvocations)

        // A stories page stays hidden while loading: at 50 percent it is invisible, and at 100 it
        // is shown.
        web.loadUrl("https://m.facebook.com/stories.php?aftercursorr=1")
        val chrome = shadowOf(web).webChromeClient
        chrome.onProgressChanged(web, 50)
        assertEquals(View.INVISIBLE, web.visibility)
        chrome.onProgressChanged(web, 100)
        assertEquals(View.VISIBLE, web.visibility)
    }

    @Test
    fun aVideoLinkFromTheSiteOpensTheDownloadSheet() {
        val activity = startMain()
        val tab = browserTab(activity)
        val client = shadowOf(tab.binding!!.webView).webViewClient
        // page scripts call getData on the WebView's own thread
        val fromPage = { url: String -> Thread { tab.getData(url) }.apply { start(); join() }; idle() }
        // A link counts only while a page of the site is open: with another site's page started,
        // nothing opens.
        client.onPageStarted(tab.binding!!.webView, "https://example.com/", null)
        fromPage("https://video.example.com/a.mp4")
        assertNull(activity.supportFragmentManager.findFragmentByTag("fragment_info"))

        client.onPageStarted(tab.binding!!.webView, "https://m.facebook.com/watch", null)
        // On the site, an address that is not an .mp4 file gives the no-results toast.
        fromPage("https://video.example.com/clip")
        assertEquals("There is No results try again with new Link!", ShadowToast.getTextOfLatestToast())
        fromPage("https://video.example.com/a.mp4")
        // An .mp4 address opens the download sheet with that address as its video URL.
        val sheet = activity.supportFragmentManager.findFragmentByTag("fragment_info") as DownloadDialog
        val details = sheet.requireArguments().getParcelable<VideoDetails>(VideoDetails.getVideoDetailsKey())!!
        assertEquals("https://video.example.com/a.mp4", details.videoUrl)
    }
}
