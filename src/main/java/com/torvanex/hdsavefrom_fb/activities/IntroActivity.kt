/*
 * Shows the intro screen, which has three click targets: a disclaimer dialog, the privacy policy
 * opened in an external viewer, and a continue button that moves on to MainActivity and closes the
 * intro. The click handlers are wired once in onCreate, and each receives this activity
 * explicitly.
 */
package com.torvanex.hdsavefrom_fb.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.torvanex.hdsavefrom_fb.dialog.DisclaimerDialog
import com.torvanex.hdsavefrom_fb.dialog.PermissionDialog
import video.downloader_facebook.HDsavefrom_fb.R

class IntroActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro_layout)
        // The view IDs must exist in activity_intro_layout; findViewById returns null otherwise,
        // and the call fails.
        findViewById<TextView>(R.id.disclimer_textview).setOnClickListener { view -> openDisclaimer(this, view) }
        findViewById<TextView>(R.id.privacy_policy_textview).setOnClickListener { view -> openPrivacyPolicy(this, view) }
        findViewById<Button>(R.id.btn_continue).setOnClickListener { view -> openMainActivity(this, view) }
    }

    private fun openDisclaimer(activity: IntroActivity, view: View) {
        val dialog = DisclaimerDialog()
        dialog.show(activity.supportFragmentManager, PermissionDialog.TAG)
    }

    private fun openPrivacyPolicy(activity: IntroActivity, view: View) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            // If no app can handle the URL, startActivity throws, and the catch block shows
            // nothing to the user.
            intent.data = Uri.parse(activity.getString(R.string.privacy_url))
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    private fun openMainActivity(activity: IntroActivity, view: View) {
        val intent = Intent(activity, MainActivity::class.java)
        // finish() below removes the intro from the back stack, so pressing Back in MainActivity
        // does not return here.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        activity.startActivity(intent)
        activity.finish()
    }
}
