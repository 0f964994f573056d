/*
 * Shows MenuOptions as rows that pair a title with a left-side icon taken from iconId. A tap on a
 * row forwards its position and option to the single listener set through setListener. Rows are
 * inflated in onCreateViewHolder and filled by the inner holder, which reads items from the
 * adapter's list. Until a listener is set, taps are ignored.
 */
package com.ralvotor.whitelabel.FeedActivities.Adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.entity.MenuOptions

class ShareSaveOptionsAdapter(private val items: ArrayList<MenuOptions>) : RecyclerView.Adapter<ShareSaveOptionsAdapter.ShareSaveOptionsHolder>() {

    private var listener: OptionsClickListener? = null
    override fun getItemCount(): Int {
        return items.size
    }

    fun setListener(listener: OptionsClickListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: ShareSaveOptionsHolder, position: Int) {
        holder.onBind(position)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareSaveOptionsHolder {
        // attachToRoot is false so that RecyclerView can attach the row itself.
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_share_save_options_view, parent, false)
        return ShareSaveOptionsHolder(view)
    }

    inner class ShareSaveOptionsHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun onBind(position: Int) {
            val item = items[position]
            val title = item.title
            this.view.findViewById<TextView>(R.id.optionTitle).text = title
            // iconId is a drawable resource placed in the left slot at its intrinsic size; the
            // zeros leave top, right and bottom with no drawable.
            this.view.findViewById<TextView>(R.id.optionTitle).setCompoundDrawablesWithIntrinsicBounds(item.iconId, 0, 0, 0)
            // The safe call skips the tap when no listener has been set.
            this.view.setOnClickListener { listener?.onItemClick(position, item) }
        }
    }

    public interface OptionsClickListener {
        fun onItemClick(position: Int, item: MenuOptions)
    }
}
