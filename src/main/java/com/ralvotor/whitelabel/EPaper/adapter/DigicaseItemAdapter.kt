/*
 * Shows a list of Digicases as selectable tiles in a RecyclerView. Each row gets a title from its
 * duration, a price line from buildPriceText, and a background that depends on whether its
 * position equals selectedPosition. notifySelectedPosition moves the highlight and rebinds every
 * row. A tap passes the row's position to the listener given to setListener, so setListener must
 * be called before any row can be tapped, because the click handler dereferences listener with !!.
 */
package com.ralvotor.whitelabel.EPaper.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.ralvotor.whitelabel.EPaper.coreClasses.Digicases
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.other.helper.DigiCaseHelper

class DigicaseItemAdapter(
    private val context: Context,
    private val digicases: List<Digicases>,
    private var selectedPosition: Int
) :
    RecyclerView.Adapter<DigicaseItemAdapter.DigicaseItemViewHolder>() {
    /**
     * Null until setListener is called.
     */
    private var listener: OnItemClickListener? = null


    /**
     * Amounts are divided by 100 into floats, so whole values print with a trailing ".0". For
     * example, amount 50000, netAmount 40000 and grossAmount "47200" give a struck-through red
     * "<symbol>500.0" followed by a green " <symbol> 472.0". When amount is not above netAmount,
     * only the plain "<symbol>500.0" is returned.
     */
    private fun buildPriceText(digicases: Digicases): CharSequence {
        val price = digicases.amount / 100F
        val netPrice = digicases.netAmount / 100F
        // A null or empty grossAmount becomes 0.0 instead of being passed to toFloat, which would
        // throw on an empty string.
        val grossPrice = if ((digicases.grossAmount != "") && (digicases.grossAmount != null)) digicases.grossAmount.toFloat() / 100F else .0f
        val tax = if ((digicases.taxRate != "") && (digicases.taxRate != null)) digicases.taxRate.toInt() else 0
        val digiHelper = DigiCaseHelper
        val currency = digiHelper.getCurrencySymbolFromCurrencyCode(digicases.currency)
        var finalText: CharSequence
        // The two-part discount text is chosen only when amount is strictly greater than
        // netAmount; equal values take the plain branch.
        if (price > netPrice) {
            val priceText: Spannable = SpannableString(currency + price)
            val offeringPriceText: Spannable = SpannableString(" $currency $grossPrice")
            val taxText = SpannableString("\n(including $tax% GST)")

            priceText.setSpan(StrikethroughSpan(), 0, priceText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            priceText.setSpan(ForegroundColorSpan(Color.parseColor("#FF0000")), 0, priceText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            offeringPriceText.setSpan(ForegroundColorSpan(Color.parseColor("#008000")), 0, offeringPriceText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            finalText = TextUtils.concat(priceText, offeringPriceText)
        } else {
            finalText = TextUtils.concat(SpannableString(currency + price))
        }
        return finalText
    }

    override fun getItemCount(): Int {
        return digicases.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun notifySelectedPosition(position: Int) {
        // notifyDataSetChanged rebinds every row. That clears the old highlight and draws the new
        // one in a single pass.
        this.selectedPosition = position
        notifyDataSetChanged()
    }

    fun setListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: DigicaseItemViewHolder, pos: Int) {
        // A duration of "0" becomes "Latest Issue", "1" becomes "1 Month", and any other value
        // gets " Months" appended, so "6" shows "6 Months".
        if (digicases[pos].digicaseDuration.equals("0"))
            holder.tvTitle.text = "Latest Issue"
        else if (digicases[pos].digicaseDuration.equals("1"))
            holder.tvTitle.text = digicases[pos].digicaseDuration + " Month"
        else
            holder.tvTitle.text = digicases[pos].digicaseDuration + " Months"

        holder.tvPrice.text = buildPriceText(digicases[pos])
        // The callback receives pos, the position at bind time.
        holder.itemView.rootView.setOnClickListener { listener!!.onViewClicked(pos) }

        holder.tvTitle.setTextColor(Color.parseColor("#000000"))
        // Both branches set a background because holders are recycled. A reused row must not keep
        // the highlight from its previous position.
        if (selectedPosition == pos) {
            holder.clMain.background = context.getDrawable(R.drawable.selected_digi_bg)
        } else {
            holder.clMain.background = context.getDrawable(R.drawable.tags_bg)
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DigicaseItemViewHolder {
        val v: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_digicase_group_item, parent, false)
        return DigicaseItemViewHolder(v)
    }


    /**
     * Looks up the three child views once per inflated row, so later binds reuse them.
     */
    inner class DigicaseItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var tvTitle: TextView
        var tvPrice: TextView
         var clMain: ConstraintLayout

        init {
            tvTitle = itemView.findViewById(R.id.tvTitle)
            tvPrice = itemView.findViewById(R.id.tvPrice)
            clMain = itemView.findViewById(R.id.clMain)
        }
    }

    /**
     * Implemented by the screen hosting the list to learn which position was tapped.
     */
    interface OnItemClickListener {
        fun onViewClicked(position: Int)
    }
}
