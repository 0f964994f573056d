/*
 * Runs the app-subscription screen: it binds the view model's LiveData to title views, the feature
 * list, login and subscription flags, the loaded config and the checkout link. Picking the monthly
 * or yearly plan sets selectedAmount, which gates the payment-mode bottom sheet. Continue-to-pay
 * opens that sheet when the user is logged in; otherwise it starts SSO login, and onActivityResult
 * opens the sheet afterwards unless login was skipped or the user already subscribes. The
 * web-checkout choice asks the view model for a link, and the _checkoutLink observer opens
 * CheckoutActivity with it. onCreate must set activityContext and viewModel before any other
 * method runs.
 */
package com.ralvotor.whitelabel.mvvm.subscription

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralvotor.whitelabel.EPaper.PurchaseEpaperBottomSheet
import com.ralvotor.whitelabel.EPaper.shelf.CheckoutActivity
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.AppSubscriptionConfig
import com.ralvotor.whitelabel.entity.FabricationModel
import com.ralvotor.whitelabel.entity.FeatureSubscriptionItem
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.log.WLLog
import com.ralvotor.whitelabel.other.utilities.DividerItem
import com.ralvotor.whitelabel.other.utilities.ViewModelFactory
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity

class AppSubscriptionActivity : BaseActivity() {
    companion object {
        val TAG = AppSubscriptionActivity::class.java.simpleName
    }

    private lateinit var viewModel: AppSubscriptionViewModel
    /**
     * Set in onCreate and used by almost every method; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var activityContext: AppSubscriptionActivity
    private lateinit var featuresAdapter: AppSubscriptionFeaturesAdapter
    /**
     * Price of the checked plan in whole units; while it is 0 or below,
     * openPaymentMethodSelectionDialog does nothing.
     */
    private var selectedAmount: Int = 0
    /**
     * Tags the SSO login launch so onActivityResult can tell its result apart.
     */
    private val ssoRequestCode = 125
    /**
     * Mirrors _isUserLoggedIn through its observer and decides whether continue-to-pay needs a
     * login first.
     */
    private var isLoggedIn: Boolean = false
    private var isSubscribed: Boolean = false
    private var subscriptionConfig: AppSubscriptionConfig? = null
    /**
     * Refreshes login status for every result, then acts only on an OK result from the SSO login
     * launch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        WLLog.d(TAG, "requestCode: " + requestCode)
        WLLog.d(TAG, "resultCode: " + resultCode)
        viewModel.updateLoginStatus()
        if (resultCode != RESULT_OK) return
        if (requestCode == ssoRequestCode) {
            if (data != null && data.extras != null) {
                val bundle = data.extras!!
                // A "from" extra equal to "skip" (any case) means the user skipped login, so no
                // payment sheet is shown.
                if (bundle.getString("from", "").equals("skip", ignoreCase = true)) {
                    WLLog.d(TAG, "skip case")
                    return
                }
            }
            WLLog.d(TAG, " from is diff " + isSubscribed)
            // Reads the LiveData value directly; !! throws NullPointerException if no value has
            // been set yet.
            if (viewModel._isUserAppSubscriptionEnabled.value!!) {
                Toast.makeText(activityContext, "You are already our subscriber", Toast.LENGTH_LONG).show()
                refreshAppConfig()
                Helper.openHomeActivity(activityContext)
            } else
                openPaymentMethodSelectionDialog()
        }

    }

    /**
     * Hands the checkout URL to CheckoutActivity together with the digicaseCheckout flag.
     */
    private fun openCheckout(link: String) {

        var i = Intent(activityContext, CheckoutActivity::class.java)
        i.putExtra("url", link)
        i.putExtra("digicaseCheckout", true)
        startActivity(i)
    }

    /**
     * Observers are bound to this activity's lifecycle, so each handler runs only while the
     * activity is started.
     */
    private fun observeViewModel() {
        viewModel.appSubs.observe(this, ::onConfigLoaded)
        viewModel._featureHeadingTitle.observe(this, ::showFeatureTitle)
        viewModel._freeHeadingTitle.observe(this, ::showFreeTitle)
        viewModel._paidHeadingTitle.observe(this, ::showPaidTitle)
        viewModel._monthlyPlanHeadingTitle.observe(this, ::showMonthlyTitle)
        viewModel._yearlyPlanHeadingTitle.observe(this, ::showYearlyTitle)
        viewModel.featureLiveData.observe(this, ::addFeatures)
        viewModel._checkoutLink.observe(this, ::onCheckoutLink)
        viewModel._isUserLoggedIn.observe(this, ::onLoginStatusChanged)
        viewModel._isUserAppSubscriptionEnabled.observe(this, ::onSubscriptionStatusChanged)
    }

