/*
 * Shows feedback categories as a RecyclerView row, drawing each with its selected or unselected
 * icon through Glide. A tap on a different row moves the selected flag within the shared list,
 * redraws every row and reports the new option to the listener.
 */
package com.ralvotor.whitelabel.other.utilities

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.entity.FeedbackOptions

class FeedbackOptionsAdapter(private val context: Context, private val listItems: ArrayList<FeedbackOptions>):
    RecyclerView.Adapter<FeedbackOptionsAdapter.FeedbackOptionsViewHolder>() {
    /**
     * Index of the row currently flagged. It starts at 0, so the caller's list should start with
     * its first item selected for the two to agree.
     */
    private var selectedPosition = 0
    /**
     * Optional; taps still move the selection when no listener is set.
     */
    private var listener: FeedbackOptionClickListener? = null
    override fun getItemCount(): Int {
        return listItems.size
    }

    interface FeedbackOptionClickListener {
        fun onFeedbackOptionClick(position: Int, feedbackOptions: FeedbackOptions)
    }

    fun setListener(listener: FeedbackOptionClickListener) {
        this.listener = listener
    }
    override fun onBindViewHolder(holder: FeedbackOptionsViewHolder, position: Int) {
        holder.onBind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedbackOptionsViewHolder {
        return FeedbackOptionsViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_feedback_options_view, parent, false)
        )
    }

    inner class FeedbackOptionsViewHolder(private val view: View) :
        RecyclerView.ViewHolder(view) {

        fun onBind(position: Int) {
            val options = listItems[position]
            view.findViewById<TextView>(R.id.feedbackOptionsItemTitleTextView).text = options.feedbackOptionTitle
            if (options.isSelected) {
                Glide.with(context).load(options.feedbackOptionSelectedIcon).into(view.findViewById<ImageView>(R.id.feedbackOptionsItemImageView))
            } else {
                Glide.with(context).load(options.feedbackOptionNotSelectedIcon).into(view.findViewById<ImageView>(R.id.feedbackOptionsItemImageView))
            }
            // Tapping the row that is already selected does nothing.
            view.setOnClickListener { view ->
                if (selectedPosition != position) {
                    // Clears the old flag before setting the new one, then redraws all rows so
                    // both icons change. Example: with selectedPosition 0, tapping row 2 sets item
                    // 0 false and item 2 true, the listener gets 2, and selectedPosition becomes
                    // 2.
                    listItems[selectedPosition].isSelected = false
                    options.isSelected = true
                    notifyDataSetChanged()
                    listener?.onFeedbackOptionClick(position,options)
                    selectedPosition = position
                }
            }
        }
        fun clear() {
        }

    }

}
