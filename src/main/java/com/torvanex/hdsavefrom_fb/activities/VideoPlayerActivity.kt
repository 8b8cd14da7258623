/*
 * Plays a video whose address arrives in the launching intent's "video" extra, using an ExoPlayer
 * shown in a PlayerView, and loads a banner ad into a frame. onCreate reads the extras, builds the
 * player, binds it to the view and calls playVideo. playVideo loads the media item, starts
 * playback and attaches a listener that keeps the screen on while playing and hides the view when
 * playback ends. The player lives only while the activity is visible: onStop releases it and sets
 * the field to null, and onRestart rebuilds it from the stored videoUrl.
 */
package com.torvanex.hdsavefrom_fb.activities

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import com.torvanex.hdsavefrom_fb.ads.BannerAds
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import video.downloader_facebook.HDsavefrom_fb.R

class VideoPlayerActivity : AppCompatActivity() {
    private var playerView: PlayerView? = null
    private var fullImageView: ImageView? = null
    private var progressBar: ProgressBar? = null
    private var player: SimpleExoPlayer? = null
    /**
     * Kept so onRestart can rebuild playback; an empty value means no player is ever built.
     */
    private var videoUrl = ""
    private var title = ""

    fun getPlayer(): SimpleExoPlayer? {
        return player
    }

    fun getPlayerView(): PlayerView? {
        return playerView
    }

    /**
     * Dereferences player with !!, so callers must build and assign it first.
     */
    fun playVideo(video: String) {
        val mediaItem: MediaItem = MediaItem.fromUri(Uri.parse(video))
        player!!.setMediaItem(mediaItem)
        player!!.prepare()
        player!!.playWhenReady = true

        player!!.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // The screen stays on only while playback is buffering or ready and playWhenReady
                // is true; for example, a pause in STATE_READY sets playWhenReady to false and
                // lets the screen turn off.
                getPlayerView()!!.keepScreenOn = (playbackState != Player.STATE_IDLE
                        && playbackState != Player.STATE_ENDED && playWhenReady)
                // After the view is hidden here, only onCreate or onRestart make it visible again.
                if (Player.STATE_ENDED == playbackState) {
                    getPlayerView()!!.visibility = View.GONE
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)
        val actionBar: ActionBar? = supportActionBar
        if (actionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        // The getColor overload that takes a theme exists from API 23. Between Lollipop and that
        // level the one-argument form is used, and below Lollipop the status bar colour is left as
        // it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.statusBarColor =
                resources.getColor(R.color.colorPrimaryDark, theme)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = resources.getColor(R.color.colorPrimaryDark)
        }

        // Without extras, no views are looked up and no player is built, so the screen stays as
        // the layout defines it.
        if (intent.extras != null) {
            // Exceptions from the ad frame or ad id are swallowed so they cannot stop playback
            // setup.
            try {
                val adController: FrameLayout = findViewById(R.id.unitads)
                val id = getString(R.string.admob_banner_browse_id)
                BannerAds.loadBanner(id, this, adController)
            } catch (ignored: Exception) {
            }

            // getString with a default returns "" when the key is absent, so title and videoUrl
            // are never null.
            title = intent.extras!!.getString("title", "")
            playerView = findViewById(R.id.player_view)
            fullImageView = findViewById(R.id.imageViewFull)
            progressBar = findViewById(R.id.progress_bar)
            if (progressBar != null) {
                progressBar!!.visibility = View.VISIBLE
            }
            if (fullImageView != null) {
                fullImageView!!.visibility = View.GONE
            }
            videoUrl = intent.extras!!.getString("video", "")

            // With an empty URL the progress bar stays visible and no player is created.
            if (!videoUrl.isEmpty()){
                Log.e("NOMI", "Video URL: $videoUrl")
                if (player == null) {
                    player = SimpleExoPlayer.Builder(this).build()
                    if (playerView != null) playerView!!.player = getPlayer()
                }

                if (playerView != null){
                    playerView!!.visibility = View.VISIBLE
                    playerView!!.player = getPlayer()
                }
                playVideo(videoUrl)
                if (fullImageView != null) {
                    fullImageView!!.visibility = View.GONE
                }
                if (progressBar != null) {
                    progressBar!!.visibility = View.GONE
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        if (playerView != null) {
            playerView!!.onPause()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // The player released in onStop is built again when the screen comes back.
        if (player == null && !videoUrl.isEmpty()) {
            player = SimpleExoPlayer.Builder(this).build()
            if (playerView != null) {
                playerView!!.visibility = View.VISIBLE
                playerView!!.player = getPlayer()
            }
            playVideo(videoUrl)
        }
    }

    override fun onStop() {
        super.onStop()
        // Releasing in onStop frees the player whenever the activity stops being visible;
        // onRestart builds a new one.
        if (player != null) {
            player!!.release()
            player = null
        }
    }
}
