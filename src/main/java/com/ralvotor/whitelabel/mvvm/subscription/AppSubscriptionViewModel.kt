/*
 * Holds the subscription screen state as LiveData. At construction it publishes the subscription
 * config, then uses fetchData to load feature rows, heading texts, plan prices and the user's
 * login and subscriber flags from the repository. Later calls update single pieces:
 * generateCheckoutLink publishes a link when the network reply arrives, updateLoginStatus re-reads
 * both user flags, and googlePlayPurchase hands the purchase to AppSubscriptionPurchaseUtil. Every
 * value is set with setValue, so each of these calls must run on the main thread.
 */
package com.ralvotor.whitelabel.mvvm.subscription

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.ralvotor.whitelabel.entity.AppSubscriptionConfig
import com.ralvotor.whitelabel.entity.FeatureSubscriptionItem
import com.ralvotor.whitelabel.other.utilities.AppSubscriptionPurchaseUtil

class AppSubscriptionViewModel(applicationContext: Application,
                               appSubscriptionRepository: AppSubscriptionRepository) :

    AndroidViewModel(applicationContext) {

    private val application: Application
    private val repository: AppSubscriptionRepository
    private val mutableFeatures = MutableLiveData<ArrayList<FeatureSubscriptionItem>>()
    val featureLiveData: LiveData<ArrayList<FeatureSubscriptionItem>> = mutableFeatures

    /**
     * This list is reused on every load and posted itself to mutableFeatures, so observers always
     * receive the same list instance with new contents.
     */
    val items = ArrayList<FeatureSubscriptionItem>()

    private val mutableFeatureHeading = MutableLiveData<String>()
    val _featureHeadingTitle: LiveData<String> = mutableFeatureHeading

    private val mutableFreeHeading = MutableLiveData<String>()
    val _freeHeadingTitle: LiveData<String> = mutableFreeHeading

    private val mutablePaidHeading = MutableLiveData<String>()
    val _paidHeadingTitle: LiveData<String> = mutablePaidHeading

    private val mutableMonthlyPlanHeading = MutableLiveData<String>()
    val _monthlyPlanHeadingTitle: LiveData<String> = mutableMonthlyPlanHeading

    private val mutableYearlyPlanHeading = MutableLiveData<String>()
    val _yearlyPlanHeadingTitle: LiveData<String> = mutableYearlyPlanHeading

    private val mutableMonthlyPrice = MutableLiveData<String>()
    val _monthlyPrice: LiveData<String> = mutableMonthlyPrice

    private val mutableYearlyPrice = MutableLiveData<String>()
    val _yearlyPrice: LiveData<String> = mutableYearlyPrice

    private val mutableCheckoutLink = MutableLiveData<String>()
    val _checkoutLink: LiveData<String> = mutableCheckoutLink

    private val mutableIsUserLoggedIn = MutableLiveData<Boolean>()
    val _isUserLoggedIn: LiveData<Boolean> = mutableIsUserLoggedIn

    private val mutableIsUserAppSubscriptionEnabled = MutableLiveData<Boolean>()
    val _isUserAppSubscriptionEnabled: LiveData<Boolean> = mutableIsUserAppSubscriptionEnabled

    private val mutableAppSubs = MutableLiveData<AppSubscriptionConfig?>()
    val appSubs: MutableLiveData<AppSubscriptionConfig?> = mutableAppSubs

    private fun loadFeatureHeading() {
        val data = repository.getFeatureHeadingText()
        mutableFeatureHeading.value = data
    }

    private fun loadFreePlanHeading() {
        val data = repository.getFreePlanHeadingText()
        mutableFreeHeading.value = data
    }

    private fun loadPaidPlanHeading() {
        val data = repository.getPaidPlanHeadingText()
        mutablePaidHeading.value = data
    }

    private fun loadFeatures() {
        // Clearing first keeps a repeated fetchData from appending the features a second time.
        items.clear()
        items.addAll(repository.getSubscriptionPlans())
        if (items != null) {
            mutableFeatures.setValue(items)
        }
    }

    fun fetchData() {
        loadFeatures()
        loadFeatureHeading()
        loadFreePlanHeading()
        loadPaidPlanHeading()
        mutableMonthlyPlanHeading.setValue(repository.getMonthlyPlanHeadingWithPriceText())
        mutableYearlyPlanHeading.setValue(repository.getYearlyPlanHeadingWithPriceText())
        mutableMonthlyPrice.setValue(repository.getMonthlyPlanPrice())
        mutableYearlyPrice.setValue(repository.getyearlyPlanPrice())
        // Resets the checkout link so that a link from an earlier request is not shown again after
        // reloading.
        mutableCheckoutLink.setValue("")
        mutableIsUserLoggedIn.setValue(repository.checkIfUserIsLoggedIn(application))
        mutableIsUserAppSubscriptionEnabled.setValue(repository.checkIfUserAppSubscriptionEnabled(application))
    }

    fun generateCheckoutLink() {
        // The link is published only if the repository calls back, and on failure the previous
        // value stays.
        repository.generateCheckoutLink(application) { mutableCheckoutLink.setValue(it) }
    }

    fun googlePlayPurchase(selectedAmount: Int, context: Context, purchaseData: String?) {
        // The session key is read through the application context, while the purchase util
        // receives the caller's context.
        AppSubscriptionPurchaseUtil(context, repository.userSessionKey(application), purchaseData).initTransaction()
    }

    fun updateLoginStatus() {
        // Re-reads both flags from preferences, so observers see changes made after construction,
        // such as a sign-in.
        mutableIsUserLoggedIn.setValue(repository.checkIfUserIsLoggedIn(application))
        mutableIsUserAppSubscriptionEnabled.setValue(repository.checkIfUserAppSubscriptionEnabled(application))
    }


    /**
     * Runs after all the property initializers above because it is declared last, so every
     * LiveData exists when fetchData sets it. application and repository must be assigned first,
     * since the loaders use them.
     */
    init {
        application = applicationContext
        repository = appSubscriptionRepository
        appSubs.setValue(repository.fetchAppSubscriptionConfig())
        fetchData()
    }
}
