/*
 * Lists Volume titles as rows that each show a thumbnail and a name. onBindViewHolder hands the
 * position to the holder. The holder reads the Volume from the adapter's list, loads thumbnailUrl
 * into titleImageView through Glide with a placeholder, and writes titleName into
 * titleNameTextView. The child views are looked up again on every bind instead of being cached.
 */
package com.ralvotor.whitelabel.EPaper.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ralvotor.whitelabel.EPaper.coreClasses.Volume
import com.ralvotor.whitelabel.R
import java.util.ArrayList

class TitlesAdapter(context: Context, titles: ArrayList<Volume>) : RecyclerView.Adapter<TitlesAdapter.TitlesViewHolder>() {

    /**
     * Holds the caller's list by reference, so changes to it appear only once the adapter is
     * notified.
     */
    private val titles: ArrayList<Volume> = titles

    override fun getItemCount(): Int {
        return titles.size
    }

    override fun onBindViewHolder(holder: TitlesViewHolder, pos: Int) {
        holder.clear()
        holder.onBind(pos)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TitlesViewHolder {
        val v: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_titles_view, parent, false)
        return TitlesViewHolder(v)
    }


    inner class TitlesViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

            fun clear() {
            }

            fun onBind(pos: Int) {

                val currentItem = titles[pos]
                // Glide ties the request to itemView. Loading into the same ImageView replaces any
                // earlier request for it, so a recycled row ends up showing its new thumbnail.
                Glide.with(itemView).asBitmap().centerCrop().load(currentItem.thumbnailUrl).placeholder(R.drawable.place_holder_epaper_listing).into(itemView.findViewById<ImageView>(R.id.titleImageView))
                itemView.findViewById<TextView>(R.id.titleNameTextView).text = currentItem.titleName
            }
        }
}
