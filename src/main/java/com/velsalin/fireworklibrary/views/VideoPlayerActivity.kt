/*
 * Plays the companion queue that open fills, starting at the index its intent carries; onCreate
 * reads that queue, so open must come first. One ExoPlayer plays queue[index], and its listener
 * turns state changes into reports for that same index. When autoPlayOnComplete allows, the
 * listener also advances index and calls play again. The Share button, added only when the share
 * property is set, hands a text link to a chooser and reports the share. The player is released
 * when the screen is destroyed.
 */
package com.velsalin.fireworklibrary.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.velsalin.fireworklibrary.FwSDK
import com.velsalin.fireworklibrary.VideoPlayerProperties
import com.velsalin.fireworklibrary.models.Video
import org.json.JSONObject

/**
 * Plays the videos of a feed from the tapped one, reporting "video-start", "video-complete" and
 * "video-share" events. With autoPlayOnComplete the next video follows when one ends.
 */
class VideoPlayerActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_INDEX = "index"
        // The feed's videos, handed over in memory.
        private var queue: List<Video> = emptyList()

        /**
         * The list is stored in the companion, which every player screen shares, so a later call
         * replaces what an open screen plays; only the index travels in the intent.
         */
        fun open(context: Context, videos: List<Video>, index: Int) {
            queue = videos
            val intent = Intent(context, VideoPlayerActivity::class.java).putExtra(EXTRA_INDEX, index)
            // Starting an activity from a context that is not an activity requires a new task.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private lateinit var player: SimpleExoPlayer
    private var index = 0
    private var started = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (VideoPlayerProperties.fullScreenPlayer) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        val root = FrameLayout(this)
        val playerView = PlayerView(this)
        root.addView(playerView)
        if (VideoPlayerProperties.share) {
            root.addView(Button(this).apply {
                text = "Share"
                setOnClickListener { share() }
            }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        }
        setContentView(root)
        // With no extra, the first video plays.
        index = intent.getIntExtra(EXTRA_INDEX, 0)
        player = SimpleExoPlayer.Builder(this).build()
        playerView.player = player
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                // READY comes again after each rebuffer, so started keeps video-start to one
                // report per video.
                if (state == Player.STATE_READY && !started) {
                    started = true
                    report("video-start")
                } else if (state == Player.STATE_ENDED) {
                    report("video-complete")
                    // With three videos and index 2, 3 < 3 fails, so the last video stays ended.
                    if (VideoPlayerProperties.autoPlayOnComplete && index + 1 < queue.size) {
                        index++
                        play()
                    }
                }
            }
        })
        // An empty queue closes the screen before queue[index] is read.
        if (queue.isEmpty()) finish() else play()
    }

    private fun play() {
        // Cleared so the newly set video reports its own start.
        started = false
        player.setMediaItem(MediaItem.fromUri(queue[index].fileUrl))
        player.prepare()
        player.playWhenReady = true
    }

    private fun report(event: String) {
        FwSDK.sendEvent(event, JSONObject().put("video_id", queue[index].id))
    }

    private fun share() {
        val video = queue[index]
        // Without a shareUrl, the link is basePlayerUrl plus /videos/ plus the encoded id.
        val link = video.shareUrl ?: (FwSDK.basePlayerUrl + "/videos/" + video.encodedId)
        startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link), null))
        report("video-share")
    }

    override fun onDestroy() {
        player.release()
        super.onDestroy()
    }
}
