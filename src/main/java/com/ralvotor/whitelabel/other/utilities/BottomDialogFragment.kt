package com.ralvotor.whitelabel.other.utilities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RatingBar
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.joanzapata.android.iconify.IconDrawable
import com.joanzapata.android.iconify.Iconify
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.designConfigs.FeedbackConfig
import com.ralvotor.whitelabel.entity.designConfigs.UserRatingConfig
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper
import com.ralvotor.whitelabel.other.helper.Helper

class BottomDialogFragment : BottomSheetDialogFragment() {

    /**
     * Read from the arguments on every access, and requireArguments throws if none were set, so
     * build the sheet through newInstance.
     */
    val from: String? get() = requireArguments().getString("from")
    /**
     * Null when the key is absent, which onViewCreated treats as "thumbs layout".
     */
    val userRatingConfig: UserRatingConfig? get() = requireArguments().getSerializable("userRatingConfig") as UserRatingConfig?
    var feedbackConfig: FeedbackConfig? = null

    companion object {
        /**
         * Values are kept in the arguments Bundle, so a sheet that the system recreates has them too.
         */
        fun newInstance(from: String, userRatingConfig: UserRatingConfig): BottomDialogFragment {
            return BottomDialogFragment().also {
                it.arguments = bundleOf("from" to from, "userRatingConfig" to userRatingConfig)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.activity_show_rate_us_dialog, container)
        // The !! below makes an attached host a precondition of onCreateView, and it smart-casts
        // this local to non-null for the thumbs-up drawable and both click handlers.
        val activity = activity

        // Logs the show event with the caller's "from" tag before any config is read.
        AnalyticsHelper.getInstance(activity).trackRatingShowEvent(from)
        // Any failure here is only printed, so feedbackConfig stays null and the feedback form
        // gets the default title.
        try {
            val appConfiguration: AppConfiguration? = AppConfiguration.getInstance(activity)
            feedbackConfig = appConfiguration?.platFormConfig?.featuresConfig?.feedbackConfig
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // thumbs down
        var drawable: IconDrawable = IconDrawable(activity, Iconify.IconValue.fa_thumbs_down)
            .color(activity!!.resources.getColor(R.color.colorOnBackground)).actionBarSize()
        // This button and the thumbs-up one sit in rateUpDownLayout, which is visible only when
        // isShowPopup is not true.
        view.findViewById<ImageButton>(com.mangalamonline.app.R.id.rateDownIB).apply {
            setImageDrawable(drawable)
            setOnClickListener { onRateDownClicked(activity, this@BottomDialogFragment, it) }
        }

        // thumbs up
        drawable = IconDrawable(activity, Iconify.IconValue.fa_thumbs_up)
                .color(activity.resources.getColor(R.color.colorOnBackground)).actionBarSize()
        view.findViewById<ImageButton>(com.mangalamonline.app.R.id.rateUpIB).apply {
            setImageDrawable(drawable)
            setOnClickListener { onRateUpClicked(activity, this@BottomDialogFragment, it) }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The comparison with true maps a null config or a null flag to the thumbs layout. For
        // example, userRatingConfig = null leads to the else branch.
        if (userRatingConfig?.isShowPopup == true) {
            requireView().findViewById<RatingBar>(R.id.ratingBar).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.positiveButton).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.negativeButton).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.rateUpDownLayout).visibility = View.GONE
        } else {
            requireView().findViewById<RatingBar>(R.id.ratingBar).visibility = View.GONE
            requireView().findViewById<Button>(R.id.positiveButton).visibility = View.GONE
            requireView().findViewById<Button>(R.id.negativeButton).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.rateUpDownLayout).visibility = View.VISIBLE
        }

