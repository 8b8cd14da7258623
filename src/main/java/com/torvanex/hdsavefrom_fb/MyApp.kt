/*
 * Initializes the Audience Network and Mobile Ads SDKs once per process, registering a list of
 * test device IDs with Mobile Ads before its initialization starts.
 */
package com.torvanex.hdsavefrom_fb

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.initialization.InitializationStatus

class MyApp : MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()
        MultiDex.install(this)
        AudienceNetworkAds.initialize(this)

        // Ad requests from devices in this list are served as test ads.
        val testDeviceIds: MutableList<String> = mutableListOf(
            "4CAC1860B61BDB80E96A96C543FA25AB",
            "92BC44161230E68EC27A5825C59D7B7C"
        )
        val requestConfiguration =
            RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build()
        // Set before initialize so that it already applies to the first ad requests.
        MobileAds.setRequestConfiguration(requestConfiguration)

        MobileAds.initialize(this) { initializationStatus ->
            this.onInitializationComplete(
                initializationStatus
            )
        }
    }

    /**
     * Receives the Mobile Ads initialization result, which is not used.
     */
    private fun onInitializationComplete(initializationStatus: InitializationStatus) {
    }
}
