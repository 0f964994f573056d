/*
 * showVideos swaps the list and rebinds everything, and the adapter reads that same list at bind
 * time, so the list should change only through showVideos. Item views are built in code: a
 * 120dp-wide vertical column holding a thumbnail and a caption of at most two lines. Impression
 * ids persist for the life of the view, and showVideos keeps them. A video shown again after a
 * refresh therefore reports no second impression.
 */
package com.velsalin.fireworklibrary.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velsalin.fireworklibrary.FwSDK
import com.velsalin.fireworklibrary.models.Video
import org.json.JSONObject

/**
 * A horizontal row of video thumbnails with captions. A tap asks the click listeners first and
 * then opens the player at the tapped video; each video reports one impression when first shown.
 */
abstract class AbstractVideoFeed(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val clickListeners = ArrayList<OnItemClickedListener>()
    private val videos = ArrayList<Video>()
    private val impressions = HashSet<String>()
    private val adapter = FeedAdapter()

    init {
        addView(RecyclerView(context).also {
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            it.adapter = adapter
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun addOnItemClickedListener(listener: OnItemClickedListener) {
        clickListeners.add(listener)
    }

    fun showVideos(list: List<Video>) {
        videos.clear()
        videos.addAll(list)
        adapter.notifyDataSetChanged()
    }

    private fun onVideoClicked(index: Int) {
        // any stops at the first listener that returns true, which consumes the tap. Later
        // listeners go unasked, no other callbacks run and the player stays closed. This overload
        // gets the list size, for example (2, 5) for the third of five videos.
        if (clickListeners.any { it.onItemClicked(index, videos.size) }) return
        val video = videos[index]
        clickListeners.forEach {
            // Each listener gets the detailed callback, then the plain one. A null caption is
            // passed as an empty string.
            it.onItemClicked(index, video.id, video.caption ?: "", video.duration.toLong())
            it.onItemClicked(index)
        }
        // Hands over a copy, so a later showVideos doesn't alter the player's list.
        VideoPlayerActivity.open(context, ArrayList(videos), index)
    }

    private inner class FeedAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Sizes scale by density: at density 2.0 an item is 240 px wide with 8 px of side
            // padding.
            val density = parent.resources.displayMetrics.density
            val item = LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = RecyclerView.LayoutParams((120 * density).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
                setPadding((4 * density).toInt(), 0, (4 * density).toInt(), 0)
                // A height of 0 with weight 1 gives the image whatever height the caption leaves.
                addView(ImageView(parent.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP },
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
                addView(TextView(parent.context).apply { maxLines = 2 })
            }
            return object : RecyclerView.ViewHolder(item) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val video = videos[position]
            val item = holder.itemView as LinearLayout
            Glide.with(item).load(video.thumbnailUrl).into(item.getChildAt(0) as ImageView)
            (item.getChildAt(1) as TextView).text = video.caption
            // The position is read when the item is tapped, not when it is bound, so it follows
            // the item after moves.
            item.setOnClickListener { onVideoClicked(holder.bindingAdapterPosition) }
            // add returns false for an id already seen, so scrolling back or rebinding sends
            // nothing. sendEvent then decides whether the event goes out now or is held as
            // pending.
            if (impressions.add(video.id)) {
                FwSDK.sendEvent("video-impression", JSONObject().put("video_id", video.id))
            }
        }

        override fun getItemCount() = videos.size
    }
}
