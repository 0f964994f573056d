/*
 * Shows a bottom sheet that invites the user to subscribe. onCreateView inflates the subscription
 * layout. onViewCreated uses the stored login flag to decide whether the sign-in hint is visible,
 * and wires the subscribe button to launch AppSubscriptionActivity and then close the sheet.
 */
package com.ralvotor.whitelabel.mvvm.subscription

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.entity.SubscriptionDialogConfig
import com.ralvotor.whitelabel.other.utilities.UserPreferences

class AppSubscriptionDialog() : BottomSheetDialogFragment() {

    // The system recreates the sheet through the constructor without arguments
    constructor(context: AppCompatActivity, subscriptionDialogConfig: SubscriptionDialogConfig) : this()

    interface AppSubscriptionDialogListener

private fun openSubscriptionActivity() {
        // Starts the activity from the fragment's current context, so this must run while the
        // sheet is still attached.
        startActivity(Intent(context,AppSubscriptionActivity::class.java))
}

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflates with the host activity's inflater and no parent, so no parent layout params are
        // applied to the root view.
        val contentView = requireActivity().layoutInflater.inflate(R.layout.dialog_subscription, null)
        return contentView

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The sign-in hint is only shown to users who are not logged in
        if (UserPreferences(context!!).loggedInMode) {
            view.findViewById<TextView>(R.id.alreadySubscribedSignInTV).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.alreadySubscribedSignInTV).visibility = View.VISIBLE
        }



        view.findViewById<Button>(R.id.subscribeNowButton).setOnClickListener {
            openSubscriptionActivity()
            // Dismissing after the activity starts keeps the sheet from remaining open behind the
            // subscription screen.
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }



}
