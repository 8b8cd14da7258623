/*
 * Checks VideoPlayerActivity: it plays the address in its "video" extra with an ExoPlayer shown in
 * its PlayerView. Stopping releases the player, and starting again builds a new one; without an
 * extra, only the layout shows. The first test reaches the player as a user would, through the
 * download sheet's watch choice served by a LocalServer. The others build the activity directly
 * with Robolectric's controller.
 */
package com.torvanex.hdsavefrom_fb

import android.os.Bundle
import android.view.View
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.torvanex.hdsavefrom_fb.activities.VideoPlayerActivity
import com.torvanex.hdsavefrom_fb.dialog.DownloadDialog
import com.torvanex.hdsavefrom_fb.host.Host
import com.torvanex.hdsavefrom_fb.model.VideoDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import video.downloader_facebook.HDsavefrom_fb.R

@RunWith(RobolectricTestRunner::class)
class PlayerTest {

    @Test
    fun watchPlaysTheVideoUntilThePlayerStops() {
        LocalServer(mapOf("/clip.mp4" to (200 to ByteArray(1000)))).use { server ->
            val activity = startMain()
            val sheet = DownloadDialog()
            // The sheet is built by hand with only a video URL in its VideoDetails, not from a
            // fetched page.
            sheet.arguments = Bundle().apply { putParcelable(VideoDetails.getVideoDetailsKey(), VideoDetails().apply { videoUrl = server.url("/clip.mp4") }) }
            sheet.show(activity.supportFragmentManager, "fragment_info")
            idle()
            sheet.requireView().findViewById<View>(R.id.layout_watch_button).performClick()
            // With watch chosen, the sheet's download button starts the player rather than a
            // download.
            sheet.requireView().findViewById<View>(R.id.btnDownload).performClick()
            val player = Host.start(shadowOf(activity).nextStartedActivity) as VideoPlayerActivity
            val exo = player.getPlayer()!!
            assertEquals(server.url("/clip.mp4"), exo.currentMediaItem!!.playbackProperties!!.uri.toString())
            assertTrue(exo.playWhenReady)
            assertSame(exo, player.findViewById<PlayerView>(R.id.player_view).player)
            assertEquals(View.VISIBLE, player.findViewById<View>(R.id.player_view).visibility)
            assertEquals(View.GONE, player.findViewById<View>(R.id.progress_bar).visibility)
            // A state other than idle shows that the player has been prepared with the item.
            assertTrue(exo.playbackState != Player.STATE_IDLE)
            // The up arrow finishes the activity.
            player.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
            assertTrue(player.isFinishing)
        }
    }

    @Test
    fun stoppingReleasesThePlayerAndComingBackPlaysAgain() {
        val controller = Robolectric.buildActivity(VideoPlayerActivity::class.java,
            android.content.Intent(app, VideoPlayerActivity::class.java).putExtra("video", "http://127.0.0.1:9/v.mp4")).setup()
        val exo = controller.get().getPlayer()!!
        assertTrue(exo.playbackState != Player.STATE_IDLE)
        // Stopping must leave the old player idle.
        controller.pause().stop()
        assertEquals(Player.STATE_IDLE, exo.playbackState)
        controller.restart().resume()
        // A fresh player is fetched after restart; it must play the same address and be attached
        // to the view again.
        val again = controller.get().getPlayer()!!
        assertEquals("http://127.0.0.1:9/v.mp4", again.currentMediaItem!!.playbackProperties!!.uri.toString())
        assertTrue(again.playWhenReady && again.playbackState != Player.STATE_IDLE)
        assertSame(again, controller.get().findViewById<PlayerView>(R.id.player_view).player)
    }

    @Test
    fun withoutAVideoItShowsOnlyItsLayout() {
        val player = Robolectric.buildActivity(VideoPlayerActivity::class.java).setup().get()
        // Without the "video" extra no player exists, and the player view stays hidden.
        assertNull(player.getPlayer())
        assertEquals(View.GONE, player.findViewById<View>(R.id.player_view).visibility)
    }
}
