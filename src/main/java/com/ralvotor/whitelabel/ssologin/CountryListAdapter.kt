/*
 * Shows country codes as country names in a RecyclerView and reports which row was tapped. Each
 * code becomes a name through Locale at bind time. A tap passes both the shown name and the raw
 * code to the listener given to setListener.
 */
package com.ralvotor.whitelabel.ssologin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvotor.whitelabel.R
import java.util.Locale

class CountryListAdapter(private val options: Array<String>) :
    RecyclerView.Adapter<CountryListAdapter.ViewHolder>() {

    private var listener: OptionsClickListener? = null

    fun setListener(listener: OptionsClickListener) {
        this.listener = listener
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var tvItem: TextView = v.findViewById(R.id.tvItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_list_view, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // An empty language with the code as the country makes displayCountry give the country
        // name in the default display locale. For example, "IN" shows as "India" on an English
        // device.
        val text = Locale("", options[position])
        holder.tvItem.text = text.displayCountry
        holder.itemView.setOnClickListener {
            handleItemClick(holder, position)
        }
    }

    private fun handleItemClick(holder: ViewHolder, position: Int) {
            // Nothing is reported when no listener is set. The first value is read back from the
            // row, so it is the localized name, not the code.
            listener?.onItemClick(
                holder.tvItem.text.toString(),
                options[position]
            )
    }

    override fun getItemCount(): Int {
        return options.size
    }

    interface OptionsClickListener {
        fun onItemClick(itemText: String, code: String)
    }

}
