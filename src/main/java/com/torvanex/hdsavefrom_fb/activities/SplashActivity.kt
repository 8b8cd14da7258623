/*
 * Shows a splash screen with a progress bar, then after a short delay picks the next screen from a
 * stored first-launch flag. onCreate shows the bar and posts goToNextScreen on the current looper.
 * goToNextScreen reads the flag, starts either the intro or the main screen with the back stack
 * cleared, and on a first launch stores false so later launches go straight to the main screen.
 */
package com.torvanex.hdsavefrom_fb.activities

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import video.downloader_facebook.HDsavefrom_fb.R

class SplashActivity : AppCompatActivity() {

    private var progressBar: ProgressBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // progressBar is assigned only here, and showProgress and hideProgress dereference it with
        // !!, so both rely on this view id existing in the layout.
        progressBar = findViewById(R.id.light)
        showProgress()

        // 1 second delay
        Handler(Looper.myLooper()!!).postDelayed({ goToNextScreen() }, 1000)
    }

    private fun goToNextScreen() {
        val prefs: SharedPreferences = getSharedPreferences(application.packageName, MODE_PRIVATE)
        // The default of true makes a fresh install, with nothing stored yet, count as a first
        // boot.
        val firstBoot: Boolean = prefs.getBoolean("firstTime", true)

        if (!firstBoot) {
            val mainIntent = Intent(this, MainActivity::class.java)

            mainIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK

            startActivity(mainIntent)
            finish()
        } else {
            val introIntent = Intent(this, IntroActivity::class.java)
            introIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK

            startActivity(introIntent)
            finish()

            // Storing false means only the first run reaches IntroActivity; apply() writes the
            // value in the background.
            prefs.edit().putBoolean("firstTime", false).apply()
        }
        hideProgress()
    }

    private fun showProgress() {
        progressBar!!.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        progressBar!!.visibility = View.GONE
    }
}
