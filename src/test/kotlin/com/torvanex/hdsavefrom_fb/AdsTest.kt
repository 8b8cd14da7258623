package com.torvanex.hdsavefrom_fb

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.ads.nativetemplates.TemplateView
import com.torvanex.hdsavefrom_fb.activities.MainActivity
import com.torvanex.hdsavefrom_fb.ads.BannerAds
import com.torvanex.hdsavefrom_fb.dialog.DownloadDialog
import com.torvanex.hdsavefrom_fb.dialog.ExitDialog
import com.torvanex.hdsavefrom_fb.model.VideoDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import video.downloader_facebook.HDsavefrom_fb.R
import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class AdsTest {

    @Test
    fun theMainScreenLoadsItsAdsAndAShowLoadsTheNext() {
        val activity = startMain()
        idle()
        val first = MainActivity.getInterstitialAd()
        assertNotNull(first)
        assertNotNull(MainActivity.getVideoInterstitialAd())
        assertNotNull(MainActivity.getNativeExitAd())
        first!!.show(activity)
        assertNull(MainActivity.getInterstitialAd())
        idle()
        assertNotSame(first, MainActivity.getInterstitialAd())
        assertNotNull(MainActivity.getInterstitialAd())
    }

    @Test
    fun theExitSheetShowsTheNativeAd() {
        val activity = startMain()
        idle()
        activity.onBackPressed()
        idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag(ExitDialog::class.java.simpleName) as DialogFragment
        val template = sheet.requireView().findViewById<TemplateView>(R.id.my_template)
        assertEquals(View.VISIBLE, template.visibility)
        assertEquals(MainActivity.getNativeExitAd()!!.headline, (template.getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun aBannerShowsItsContainerOnlyWithAnAdUnitId() {
        val activity = startMain()
        val good = FrameLayout(activity)
        val empty = FrameLayout(activity)
        BannerAds.loadBanner(activity.getString(R.string.admob_banner_home_id), activity, good)
        BannerAds.loadBanner("", activity, empty)
        good.visibility = View.GONE
        idle()
        assertEquals(View.VISIBLE, good.visibility)
        assertEquals(View.GONE, empty.visibility)
    }

    @Test
    fun aCrashReportLeavesNothingOnTheNetwork() {
        val hosts = ArrayList<String>()
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI): List<Proxy> {
                hosts.add(uri.host)
                return listOf(Proxy.NO_PROXY)
            }
            override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {}
        })
        val activity = startMain()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val sheet = DownloadDialog()
        sheet.arguments = Bundle().apply { putParcelable(VideoDetails.getVideoDetailsKey(), VideoDetails().apply { videoUrl = "http://127.0.0.1/a.mp4" }) }
        sheet.show(activity.supportFragmentManager, "fragment_info")
        idle()
        // The media store makes no record, and the failure is reported
        Robolectric.setupContentProvider(TestMediaProvider::class.java, "media").refuse = true
        sheet.requireView().findViewById<View>(R.id.btnDownload).performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Download Failed"))
        Thread.sleep(3000)
        idle(3000)
        assertTrue(hosts.toString(), hosts.all { it == "127.0.0.1" })
    }
}
