// Stand-in for Google Mobile Ads' interstitials (see ../MobileAds.kt): contacts nothing; show reports
// the ad shown, then dismissed.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds

class InterstitialAd private constructor(val adUnitId: String) {
    private var fullScreenContentCallback: FullScreenContentCallback? = null

    fun setFullScreenContentCallback(callback: FullScreenContentCallback?) {
        fullScreenContentCallback = callback
    }

    /**
     * Shows nothing and reports dismissal within the call, while in Google Mobile Ads dismissal
     * comes when the user closes the ad.
     */
    fun show(activity: Activity) {
        fullScreenContentCallback?.onAdShowedFullScreenContent()
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            MobileAds.deliver {
                if (adUnitId.isEmpty()) callback.onAdFailedToLoad(MobileAds.emptyIdError())
                else callback.onAdLoaded(InterstitialAd(adUnitId))
            }
        }
    }
}

open class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: InterstitialAd) {}

    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}
