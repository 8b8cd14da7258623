/*
 * Loads banner ads into a given layout from two ad networks. loadBanner creates a Google Mobile
 * Ads view for the given unit id, adds it to the frame and hands it to setupBanner, which sizes it
 * as an anchored adaptive banner for the screen width and requests an ad. BannerAdListener then
 * shows the frame when an ad loads and hides it when loading fails. showFacebookBanner adds an
 * Audience Network view with a fixed 50-height banner to a LinearLayout, registers test devices
 * and loads it.
 */
package com.torvanex.hdsavefrom_fb.ads

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.facebook.ads.AdSettings
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError

object BannerAds {

    private var admobBannerIdA = "ca-app-pub-3940256099942544/6300978111"
    private var admobBannerIdB = "ca-app-pub-3940256099942544/1033173712"

    private fun getAdaptiveSize(activity: Activity): com.google.android.gms.ads.AdSize {
        val display = activity.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density
        val adWidthPixels = outMetrics.widthPixels.toFloat()
        // The adaptive size call takes dp, so pixels are divided by density. For example, 1080 px
        // at density 2.625 gives 411.43, which is truncated to 411 dp.
        val adWidth = (adWidthPixels / density).toInt()

        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
    }

    private fun setupBanner(layout: FrameLayout, adView: com.google.android.gms.ads.AdView, activity: Activity) {
        val adRequest = AdRequest.Builder().build()
        adView.adSize = getAdaptiveSize(activity)
        adView.loadAd(adRequest)
        adView.adListener = BannerAdListener(layout)
    }

    fun loadBanner(bannerId: String, activity: Activity, layout: FrameLayout) {
        val adView = com.google.android.gms.ads.AdView(activity)
        adView.adUnitId = bannerId
        layout.addView(adView)
        setupBanner(layout, adView, activity)
    }

    /**
     * Toggling the frame's visibility collapses it when no ad is available instead of leaving an
     * empty gap.
     */
    class BannerAdListener(private val layout: FrameLayout) : AdListener() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            Log.e("NOMI", "Ads: Failed to load banner:" + adError.message + " COde:" + adError.code)
            layout.visibility = View.GONE
        }

        override fun onAdLoaded() {
            Log.e("NOMI", "Ads: Banner Loaded")
            layout.visibility = View.VISIBLE
        }
    }

    fun showFacebookBanner(bannerId: String?, context: Context?, adlayout: LinearLayout) {
        val adView = AdView(context, bannerId, AdSize.BANNER_HEIGHT_50)

        adlayout.addView(adView)
        // The device ids are registered before loadAd is called, so this request already includes
        // them.
        AdSettings.addTestDevice("4C0329CEACAA34C7CDA57F4C10E1E226")
        AdSettings.addTestDevice("3f42e66b-92a2-4058-8eed-e84325090ddc")

        adView.loadAd()
    }
}
