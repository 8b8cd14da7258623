// Stand-in for Google Mobile Ads (see ../MobileAds.kt): initialisation reports no adapters.
package com.google.android.gms.ads.initialization

/**
 * Has no getAdapterStatusMap(), unlike Google Mobile Ads.
 */
class InitializationStatus

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(initializationStatus: InitializationStatus)
}
