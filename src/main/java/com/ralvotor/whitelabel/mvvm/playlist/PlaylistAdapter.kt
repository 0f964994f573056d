/*
 * Binds PlaylistVideos entries to list rows showing a thumbnail, title and upload date. A tapped
 * row starts VideoPlaylistActivity from that video onward. The adapter shares its itemsList with
 * PlaylistActivity. removeItem and restoreItem change that list in place and send fine-grained
 * notifications, so the caller's copy changes too. Each row's click handler captures the position
 * it was bound at.
 */
package com.ralvotor.whitelabel.mvvm.playlist

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.dao.PlaylistVideos
import com.ralvotor.whitelabel.entity.FabricationModel
import com.ralvotor.whitelabel.mvvm.videoplaylist.VideoPlaylistActivity
import com.ralvotor.whitelabel.other.utilities.DateConverter

class PlaylistAdapter(
    private val context: Context,
    private val itemsList: ArrayList<PlaylistVideos>
) : RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder>() {

    override fun getItemCount(): Int {
        return itemsList.size
    }

    /**
     * Changes the list that PlaylistActivity also holds; call restoreItem with the same position
     * to put the entry back.
     */
    fun removeItem(position: Int) {
        itemsList.removeAt(position)
        notifyItemRemoved(position)
    }

    fun restoreItem(video: PlaylistVideos, position: Int) {
        itemsList.add(position, video)
        notifyItemInserted(position)
    }


    override fun onBindViewHolder(holder: PlaylistViewHolder, position: Int) {
        holder.clear()
        holder.onBind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaylistViewHolder {
        return PlaylistViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_video_play_list_view,
                parent, false
            )
        )
    }

    inner class PlaylistViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // Plays the clicked video followed by the rest of the list
        private fun onItemClick(position : Int, adapter: PlaylistAdapter, view: View) {
            val videoModels: ArrayList<FabricationModel> = ArrayList()
            // Collects the tapped video and every video after it. With 5 items and a tap at
            // position 2, items 2, 3 and 4 are sent, and playback starts at item 2's URL.
            var i = position
            val size = adapter.itemsList.size
            while (i < size) {
                videoModels.add(adapter.itemsList[i].fabricate)
                i++
            }
            val intent = Intent(adapter.context, VideoPlaylistActivity::class.java)
            intent.putParcelableArrayListExtra("videos", videoModels)
            intent.putExtra("video_url", videoModels[0].videoUrl)
            intent.putExtra("video_url_type", "native")
            // The playlist name sent to the player is always this fixed text, whatever the header
            // shows.
            intent.putExtra("PLAYLIST_NAME", "Watch Later")
            adapter.context.startActivity(intent)
        }
        fun onBind(position: Int) {
            val video = itemsList[position]
            bindVideo(video)
            itemView.setOnClickListener{view-> onItemClick(position,this@PlaylistAdapter,view)}
        }

        private fun bindVideo(videos: PlaylistVideos) {
            // The play overlay is hidden on every row.
            itemView.findViewById<ImageView>(R.id.video_play_image_view).visibility = View.GONE

            videos.fabricate.coverImage?.let {
                Glide.with(context)
                    .asBitmap()
                    .load(it)
                    .centerCrop()
                    .placeholder(R.drawable.placeholder_default_image)
                    .into(itemView.findViewById(R.id.video_thumbnail_image_view))
            } ?: run {
                val thumbnail = itemView.findViewById<ImageView>(R.id.video_thumbnail_image_view)
                // Clearing the pending Glide load for this view keeps a recycled row from later
                // showing the image of the video it displayed before.
                Glide.with(context).clear(thumbnail)
                thumbnail.setImageResource(R.drawable.placeholder_default_image)
            }
            itemView.findViewById<TextView>(R.id.video_title_text_view).text = videos.fabricate.title
            itemView.findViewById<TextView>(R.id.video_upload_date_text_view).text =
                DateConverter.getDate(videos.fabricate.createdOn.toLong() * 1000, "dd-MMM-yyyy")
        }

        fun clear() {
        }
    }
}