        // Only a rating of exactly 5f goes to the store. Any other value, such as 4.5f or 3f,
        // opens the feedback form with that rating attached.
        requireView().findViewById<RatingBar>(R.id.ratingBar)
            .setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
                if (rating == 5f) {
                    AnalyticsHelper.getInstance(context).trackRatingEvent("up", from)
                    val intent = Intent(Intent.ACTION_VIEW)
                    // When appTestPackageName is empty, the listing is built for this app's own
                    // package; otherwise the configured name is used.
                    if (AppConfiguration.appTestPackageName.equals("", ignoreCase = true)) {
                        intent.data = Uri.parse("market://details?id=" + context?.packageName)
                    } else {
                        intent.data = Uri.parse("market://details?id=" + AppConfiguration.appTestPackageName)
                    }
                    // If no app can handle the market link, the exception is printed and the sheet
                    // is still dismissed below.
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                    dismiss()
                } else {
                    AnalyticsHelper.getInstance(context).trackRatingEvent("down", from)
                    val intent = Intent(context, FeedBackFormActivity::class.java)
                    // The rating is sent as a Float extra under "rating". The thumbs-down path
                    // sends no such extra.
                    intent.putExtra("rating", rating)

                    // The title comes from feedbackConfig.titleFromUserRating when both are
                    // non-null, and otherwise falls back to the fixed English text.
                    // onRateDownClicked uses the same rule.
                    if (feedbackConfig != null && feedbackConfig?.titleFromUserRating != null) {
                        intent.putExtra("title", feedbackConfig?.titleFromUserRating)
                    } else {
                        intent.putExtra("title", "What went wrong?")
                    }


                    // This is an explicit intent to an activity in this app, so it is not wrapped
                    // in a try like the market link.
                    startActivity(intent)
                    dismiss()
                }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Thumbs-down sets the submit flag, clears never-show and stores the current time in millis
     * before opening the feedback form.
     */
    private fun onRateDownClicked(activity: FragmentActivity, bottomDialogFragment: BottomDialogFragment, rateDown: View) {
        AnalyticsHelper.getInstance(activity).trackRatingEvent("down", bottomDialogFragment.from)
        Helper.saveBooleanShared(activity, "feedback-pref", "FEEDBACK_SUBMIT_FLAG", true)
        Helper.saveBooleanShared(activity, "feedback-pref", "FEEDBACK_SUBMIT_NEVER_SHOW", false)
        Helper.saveLongShared(activity, "feedback-pref", "FEEDBACK_SUBMIT_TIME", System.currentTimeMillis())

        val intent = Intent(activity, FeedBackFormActivity::class.java)

        if (bottomDialogFragment.feedbackConfig != null && bottomDialogFragment.feedbackConfig?.titleFromUserRating != null) {
            intent.putExtra("title", bottomDialogFragment.feedbackConfig?.titleFromUserRating)
        } else {
            intent.putExtra("title", "What went wrong?")
        }

        bottomDialogFragment.startActivity(intent)
        bottomDialogFragment.dismiss()
    }

    /**
     * Thumbs-up sets both the submit flag and never-show to true and stores no timestamp. It then
     * follows the same store-link path as a 5-star rating.
     */
    private fun onRateUpClicked(activity: FragmentActivity, bottomDialogFragment: BottomDialogFragment, rateUp: View) {
        Helper.saveBooleanShared(activity, "feedback-pref", "FEEDBACK_SUBMIT_FLAG", true)
        Helper.saveBooleanShared(activity, "feedback-pref", "FEEDBACK_SUBMIT_NEVER_SHOW", true)
        AnalyticsHelper.getInstance(activity).trackRatingEvent("up", bottomDialogFragment.from)
        val intent = Intent(Intent.ACTION_VIEW)
        if (AppConfiguration.appTestPackageName.equals("", ignoreCase = true)) {
            intent.data = Uri.parse("market://details?id=" + activity.packageName)
        } else {
            intent.data = Uri.parse("market://details?id=" + AppConfiguration.appTestPackageName)
        }
        try {
            bottomDialogFragment.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
        bottomDialogFragment.dismiss()
    }


}
