package com.ralvotor.whitelabel.mvvm.subscription

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper

/**
 * A fragment to show the Premium Content page.
 * The inflated view is kept and reused on later calls to onCreateView.
 */
class PremiumContentFragment : Fragment() {
    var contentView: View? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_notification_hub, container, false)
            initContentView()

            // Runs only on the first inflation, so the page view is tracked once per fragment
            // instance even when the view is reused.
            AnalyticsHelper.getInstance(context).trackPageView("PremiumContentFragment", context)
        }
        return contentView
    }

    private fun initContentView() {
    }




}
