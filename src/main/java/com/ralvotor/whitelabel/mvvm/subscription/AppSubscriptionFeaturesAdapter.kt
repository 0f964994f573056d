/*
 * Binds a list of subscription features into item_subscription_view rows, each showing the feature
 * title with a free-plan icon and a paid-plan icon. The adapter holds a reference to the list it
 * was given rather than a copy. addData replaces that list's contents in place and redraws every
 * row.
 */
package com.ralvotor.whitelabel.mvvm.subscription

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.entity.FeatureSubscriptionItem

class AppSubscriptionFeaturesAdapter(featuresList: ArrayList<FeatureSubscriptionItem>)
    : RecyclerView.Adapter<AppSubscriptionFeaturesAdapter.SubscriptionFeaturesHolder>() {

    private val features: ArrayList<FeatureSubscriptionItem> =  featuresList

    fun addData(newData: ArrayList<FeatureSubscriptionItem>) {
        features.clear()
        features.addAll(newData)
        // Every row is refreshed because the whole content is replaced at once.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return features.size
    }

    override fun onBindViewHolder(holderSubscriptionFeatures: SubscriptionFeaturesHolder, position: Int) {
        holderSubscriptionFeatures.onBind(position)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SubscriptionFeaturesHolder {
        val view: View = LayoutInflater.from(viewGroup.context).inflate(
            R.layout.item_subscription_view, viewGroup,
            false
        )

        return SubscriptionFeaturesHolder(view)
    }

    inner class SubscriptionFeaturesHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView) {

        fun onBind(position: Int) {
            // Reads from the adapter's own list, which is why the holder is declared as an inner
            // class.
            val item = features[position]
            itemView.findViewById<TextView>(R.id.featureTitleTextView).text = item.featureTitle

            // The paid column always shows a check, and only the free column depends on isFree.
            // For example, isFree false gives a cancel icon in the free column and a check in the
            // paid column.
            if(item.isFree){
                itemView.findViewById<ImageView>(R.id.isFreeImageView).setImageResource(R.drawable.ic_baseline_check_circle_24)
                itemView.findViewById<ImageView>(R.id.isPaidImageView).setImageResource(R.drawable.ic_baseline_check_circle_24)
            }else{
                itemView.findViewById<ImageView>(R.id.isFreeImageView).setImageResource(R.drawable.ic_baseline_cancel_24)
                itemView.findViewById<ImageView>(R.id.isPaidImageView).setImageResource(R.drawable.ic_baseline_check_circle_24)
            }

        }

        fun onClear() {

        }

    }



    }
