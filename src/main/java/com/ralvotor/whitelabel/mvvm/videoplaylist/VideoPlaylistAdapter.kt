/*
 * Feeds a RecyclerView with the videos in playlistVideos, one VideoPlaylistHolder per row. Each
 * bind first clears the holder's thumbnail and texts, then fills the title, thumbnail, relative
 * upload time and playing state from the row at that position, and attaches a click listener.
 * Clicks reach the single registered VideoPlaylistItemClickListener only for rows that are not
 * already playing. The holder is an inner class, so it reads the adapter's list, context and
 * listener directly.
 */
package com.ralvotor.whitelabel.mvvm.videoplaylist

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.entity.FabricationModel

class VideoPlaylistAdapter(private val context: Context, private var playlistVideos: ArrayList<FabricationModel>) : RecyclerView.Adapter<VideoPlaylistAdapter.VideoPlaylistHolder>() {

    /**
     * Null until setListener is called, so clicks before then are dropped by the safe call.
     */
    private var listener: VideoPlaylistItemClickListener? = null

    interface VideoPlaylistItemClickListener{
        fun onVideoPlayListItemClicked(position: Int)
    }

    override fun getItemCount() = playlistVideos.size

    fun setListener(listener: VideoPlaylistItemClickListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: VideoPlaylistHolder, position: Int) {
        // Clearing first matters because bindVideo skips a null title, thumbnail or date, and
        // without it a recycled row would keep the previous video's values.
        holder.clear()
        holder.onBind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoPlaylistHolder {
        return VideoPlaylistHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_video_play_list_view, parent, false))
    }

    inner class VideoPlaylistHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private fun bindVideo(title: String?, thumbnail: String?, isPlaying: Boolean, createdOn: String?) {

            if(title != null)
                itemView.findViewById<TextView>(R.id.video_title_text_view).text = title
            if(thumbnail != null)
                Glide.with(context)
                        .asBitmap()
                        .load(thumbnail)
                        .centerCrop()
                        .placeholder(R.drawable.placeholder_default_image)
                        .into(itemView.findViewById<ImageView>(R.id.video_thumbnail_image_view))
            if(createdOn != null)
                // createdOn is read as seconds since the epoch and multiplied up to milliseconds,
                // so "1600000000" becomes 1600000000000 ms, shown relative to now in whole
                // minutes. A non-numeric string makes toLong throw.
                itemView.findViewById<TextView>(R.id.video_upload_date_text_view).text = DateUtils.getRelativeTimeSpanString(createdOn.toLong() * 1000, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS)

            // The playing row marks both the item and its inner layout as activated and selected,
            // so state-based backgrounds can highlight it, and it shows the animated now_playing
            // GIF in the play-icon slot.
            if(isPlaying){
                itemView.isActivated = true
                itemView.isSelected = true
                itemView.findViewById<ConstraintLayout>(R.id.itemConstraintLayout).isActivated = true
                itemView.findViewById<ConstraintLayout>(R.id.itemConstraintLayout).isSelected = true
                Glide.with(context)
                        .asGif()
                        .load(R.drawable.now_playing)
                        .into(itemView.findViewById<ImageView>(R.id.video_play_image_view))
            }else{
                // To make the view recycled correctly
                itemView.isActivated = false
                itemView.isSelected = false
                itemView.findViewById<ConstraintLayout>(R.id.itemConstraintLayout).isActivated = false
                itemView.findViewById<ConstraintLayout>(R.id.itemConstraintLayout).isSelected = false
                Glide.with(context)
                        .asBitmap()
                        .load(R.drawable.youtube_play_icon)
                        .into(itemView.findViewById<ImageView>(R.id.video_play_image_view))
            }
        }

        private fun bindClickListener(position: Int) {
            itemView.setOnClickListener{
                onItemClicked(position)
            }
        }

        private fun onItemClicked(position: Int) {
            // The playing flag is read from the list at click time rather than at bind time, so
            // tapping the current video does nothing.
            if(!playlistVideos[position].isPlaying)
                listener?.onVideoPlayListItemClicked(position)
        }

        fun clear() {
            // Cancelling the pending Glide request keeps a slow earlier load from landing in this
            // reused view after it is rebound.
            Glide.with(context).clear(itemView.findViewById<ImageView>(R.id.video_thumbnail_image_view))
            itemView.findViewById<ImageView>(R.id.video_thumbnail_image_view).setImageDrawable(null)
            itemView.findViewById<TextView>(R.id.video_title_text_view).text = ""
            itemView.findViewById<TextView>(R.id.video_upload_date_text_view).text = ""
        }

        fun onBind(position: Int) {
            bindVideo(playlistVideos[position].title, playlistVideos[position].coverImage, playlistVideos[position].isPlaying, playlistVideos[position].createdOn)
            bindClickListener(position)
        }
    }
}