    private fun addFeatures(featuresList: ArrayList<FeatureSubscriptionItem>?) {
        // A null list is ignored; otherwise items go to the adapter through addData.
        if (featuresList == null) return
        featuresAdapter.addData(featuresList)
    }

    private fun onCheckoutLink(link: String?) {
        WLLog.d(TAG, "checkout Link " + link);
        // Null or empty links are dropped, so checkout opens only when the view model posts a
        // non-empty link.
        if (link == null || link.isNullOrEmpty()) {
            return;
        }
        openCheckout(link);
    }

    private fun onLoginStatusChanged(loggedInStatus: Boolean) {
        isLoggedIn = loggedInStatus
        WLLog.d(TAG, "User Logged In Status: " + isLoggedIn)
    }

    private fun onSubscriptionStatusChanged(subscriptionStatus: Boolean) {
        this.isSubscribed = subscriptionStatus
    }

    private fun onConfigLoaded(config: AppSubscriptionConfig?) {
        subscriptionConfig = config;
    }

    private fun showFeatureTitle(title: String?) {
        findViewById<TextView>(R.id.featureTitleTextView).text = title
    }

    private fun showFreeTitle(title: String?) {
        findViewById<TextView>(R.id.freeFeaturesTitleTextView).text = title
    }

    private fun showPaidTitle(title: String?) {
        findViewById<TextView>(R.id.paidFeatureTitleTextView).text = title
    }

    private fun showMonthlyTitle(title: String?) {
        findViewById<RadioButton>(R.id.monthlyPlanRadioButton).text = title
    }

    private fun showYearlyTitle(title: String?) {
        findViewById<RadioButton>(R.id.yearlyPlanRadioButton).text = title
    }

    /**
     * This sheet uses a fixed amount of 100 for both the shown price and the Google Play purchase,
     * whatever plan is checked; inAppId is null until the config has loaded.
     */
    private fun showSubscribeSheet(view: View?) {
        val purchaseSheet = PurchaseEpaperBottomSheet.newInstance(
                object : PurchaseEpaperBottomSheet.SelectPaymentMode {
                    override fun googlePlay() {
                        viewModel.googlePlayPurchase(100, this@AppSubscriptionActivity, subscriptionConfig?.inAppId);
                    }

                    override fun webCheckout() {
                        viewModel.generateCheckoutLink();
                    }

                }, 100f, "App Subscription", "INR", false
        )
        purchaseSheet.show(activityContext.supportFragmentManager, PurchaseEpaperBottomSheet::class.java.simpleName)
    }

    private fun onContinueToPay(view: View?) {
        // When not logged in, the payment sheet opens later from onActivityResult after a
        // successful login.
        if (isLoggedIn) openPaymentMethodSelectionDialog() else startSsoLogin()
    }

    /**
     * Example: if _monthlyPrice holds 99, checking monthly shows "Pay Rs 99", reveals the payment
     * panel and sets selectedAmount to 99; !! throws if the price holds no value.
     */
    private fun onPlanSelected(radioGroup: RadioGroup, checkedRadioButtonId: Int) {
        when (checkedRadioButtonId) {
            R.id.monthlyPlanRadioButton -> {
                findViewById<TextView>(R.id.planPriceTextView).text = "Pay Rs ${viewModel._monthlyPrice.value}"
                findViewById<ConstraintLayout>(R.id.paymentDetailsCL).visibility = View.VISIBLE
                selectedAmount = viewModel._monthlyPrice.value!!.toInt()
            }
            R.id.yearlyPlanRadioButton -> {
                findViewById<TextView>(R.id.planPriceTextView).text = "Pay Rs ${viewModel._yearlyPrice.value}"
                findViewById<ConstraintLayout>(R.id.paymentDetailsCL).visibility = View.VISIBLE
                selectedAmount = viewModel._yearlyPrice.value!!.toInt()
            }
        }
    }

