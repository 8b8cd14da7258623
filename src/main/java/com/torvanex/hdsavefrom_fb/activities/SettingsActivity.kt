/*
 * Shows the settings rows and binds each row to an action on the companion object: rating,
 * sharing, emailing, and opening the privacy policy. Each action builds an Intent from the package
 * name or a string resource and starts it from the given activity, and each handles a missing
 * target app in its own way.
 */
package com.torvanex.hdsavefrom_fb.activities

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.torvanex.hdsavefrom_fb.util.ShareHelper
import video.downloader_facebook.HDsavefrom_fb.R

class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_fragment_layout)
        findViewById<View>(R.id.rate_us_layout).setOnClickListener { view -> rateApp(this, view) }
        findViewById<View>(R.id.share_layout).setOnClickListener { view -> shareApp(this, view) }
        findViewById<View>(R.id.contact_us_layout).setOnClickListener { view -> contactUs(this, view) }
        findViewById<View>(R.id.privacy_policy_layout).setOnClickListener { view -> openPrivacyPolicy(this, view) }
    }

    /**
     * The rows' actions; AboutFragment's rows call them too.
     */
    companion object {
        /**
         * First tries the market: URI. If no installed app handles it, ActivityNotFoundException
         * falls back to the web store page, and a failure there is not caught.
         */
        fun rateApp(activity: Activity, view: View) {
            try {
                val rateIntent = Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.packageName))
                activity.startActivity(rateIntent)
            } catch (e: ActivityNotFoundException) {
                val rateIntent = Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName))
                activity.startActivity(rateIntent)
            }

        }

        fun shareApp(activity: Activity, view: View) {
            val appPackage = activity.packageName
            val shareBody: String = (activity.getString(R.string.share_app_desc)
                    + " https://play.google.com/store/apps/details?id=" + appPackage)
            ShareHelper.Instance.shareText(shareBody, activity)
        }

        fun contactUs(activity: Activity, view: View) {
            try {
                val emailIntent = Intent(Intent.ACTION_SENDTO)
                // The subject is the encoded package name; dots are unreserved, so "a.b" stays
                // "a.b". Any failure to start an email app shows its message in a toast.
                emailIntent.data = Uri.parse(activity.getString(R.string.contact_email) + "?subject=" + Uri.encode(activity.packageName))
                activity.startActivity(emailIntent)
            } catch (e: Exception) {
                Toast.makeText(activity, "ERROR: " + e.message, Toast.LENGTH_LONG).show()
            }
        }

        fun openPrivacyPolicy(activity: Activity, view: View) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(activity.getString(R.string.privacy_url))
                activity.startActivity(intent)
            } catch (e: Exception) {
                // Failures, such as having no app to open the URL, are swallowed, and the user
                // sees nothing.
                e.stackTrace
            }
        }
    }
}
