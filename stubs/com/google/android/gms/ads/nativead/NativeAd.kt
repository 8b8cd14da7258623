// Stand-in for Google Mobile Ads' native ads (see ../MobileAds.kt): a placeholder ad with a headline.
package com.google.android.gms.ads.nativead

/**
 * Holds only a headline, while Google Mobile Ads' native ads carry more assets.
 */
class NativeAd(val headline: String) {
    /** A placeholder holds nothing to free. */
    fun destroy() {}

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(nativeAd: NativeAd)
    }
}
