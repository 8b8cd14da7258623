// Stand-in for Audience Network: the served SDK's ad code cannot load on the JVM, and an ad service is
// not rebuilt here. It contacts nothing; a banner shows a plain placeholder with the word "Ad".
package com.facebook.ads

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

object AudienceNetworkAds {
    /**
     * Does nothing here, while Audience Network starts initialising its SDK.
     */
    fun initialize(context: Context) {}
}

object AdSettings {
    /** Placeholder ads are the same on every device: there is nothing to mark. */
    fun addTestDevice(deviceIdHash: String) {}
}

class AdSize private constructor(val height: Int) {
    companion object {
        @JvmField
        val BANNER_HEIGHT_50 = AdSize(50)
    }
}

class AdView(context: Context?, val placementId: String?, private val adSize: AdSize) : LinearLayout(context) {
    /**
     * Ignores placementId and fills the view within the call, while Audience Network loads the
     * banner asynchronously.
     */
    fun loadAd() {
        removeAllViews()
        val placeholder = TextView(context)
        placeholder.text = "Ad"
        placeholder.gravity = Gravity.CENTER
        placeholder.setTextColor(Color.WHITE)
        placeholder.setBackgroundColor(Color.rgb(66, 103, 178))
        addView(placeholder, LayoutParams(LayoutParams.MATCH_PARENT, (adSize.height * resources.displayMetrics.density).toInt()))
    }
}
