/*
 * Shows city names as rounded chips in a RecyclerView and reports taps to an OptionsClickListener.
 * The caller supplies the cities through the constructor or notifyListing, picks the mode with
 * setDesignType, and can pass the currently chosen cities through notifySelectedListing. In design
 * type 1 each chip is grey unless a city with the same name is in the selected list, in which case
 * it takes the configured selection background. Any other design type draws every chip highlighted
 * and shows its remove icon. Both notify methods swap the list reference and rebind every row.
 */
package com.ralvotor.whitelabel.localNews.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.CityDetailsModel
import com.ralvotor.whitelabel.other.helper.Helper

class AllCitiesListingAdapter(private var cities: ArrayList<CityDetailsModel>) :
    RecyclerView.Adapter<AllCitiesListingAdapter.ViewHolder>() {
    private var listener: OptionsClickListener? = null
    /**
     * Defaults to 1. setDesignType does not rebind, so rows already on screen keep the old look
     * until a notify call or another rebind happens.
     */
    private var designType = 1
    /**
     * Matched against cities by name only, so two entries with the same name are both highlighted.
     */
    private var selectedList=ArrayList<CityDetailsModel>()

    override fun getItemCount(): Int {
        return cities.size
    }

    /**
     * Applies only when Helper accepts both colour strings; otherwise the view keeps its current
     * background and text colour. Colours go through Color.parseColor, so a string such as
     * "#E0E0E0" works and a malformed one throws. The stroke is 4 px with colour 0, which is fully
     * transparent, and the radius is in pixels.
     */
    fun getRoundedButton(button: TextView, color: String?, textColor: String?, radius: Int) {
        if (Helper.isContainValue(color) && Helper.isContainValue(textColor)) {
            val gradientDrawable = GradientDrawable()
            button.setTextColor(Color.parseColor(textColor))
            gradientDrawable.setColor(Color.parseColor(color))
            gradientDrawable.cornerRadius = radius.toFloat()
            gradientDrawable.setStroke(4, 0)
            button.background = gradientDrawable
        }
    }

    fun notifyListing(recommend: ArrayList<CityDetailsModel>) {
        cities = recommend
        notifyDataSetChanged()
    }

    fun notifySelectedListing(selectedList: ArrayList<CityDetailsModel>) {
        this.selectedList = selectedList
        notifyDataSetChanged()
    }

    fun setDesignType(designType: Int) {
        this.designType = designType
    }

    fun setListener(listener: OptionsClickListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvOption.text = cities[position].name
        holder.itemView.setOnClickListener {
            // Passes designType as well, so one listener can tell a tap in the selectable list
            // from a tap in the removable list.
            listener?.onCategoryItemClick(cities[position],designType)
        }
        val config = AppConfiguration.getInstance().platFormConfig
        val locationNews = config.featuresConfig.locationNews
        // Selection colour comes from the platform features config and is used for highlighted
        // chips in both modes.
        val selectBgColor = locationNews.selectionBgColor
        if (designType==1){
            getRoundedButton(holder.tvOption, "#E0E0E0", "#808080", 50)
            holder.ivRemove.visibility=View.GONE
            var isAlreadySelected=false
            // This is a linear scan for each bound row, so binding n rows against m selected
            // cities costs n*m name comparisons.
            for(city in selectedList){
                if(city.name.equals(cities[position].name))
                {
                    isAlreadySelected=true
                    break
                }
            }
           if(isAlreadySelected){
               getRoundedButton(holder.tvOption, selectBgColor, "#FFFFFF", 50)
           }else{
               getRoundedButton(holder.tvOption, "#E0E0E0", "#808080", 50)
           }
        }else{
            // Non-1 modes treat every listed city as already chosen.
            getRoundedButton(holder.tvOption, selectBgColor, "#FFFFFF", 50)
            holder.ivRemove.visibility=View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_cities, parent, false)
        return ViewHolder(inflate)
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var tvOption: TextView = v.findViewById(R.id.tvOption)
        var ivRemove: ImageView = v.findViewById(R.id.ivRemove)
    }

    interface OptionsClickListener {
        fun onCategoryItemClick(city: CityDetailsModel, designType: Int)
    }
}
