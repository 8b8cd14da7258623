/*
 * Hosts the main screen: a four-page ViewPager2 kept in step with a top navigation bar, a
 * storage-permission request at start, and ad loading. The view binding, the loaded interstitial
 * and native ads, analytics and the back-press switch live in the companion object. They are
 * therefore shared across instances and reachable from outside through static getters and setters.
 * Two interstitial slots run the same loop: a load callback stores the ad or null, and once an ad
 * has been shown its content callback clears the slot and starts the next load. Back presses
 * either open the exit dialog or go to a registered BackPressListener, depending on the companion
 * flag.
 */
package com.torvanex.hdsavefrom_fb.activities

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.torvanex.hdsavefrom_fb.adapter.TabPagerAdapter
import com.torvanex.hdsavefrom_fb.binding.ActivityMainBinding
import com.torvanex.hdsavefrom_fb.dialog.ExitDialog
import com.torvanex.hdsavefrom_fb.dialog.PermissionDialog
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Arrays
import java.util.Locale
import video.downloader_facebook.HDsavefrom_fb.R

class MainActivity : PermissionsActivity() {

    /**
     * Opened in onCreate and null before then; the grant callback dereferences it with !!.
     */
    private var preferences: SharedPreferences? = null
    /**
     * Receives back presses only while backHandlerEnabled is false; see onBackPressed.
     */
    private var backPressListener: BackPressListener? = null
    public fun getPreferences(): SharedPreferences? {
        return preferences
    }

