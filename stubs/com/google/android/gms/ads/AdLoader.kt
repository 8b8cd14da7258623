// Stand-in for Google Mobile Ads' native ad loader (see MobileAds.kt): contacts nothing.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd

class AdLoader private constructor(private val builder: Builder) {

    fun loadAd(request: AdRequest) {
        MobileAds.deliver {
            // Any non-empty id loads here, while Google Mobile Ads can also fail a load when it
            // has no ad to give.
            if (builder.adUnitId.isEmpty()) {
                builder.adListener?.onAdFailedToLoad(MobileAds.emptyIdError())
            } else {
                builder.nativeAdListener?.onNativeAdLoaded(NativeAd("Ad"))
                builder.adListener?.onAdLoaded()
            }
        }
    }

    class Builder(context: Context, val adUnitId: String) {
        internal var nativeAdListener: NativeAd.OnNativeAdLoadedListener? = null
        internal var adListener: AdListener? = null

        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener) = apply { nativeAdListener = listener }

        fun withAdListener(listener: AdListener) = apply { adListener = listener }

        fun build() = AdLoader(this)
    }
}
