/*
 * Renders subscription orders held as a raw JSONArray. Each row reads the name, currency,
 * gross_amount, current_start_on, current_end_on, image and status keys. notifyList must run
 * before any binding: it supplies both the orders and the lateinit context that onBindViewHolder
 * and buildDateRange use. A null orders array makes getItemCount throw, because it dereferences
 * orders with !!. Each bind fills the title, amount, date range, thumbnail and status label
 * straight from that row's JSON object.
 */
package com.ralvotor.whitelabel.EPaper.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ralvotor.whitelabel.EPaper.coreClasses.Digicases
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.other.helper.DigiCaseHelper
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.textviews.TitleTextView
import org.json.JSONArray

class MyOrdersAdapter :
    RecyclerView.Adapter<MyOrdersAdapter.MyOrdersViewHolder>() {

    private var orders: JSONArray? = JSONArray()
    lateinit var context: Context

    /**
     * Only the labels are bold and use colorOnSurface; the dates stay unstyled. For dates "A" and
     * "B" the result reads "From: A     To: B", with five spaces before "To:".
     */
    private fun buildDateRange(fromDate: String, toDate: String): CharSequence {

        val fromText: Spannable = SpannableString("From: ")
        fromText.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.colorOnSurface)), 0, fromText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        fromText.setSpan(StyleSpan(Typeface.BOLD), 0, fromText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val toText: Spannable = SpannableString("     To: ")
        toText.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.colorOnSurface)), 0, toText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        toText.setSpan(StyleSpan(Typeface.BOLD), 0, toText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        return TextUtils.concat(fromText, fromDate, toText, toDate)
    }

    override fun getItemCount(): Int {
        return orders!!.length()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun notifyList(orders: JSONArray?, context: Context) {
        // Replaces the whole array and rebinds every row.
        this.orders = orders
        this.context = context
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: MyOrdersViewHolder, pos: Int) {
        // getJSONObject throws if the element at pos is not a JSON object.
        val jsonObject = orders?.getJSONObject(pos)
        holder.tvTitle.text = jsonObject?.optString("name","")
        val currencyCode = jsonObject?.optString("currency","")
        // The amount text is written only when a currency code is present, and cleared otherwise.
        if (!TextUtils.isEmpty(currencyCode)) {
            val currencySymbol = DigiCaseHelper.getCurrencySymbolFromCurrencyCode(currencyCode!!)
            // gross_amount is shown as the raw string after the symbol and a space, so "4999"
            // appears as "<symbol> 4999" without any division by 100.
            holder.tvAmount.text = "$currencySymbol ${jsonObject?.optString("gross_amount","")}"
        } else {
            holder.tvAmount.text = ""
        }

        // getString throws a JSONException when the key is missing, whereas the other fields fall
        // back to defaults through optString.
        val fromDate = Helper.formatShortDateString(jsonObject?.getString("current_start_on"))
        val toDate = Helper.formatShortDateString(jsonObject?.getString("current_end_on"))

        // Both formatted dates are asserted non-null here.
        holder.tvDate.text = buildDateRange(fromDate!!, toDate!!)
        // Loads the image as a center-cropped bitmap, showing the listing placeholder until it
        // arrives.
        Glide.with(context).asBitmap().centerCrop().load(jsonObject?.optString("image","")).placeholder(R.drawable.place_holder_epaper_listing).into(holder.imgView)

        // Only these four status values set a label; any other status shows the layout's default label.
        // Status "1" uses the cancel string resource, and the others use fixed English
        // text.
        when(jsonObject?.optString("status","")){
            "-3" -> {
                holder.button.text = "Cancelled"
            }
            "-2" -> {
                holder.button.text = "Halted"
            }
            "1" -> {
                holder.button.text = context.getString(R.string.cancel)
            }
            "2" -> {
                holder.button.text = "Ended"
            }
            else -> {
                // A status outside the four listed, including a missing one read as "", gets the
                // same cancel label as "1".
                holder.button.text = context.getString(R.string.cancel)
            }
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyOrdersViewHolder {
        val v: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_my_subscriptions, parent, false)
        return MyOrdersViewHolder(v)
    }

    /**
     * Looks up the five child views once when the row is inflated.
     */
    inner class MyOrdersViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var tvTitle: TitleTextView = itemView.findViewById(R.id.tvTitle)
        var tvAmount: TextView = itemView.findViewById(R.id.tvAmount)
        var tvDate: TextView = itemView.findViewById(R.id.tvDate)
        var imgView: ImageView = itemView.findViewById(R.id.digicase_image_view)
        var button: Button = itemView.findViewById(R.id.button)
    }

    interface OnItemClickListener {
        fun onDetailsClicked(position: Int, digicase: Digicases?)
    }
}