    public fun setBackPressListener(listener: BackPressListener?) {
        backPressListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding is a companion field, so inflating here replaces any binding an older instance
        // left behind.
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        setSupportActionBar(binding!!.toolbar)
        analytics = FirebaseAnalytics.getInstance(this)
        preferences = this.getSharedPreferences(resources.getString(R.string.pref_appname), MODE_PRIVATE)
        // Must run after preferences is assigned, because the grant callback writes to it.
        requestStoragePermissions()
        // Keeps up to four pages on each side of the current one alive, so all four tabs stay
        // created while the user swipes.
        binding!!.viewPager.offscreenPageLimit = 4
        binding!!.viewPager.adapter = TabPagerAdapter(this)
        tuneViewPagerFling(binding!!.viewPager)
        // Swipes update the top bar here; setupNavigation wires the other direction.
        binding!!.viewPager.registerOnPageChangeCallback(PageChangeListener())
        setupNavigation()

        // The check ignores case: "ON" or "On" lowercases to "on" and enables all three loads, and
        // any other value skips them. Locale.ENGLISH keeps the lowercasing independent of the
        // device language.
        if (resources.getString(R.string.onoff_Interstitial).toLowerCase(Locale.ENGLISH) == "on") {
            showInterstitial(this@MainActivity)
            showVideoInterstitial(this@MainActivity)

            loadNativeExitAd()
        }
        // Sets the global Mobile Ads test-device list and replaces the list that MyApp set; it
        // runs after the loads above have started.
        configureAdRequest()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the newest intent, so later reads of intent see it instead of the one that
        // launched the activity.
        this.intent = intent
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.settings -> {
                val intent = Intent(this@MainActivity, SettingsActivity::class.java)
                startActivity(intent)
                return true
            }
        }
        // Items other than settings fall through to the default handling.
        return super.onOptionsItemSelected(item)
    }

    /**
     * A nested class, not an inner one, so it holds no activity reference and reaches the binding
     * through the companion; the !! throws if the binding has been cleared.
     */
    private class PageChangeListener : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            getBinding()!!.topNavigationConstraint.setCurrentActiveItem(position)
        }
    }

    /**
     * Below API 23 nothing is requested. On API 23–28, read and write are requested together when
     * read is missing, and above API 28 only read is requested. Both branches test only
     * READ_EXTERNAL_STORAGE.
     */
    private fun requestStoragePermissions() {
        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.M..Build.VERSION_CODES.P) {
            val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions)
            }
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE))
            }
        }
    }

    private fun configureAdRequest() {
        val testDeviceIds = Arrays.asList("339F6E7CCA009EE534B39AB1F2B7BDFF", "B0CAE998B8905202BBC1E2B4C84BEEBB")
        val configuration = RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build()
        MobileAds.setRequestConfiguration(configuration)
    }

    /**
     * A loaded ad goes to onNativeAdLoaded; a failure is only logged, and any earlier nativeExitAd
     * stays in place.
     */
    private fun loadNativeExitAd() {
        val builder = AdLoader.Builder(this, resources.getString(R.string.admob_exit_native_id))
        builder.forNativeAd { nativeAd -> this.onNativeAdLoaded(this@MainActivity, nativeAd) }
                .withAdListener(NativeAdFailureListener())
                .build().loadAd(AdRequest.Builder().build())
    }

    private class NativeAdFailureListener : AdListener() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            Log.e("NOMI", "Add failed to load native: " + adError.message + " CODE:" + adError.code)
        }
    }

    /**
     * isDestroyed exists from API 17, hence the version check. An ad that arrives after this
     * activity died is destroyed rather than kept. Otherwise the previous ad is destroyed before
     * being replaced, so at most one native ad is held.
     */
    private fun onNativeAdLoaded(activity: MainActivity, nativeAd: NativeAd) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed) {
            nativeAd.destroy()
            return
        }
        nativeExitAd?.destroy()
        nativeExitAd = nativeAd
    }

    // Raises the touch slop of the pager's inner RecyclerView by reflection
    private fun tuneViewPagerFling(viewPager: ViewPager2) {
        // getDeclaredField throws NoSuchFieldException if either private field is absent, which
        // would make onCreate fail.
        val recyclerViewField = ViewPager2::class.java.getDeclaredField("mRecyclerView")
        recyclerViewField.isAccessible = true
        val recyclerView = recyclerViewField[viewPager] as RecyclerView
        val touchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
        touchSlopField.isAccessible = true
        // Worked example: a slop of 10 px becomes 80 px, so a drag must travel eight times as far
        // before the pager starts paging.
        val touchSlop = touchSlopField[recyclerView] as Int
        touchSlopField[recyclerView] = touchSlop * 8
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * The identity check keeps a newer instance's binding: if that instance's onCreate has already
     * replaced the binding, this older one leaves it alone.
     */
    override fun onDestroy() {
        super.onDestroy()
        // The shared binding is dropped with the activity whose views it holds.
        if (binding?.root?.context === this) binding = null
    }

    /**
     * Passes the list to the inherited requestPermissions together with the callbacks below.
     */
    private fun requestPermissions(permissions: Array<String>) {
        requestPermissions(permissions, object : PermissionCallback {
            override fun onDenied() {
                Toast.makeText(this@MainActivity, "Permission was denied ):: ", Toast.LENGTH_LONG).show()
            }

            override fun onGranted() {
                // Only the first grant writes anything: it clears "isFistTime" and turns the
                // notification preference on. Later grants leave both values alone, so a
                // notification setting the user changed afterwards is kept.
                if (preferences!!.getBoolean("isFistTime", true)) {
                    val edit = preferences!!.edit()
                    edit.putBoolean("isFistTime", false)
                    edit.putBoolean(resources.getString(R.string.pref_notification), true)
                    edit.apply()
                }
            }

            // The dialog is shown in addition to the toast.
            override fun onDeniedForever() {
                Toast.makeText(this@MainActivity, "Denied Forever", Toast.LENGTH_LONG).show()
                val dialog = PermissionDialog()
                dialog.show(this@MainActivity.supportFragmentManager, PermissionDialog.TAG)
            }
        })
    }

    private fun setupNavigation() {
        // Taps on the top bar move the pager, and PageChangeListener moves the bar on swipes,
        // which keeps the two in sync.
        binding!!.topNavigationConstraint.setNavigationChangeListener { view, position -> onNavigationItemChanged(view, position) }
    }

    private fun onNavigationItemChanged(view: View, position: Int) {
        // Positions outside 0–3 are ignored.
        when (position) {
            0 -> binding!!.viewPager.setCurrentItem(0)
            1 -> binding!!.viewPager.setCurrentItem(1)
            2 -> binding!!.viewPager.setCurrentItem(2)
            3 -> binding!!.viewPager.setCurrentItem(3)
        }
    }

    /**
     * super.onBackPressed() is never called, so Back never finishes the activity here. With the
     * flag on (the default), an ExitDialog is added; with it off, the listener gets the press, and
     * with no listener nothing happens.
     */
    override fun onBackPressed() {
        if (backHandlerEnabled) {
            val exitDialog = ExitDialog()
            supportFragmentManager.beginTransaction().add(exitDialog, ExitDialog::class.java.simpleName)
                        .commit()
        } else {
            if (backPressListener != null) {
                backPressListener!!.onBack()
            }
        }
    }

    interface BackPressListener {
        fun onBack()
    }

    companion object {
        /**
         * These outlive any one activity instance; getBinding() returns null until the first
         * onCreate and after that activity is destroyed.
         */
        private var binding: ActivityMainBinding? = null
        /**
         * Set by InterstitialLoadCallback; null after a failed load or once the ad has been shown.
         */
        private var mainInterstitialAd: InterstitialAd? = null
        /**
         * Has the same life cycle as mainInterstitialAd, driven by the video callbacks.
         */
        private var videoInterstitialAd: InterstitialAd? = null
        /**
         * Holds at most one native ad, replaced in onNativeAdLoaded.
         */
        private var nativeExitAd: NativeAd? = null
        private var analytics: FirebaseAnalytics? = null
        /**
         * True by default; setBackHandlerEnabled changes it for every instance at once.
         */
        private var backHandlerEnabled = true
        fun getBinding(): ActivityMainBinding? {
            return binding
        }

        public fun setVideoInterstitialAd(videoInterstitialAd: InterstitialAd?) {
            MainActivity.videoInterstitialAd = videoInterstitialAd
        }

        public fun setInterstitialAd(interstitialAd: InterstitialAd?) {
            MainActivity.mainInterstitialAd = interstitialAd
        }

        public fun setBackHandlerEnabled(enabled: Boolean) {
            backHandlerEnabled = enabled
        }

        public fun getInterstitialAd(): InterstitialAd? {
            return mainInterstitialAd
        }

        public fun getVideoInterstitialAd(): InterstitialAd? {
            return videoInterstitialAd
        }

        public fun getNativeExitAd(): NativeAd? {
            return nativeExitAd
        }

        /**
         * Stores the loaded video ad, or null on failure, so getVideoInterstitialAd() always
         * reflects the last load result.
         */
        private class VideoInterstitialLoadCallback internal constructor(private val context: Context) : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                Log.i("NOMI", loadAdError.message)
                setVideoInterstitialAd(null)
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                setVideoInterstitialAd(interstitialAd)
                // Reads back the ad just stored to attach its content callback, which keeps the
                // same context for the next load.
                getVideoInterstitialAd()!!.setFullScreenContentCallback(VideoInterstitialContentCallback(context))
            }
        }

        private class VideoInterstitialContentCallback internal constructor(private val context: Context) : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // FullScreenContentCallback.onAdDismissedFullScreenContent()
                Log.d("TAG", "The ad was dismissed.")
            }

            /**
             * Only logs: the stored ad is cleared only in onAdShowedFullScreenContent, so it
             * remains after a failed show.
             */
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // FullScreenContentCallback.onAdFailedToShowFullScreenContent()
                Log.d("TAG", "The ad failed to show.: " + adError.message)
            }

            override fun onAdShowedFullScreenContent() {
                // Make the reference to interstitial ad null
                setVideoInterstitialAd(null)
                // Load a new interstitial
                showVideoInterstitial(context)
                Log.d("TAG", "The ad was shown.")
            }
        }

        /**
         * Same shape as VideoInterstitialLoadCallback, but for the main interstitial slot.
         */
        private class InterstitialLoadCallback internal constructor(private val context: Context) : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                Log.i("NOMI", loadAdError.message)
                setInterstitialAd(null)
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                setInterstitialAd(interstitialAd)
                getInterstitialAd()!!.setFullScreenContentCallback(InterstitialContentCallback(context))
            }
        }

        private class InterstitialContentCallback internal constructor(private val context: Context) : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // FullScreenContentCallback.onAdDismissedFullScreenContent()
                Log.d("TAG", "The ad was dismissed.")
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // FullScreenContentCallback.onAdFailedToShowFullScreenContent()
                Log.d("TAG", "The ad failed to show.: " + adError.message)
            }

            override fun onAdShowedFullScreenContent() {
                // Make the reference to interstitial ad null
                setInterstitialAd(null)
                // Load a new interstitial
                showInterstitial(context)
                Log.d("TAG", "The ad was shown.")
            }
        }

        /**
         * Only starts a load; the callback stores the result, and nothing here displays it. The
         * on/off check is repeated because the content callback also calls this.
         */
        fun showVideoInterstitial(context: Context) {
            if (context.resources.getString(R.string.onoff_Interstitial).toLowerCase(Locale.ENGLISH) == "on") {
                val adRequest = AdRequest.Builder().build()
                InterstitialAd.load(context, context.getString(R.string.admob_interstitial_video_player), adRequest, VideoInterstitialLoadCallback(context))
            }
        }

        /**
         * Works like showVideoInterstitial, but with the paste ad unit and the main slot.
         */
        fun showInterstitial(context: Context) {
            if (context.resources.getString(R.string.onoff_Interstitial).toLowerCase(Locale.ENGLISH) == "on") {
                val adRequest = AdRequest.Builder().build()
                InterstitialAd.load(context,
                        context.getString(R.string.admob_interstitial_paste), adRequest, InterstitialLoadCallback(context))
            }
        }
    }
}
