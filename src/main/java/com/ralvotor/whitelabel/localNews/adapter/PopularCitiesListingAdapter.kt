/*
 * Shows each city's name and icon as a row in a RecyclerView and forwards a tap on a row to the
 * OptionsClickListener set through setListener. notifyListing replaces the list reference and
 * rebinds all rows. The adapter keeps no other state.
 */
package com.ralvotor.whitelabel.localNews.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.entity.CityDetailsModel
import com.squareup.picasso.Picasso

class PopularCitiesListingAdapter(private var cities: ArrayList<CityDetailsModel>) :
    RecyclerView.Adapter<PopularCitiesListingAdapter.ViewHolder>() {
    private var listener: OptionsClickListener? = null

    override fun getItemCount(): Int {
        return cities.size
    }

    fun notifyListing(popular: ArrayList<CityDetailsModel>) {
        cities = popular
        notifyDataSetChanged()
    }

    fun setListener(listener: OptionsClickListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvCityName.text=cities[position].name
        // Icons are loaded with Picasso. A non-empty URL gets the monument drawable as a
        // placeholder while it loads. An empty or null one is passed to Picasso without a
        // placeholder.
        if(!TextUtils.isEmpty(cities[position].icon))
        {
            Picasso.get().load(cities[position].icon).placeholder(R.drawable.monument).into(holder.ivCityImage)
        }else{
            Picasso.get().load(cities[position].icon).into(holder.ivCityImage)
        }
        holder.itemView.setOnClickListener {
            // Nothing happens on tap until setListener has been called.
            listener?.onCatItemClick(cities[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_cities_popular, parent, false)
        return ViewHolder(inflate)
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var tvCityName: TextView = v.findViewById(R.id.tvCityName)
        var ivCityImage: ImageView = v.findViewById(R.id.ivCityImage)
    }

    interface OptionsClickListener {
        fun onCatItemClick(item: CityDetailsModel)
    }
}
