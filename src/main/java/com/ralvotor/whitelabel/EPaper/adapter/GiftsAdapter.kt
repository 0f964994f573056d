/*
 * Adapts a list of Volume objects for a spinner-style widget. Both the closed view and the
 * dropdown rows are inflated by ArrayAdapter from the given resource. Each one then has its
 * android.R.id.text1 TextView set to the item's titleName in black, so that resource must contain
 * a TextView with that id.
 */
package com.ralvotor.whitelabel.EPaper.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.ralvotor.whitelabel.EPaper.coreClasses.Volume
import com.ralvotor.whitelabel.R

class GiftsAdapter(
    context: Context,
    private val gifts: List<Volume>,
    resource: Int
) :
    ArrayAdapter<Volume>(context, resource, gifts) {

    override fun getCount(): Int {
        return gifts.size
    }

    /**
     * The base class inflates or reuses the row, and only the text and color are overridden here.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val rootView: View = super.getDropDownView(position, convertView, parent)
        val text1 = rootView.findViewById<TextView>(android.R.id.text1)
        text1.setTextColor(context.resources.getColor(R.color.black))
        text1.text = gifts[position].titleName
        return rootView
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val rootView: View = super.getView(position, convertView, parent)
        val text1 = rootView.findViewById<TextView>(android.R.id.text1)
        text1.setTextColor(context.resources.getColor(R.color.black))
        text1.text = gifts[position].titleName
        return rootView
    }

    override fun getItem(position: Int): Volume? {
        return gifts[position]
    }

    /**
     * The id is the position itself, so ids change if the list is reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

}
