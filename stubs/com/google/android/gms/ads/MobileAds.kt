// Stand-in for Google Mobile Ads (the served version lacks the API this app calls): an ad service is
// not rebuilt here. It contacts nothing; a load with an ad unit id delivers a placeholder ad through
// the caller's callback on the main thread, an empty id fails with a LoadAdError.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object MobileAds {
    var requestConfiguration = RequestConfiguration.Builder().build()
        private set

    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        deliver { listener.onInitializationComplete(InitializationStatus()) }
    }

    /**
     * Only stores the configuration, while Google Mobile Ads serves test ads to the listed test
     * devices.
     */
    fun setRequestConfiguration(configuration: RequestConfiguration) {
        requestConfiguration = configuration
    }

    /** Runs [action] on the main thread after the caller's current work, as a loaded ad would arrive. */
    internal fun deliver(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post(action)
    }

    internal fun emptyIdError() = LoadAdError(1, "The ad unit id is empty")
}

class RequestConfiguration private constructor(val testDeviceIds: List<String>) {
    class Builder {
        private var testDeviceIds: List<String> = emptyList()

        fun setTestDeviceIds(ids: List<String>) = apply { testDeviceIds = ids }

        fun build() = RequestConfiguration(testDeviceIds)
    }
}

class AdRequest private constructor() {
    /**
     * This builder has only build(), while Google Mobile Ads' builder also takes keywords and
     * other targeting.
     */
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message)

open class AdListener {
    open fun onAdLoaded() {}

    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

open class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}

    open fun onAdDismissedFullScreenContent() {}

    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
}