    private fun openPaymentMethodSelectionDialog() {
        WLLog.d(TAG, "openPaymentMethodSelectionDialog " + selectedAmount)
        // Returns silently when no plan price has been stored yet.
        if (selectedAmount <= 0) {return}

        val paymentBottomSheet = PurchaseEpaperBottomSheet.newInstance(
                object : PurchaseEpaperBottomSheet.SelectPaymentMode {
                    override fun googlePlay() {
                        viewModel.googlePlayPurchase(selectedAmount, this@AppSubscriptionActivity, subscriptionConfig?.inAppId);
                    }

                    override fun webCheckout() {
                        viewModel.generateCheckoutLink();
                    }

                }, selectedAmount.toFloat(), "App Subscription", "INR", false
        )
        paymentBottomSheet.show(activityContext.supportFragmentManager, PurchaseEpaperBottomSheet::class.java.simpleName)
    }

    private fun startSsoLogin() {
        val intent = Intent(activityContext, SsoLoginActivity::class.java)
        // The "from" extra tells SsoLoginActivity where the login came from; its result returns
        // under ssoRequestCode.
        intent.putExtra("from", "epaper")
        startActivityForResult(intent, ssoRequestCode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_subscription)
        WLLog.d(TAG, "onCreate()")
        activityContext = this;
        // The factory gets this activity and an empty FabricationModel list.
        viewModel = ViewModelProvider(this@AppSubscriptionActivity,
                ViewModelFactory(activityContext, ArrayList<FabricationModel>())).get(AppSubscriptionViewModel::class.java)
        setupFeaturesList();
        // Observers are attached once; they follow the activity's lifecycle, so UI updates begin
        // once the activity is started.
        observeViewModel()
        findViewById<Button>(R.id.subscribeButton).setOnClickListener {
            showSubscribeSheet(it);
        }
        findViewById<Button>(R.id.continueToPayButton).setOnClickListener {
            onContinueToPay(it);
        }
        // This listener must be attached before the default check below, so that checking monthly
        // runs onPlanSelected and fills selectedAmount.
        findViewById<RadioGroup>(R.id.planRadioGroup).setOnCheckedChangeListener { group, i ->
            onPlanSelected(group, i);
        }
        // Sets monthly as the default plan and fires onPlanSelected.
        findViewById<RadioButton>(R.id.monthlyPlanRadioButton).isChecked = true;
    }

    private fun onConfigRefreshed(flag: Boolean) {
    }

    /**
     * Applies the config string cached in shared preferences when one exists; otherwise it asks
     * AppConfiguration to refresh and passes the result to onConfigRefreshed.
     */
    private fun refreshAppConfig() {
        val appConfigData = Helper.getStringShared(activityContext, "AppConfig", "AppConfigData")
        if (appConfigData != null) {
            AppConfiguration.getInstance(activityContext).setAppConfigurationData(appConfigData)
        } else {
            AppConfiguration.getInstance().refreshConfig { isSuccessfullyLoaded ->
                onConfigRefreshed(isSuccessfullyLoaded)
            }
        }
    }

    override fun onDestroy() {
        WLLog.d(TAG, "onDestroy()")
        super.onDestroy()
    }

    override fun onPause() {
        WLLog.d(TAG, "onPause()")
        super.onPause()
    }

    override fun onRestart() {
        super.onRestart()
        WLLog.d(TAG, "onRestart()")

    }

    override fun onResume() {
        super.onResume()
        WLLog.d(TAG, "onResume()")
    }

    override fun onStart() {
        super.onStart()
        WLLog.d(TAG, "onStart()")
    }

    override fun onStop() {
        WLLog.d(TAG, "onStop()")
        super.onStop()
    }

    /**
     * The adapter starts empty and is filled by addFeatures when featureLiveData emits; the view
     * is looked up again for each setting.
     */
    private fun setupFeaturesList() {
        val layoutManager = LinearLayoutManager(activityContext);
        findViewById<RecyclerView>(R.id.featuresSubscriptionRecyclerView).layoutManager = layoutManager;
        featuresAdapter = AppSubscriptionFeaturesAdapter(ArrayList<FeatureSubscriptionItem>())
        findViewById<RecyclerView>(R.id.featuresSubscriptionRecyclerView).adapter = featuresAdapter
        findViewById<RecyclerView>(R.id.featuresSubscriptionRecyclerView).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.featuresSubscriptionRecyclerView).addItemDecoration(DividerItem(activityContext, 1));
    }

}
