/*
 * Bottom sheet that offers the ways to pay for an item and reports the user's choice.
 * onViewCreated shows the title and total price and fills the option list through
 * addPaymentOptions. It then builds the adapter on that same list. Option id 1 is Google Play and
 * id 2 is web checkout; which of them appear depends on the feature config and the Android
 * version. Tapping an option calls the matching SelectPaymentMode method and dismisses the sheet.
 */
package com.ralvotor.whitelabel.EPaper

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralvotor.whitelabel.FeedActivities.Adapters.PurchaseDigicaseAdapter
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.MenuOptions
import com.ralvotor.whitelabel.entity.NewsSourceModel
import com.ralvotor.whitelabel.other.helper.DigiCaseHelper

import java.util.ArrayList

class PurchaseEpaperBottomSheet(private val selectPaymentMode : SelectPaymentMode?, private val price:Float, private val title : String, private val currency : String, private val isSubscription : Boolean) : BottomSheetDialogFragment(), PurchaseDigicaseAdapter.OptionsClickListener {
    companion object {
       /**
        * Only forwards its arguments to the constructor.
        */
       fun newInstance(selectPaymentMode: SelectPaymentMode?,price: Float,title: String,currency: String,isSubscription: Boolean) : PurchaseEpaperBottomSheet {
            return PurchaseEpaperBottomSheet(selectPaymentMode,price,title,currency,isSubscription)
        }
    }
    private lateinit var shareSaveOptionsAdapter: PurchaseDigicaseAdapter
    var newsSourceModel: NewsSourceModel? = null
        /**
         * Filled only by addPaymentOptions, which appends without clearing.
         */
        private var menuOptions: ArrayList<MenuOptions> = ArrayList()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.dialog_purchase_digicase, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.closeIV).setOnClickListener { v -> dismissSheet(this, v) }
        val featuresConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig
        val reportSpamConfig = featuresConfig.reportSpamConfig

        // Options are added before the adapter is built on this list, so they appear without any
        // change notification.
        addPaymentOptions()

        shareSaveOptionsAdapter = PurchaseDigicaseAdapter(menuOptions)
        shareSaveOptionsAdapter.setListener(this)

        requireView().findViewById<RecyclerView>(R.id.optionsRV).apply {
            layoutManager = LinearLayoutManager(this@PurchaseEpaperBottomSheet.context).apply {
                orientation = LinearLayoutManager.VERTICAL // Vertical orientation
            }
            adapter = shareSaveOptionsAdapter
        }

        requireView().findViewById<TextView>(R.id.titleTV).text = title

        // Falls back to the rupee symbol when the fragment has no context; otherwise the symbol
        // comes from the currency code.
        val currencyValue = if(context!=null) DigiCaseHelper.getCurrencySymbolFromCurrencyCode(currency) else "₹"

        // Float concatenation keeps the decimal, e.g. symbol "₹" and price 99f give "Total Price:
        // ₹99.0".
        requireView().findViewById<TextView>(R.id.priceTV).text = "Total Price: $currencyValue"+price

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The view argument is ignored; only the given sheet is dismissed.
     */
    private fun dismissSheet(sheet: PurchaseEpaperBottomSheet, view: View) {
        sheet.dismiss()
    }

    interface SelectPaymentMode {
        fun webCheckout()
        fun googlePlay()
    }

    /**
     * Ids match those assigned in addPaymentOptions; other ids do nothing, and with a null
     * callback the sheet is only dismissed.
     */
    override fun onItemClick(position: Int, item: MenuOptions) {
        when (item.id) {
            1-> {
                selectPaymentMode?.googlePlay()
                dismiss()
            }
            2 -> {
                selectPaymentMode?.webCheckout()
                dismiss()
            }
        }
    }

    private fun addPaymentOptions() {
        val googlePlayItem = MenuOptions(1,getString(R.string.google_checkout), com.ralvotor.whitelabel.R.drawable.ic_share)

        // Subscription purchases use the subscribe wording for web checkout.
        var checkoutText = getString(R.string.web_checkout)
        if (isSubscription) {
            checkoutText = getString(R.string.subscribe_web_checkout)
        }
        val webCheckOutItem = MenuOptions(2,checkoutText , com.ralvotor.whitelabel.R.drawable.ic_bookmarks)
        // Passes the application context when attached, otherwise null.
        val featuresConfig = AppConfiguration.getInstance(if(context!=null) context!!.applicationContext else context).platFormConfig.featuresConfig

        // With payment options configured, each option is shown only if its flag is set, and
        // Google Play also needs API 26 (O) or later, so both flags false leaves the list empty.
        // Without that config both options are shown regardless of API level.
        if(featuresConfig != null && featuresConfig.paymentOptions!=null){
            if(featuresConfig.paymentOptions.isInAppPaymentOption
                && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                menuOptions.add(googlePlayItem)
            if(featuresConfig.paymentOptions.isRalvotorPaymentOption)
                menuOptions.add(webCheckOutItem)

        } else {
            menuOptions.add(googlePlayItem)
            menuOptions.add(webCheckOutItem)
        }
    }
}
