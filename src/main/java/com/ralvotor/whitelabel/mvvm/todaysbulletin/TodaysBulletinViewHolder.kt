/*
 * Binds one FabricationModel row into a list item and, on tap, opens VideoPlaylistActivity with
 * the whole list. onBind reads the row at the given position, fills the title and cover through
 * bindDetails, then sets a click listener that hands the same list and position to openPlaylist.
 */
package com.ralvotor.whitelabel.mvvm.todaysbulletin

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.entity.FabricationModel
import com.ralvotor.whitelabel.mvvm.videoplaylist.VideoPlaylistActivity
import com.squareup.picasso.Picasso

class TodaysBulletinViewHolder(private val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {

    private fun bindDetails(title: String?, coverImage: String?, isPlaying: Boolean) {
        itemView.findViewById<TextView>(R.id.titleName)?.text = title
        val image = itemView.findViewById<ImageView>(R.id.coverImage) ?: return
        // Picasso loads only when a URL is present; a null or empty URL leaves whatever image the
        // recycled view already shows.
        if (!coverImage.isNullOrEmpty()) Picasso.get().load(coverImage).placeholder(R.drawable.placeholder_default_image).into(image)
    }

    private fun openPlaylist(context: Context, items: java.util.ArrayList<FabricationModel>, position: Int) {
        val intent = Intent(context, VideoPlaylistActivity::class.java)
        intent.putParcelableArrayListExtra("videos", items)
        // The tapped item's URL is passed separately from the full list, and position must be a
        // valid index into items or this throws.
        intent.putExtra("video_url", items[position].videoUrl)
        intent.putExtra("video_url_type", "native")
        intent.putExtra("PLAYLIST_NAME", "Today's Bulletin")
        context.startActivity(intent)
    }

    fun onBind(position: Int, items: java.util.ArrayList<FabricationModel>) {
        bindDetails(items[position].title, items[position].coverImage, items[position].isPlaying)
        itemView.setOnClickListener {
            openPlaylist(context, items, position)
        }
    }
}
