/*
 * Shows a list of MenuOptions as rows that display each option's title, and reports a tapped row's
 * position and option to one listener. onCreateViewHolder inflates the row layout and
 * onBindViewHolder passes the position to the holder. Because the holder is an inner class, it
 * reads the item straight from the adapter's list.
 */
package com.ralvotor.whitelabel.FeedActivities.Adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.entity.MenuOptions

class PurchaseDigicaseAdapter (private val items: ArrayList<MenuOptions>) : RecyclerView.Adapter<PurchaseDigicaseAdapter.PurchaseOptionsHolder>() {

    /**
     * Stays null until setListener is called, so taps before then do nothing.
     */
    private var listener: OptionsClickListener? = null

    override fun getItemCount(): Int {
        return items.size;
    }

    fun setListener(listener: OptionsClickListener) {
        this.listener = listener;
    }

    override fun onBindViewHolder(holder: PurchaseOptionsHolder, position: Int) {
        holder.onBind(position);
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PurchaseOptionsHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_purchase_bottom_options_view, parent, false);
        return PurchaseOptionsHolder(view);
    }

    inner class PurchaseOptionsHolder(val view: View) : RecyclerView.ViewHolder(view) {

        fun onBind(position: Int) {
            val item = items[position];
            val title = item.title;
            view.findViewById<TextView>(R.id.optionTitle).text = title;
            // The click passes the position and item captured when the row was bound.
            view.setOnClickListener { listener?.let { it.onItemClick(position, item)} }
        }
    }
    interface OptionsClickListener {
        fun onItemClick(position: Int, item: MenuOptions);
    }
}
