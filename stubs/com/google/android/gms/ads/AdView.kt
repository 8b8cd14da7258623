// Stand-in for Google Mobile Ads' banner (see MobileAds.kt): shows a plain placeholder with the word
// "Ad" once loaded, and contacts nothing.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

class AdSize(val width: Int, val height: Int) {
    /**
     * Google Mobile Ads works the adaptive height out from the screen, not from the width alone.
     */
    companion object {
        /** A banner as wide as asked for, 50 dp high (90 dp from tablet widths on). */
        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) =
            AdSize(width, if (width >= 728) 90 else 50)
    }
}

class AdView(context: Context) : FrameLayout(context) {
    var adSize: AdSize? = null
    var adUnitId: String? = null
    var adListener: AdListener? = null

    fun loadAd(request: AdRequest) {
        MobileAds.deliver {
            // An unset id fails through the listener and an unset size means 50 dp, while Google
            // Mobile Ads throws IllegalStateException when either is unset.
            if (adUnitId.isNullOrEmpty()) {
                adListener?.onAdFailedToLoad(MobileAds.emptyIdError())
            } else {
                removeAllViews()
                val placeholder = TextView(context)
                placeholder.text = "Ad"
                placeholder.gravity = Gravity.CENTER
                placeholder.setTextColor(Color.BLACK)
                placeholder.setBackgroundColor(Color.rgb(255, 224, 130))
                val height = ((adSize?.height ?: 50) * resources.displayMetrics.density).toInt()
                addView(placeholder, LayoutParams(LayoutParams.MATCH_PARENT, height))
                adListener?.onAdLoaded()
            }
        }
    }
}
