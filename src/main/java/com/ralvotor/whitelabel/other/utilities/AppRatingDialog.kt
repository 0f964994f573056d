/*
 * Shows a dialog asking the user to rate the app, in one of two modes chosen by
 * `userRatingConfig.isShowPopup`: a star rating bar with positive and negative buttons, or
 * thumbs-up and thumbs-down icon buttons. `from` and the config live in the fragment arguments,
 * and `feedbackConfig` is loaded in `onCreateView` for the click handlers set up in
 * `onViewCreated`. Each outcome writes flags and a timestamp into the "feedback-pref" shared
 * preferences through Helper. It then opens the store listing, opens FeedBackFormActivity, or
 * turns the same dialog into a text form whose submit sends an email or opens that activity.
 */
package com.ralvotor.whitelabel.other.utilities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.joanzapata.android.iconify.IconDrawable
import com.joanzapata.android.iconify.Iconify
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.designConfigs.FeedbackConfig
import com.ralvotor.whitelabel.entity.designConfigs.UserRatingConfig
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper
import com.ralvotor.whitelabel.other.helper.Helper

/**
 * The empty primary constructor is the one the fragment framework calls when it recreates the
 * dialog, so all state must come from the arguments bundle rather than constructor fields.
 */
class AppRatingDialog() : DialogFragment() {

    // Kept in the arguments, so a dialog that the system recreates after a rotation has them too
    constructor(from: String?, userRatingConfig: UserRatingConfig) : this() {
        arguments = bundleOf("from" to from, "userRatingConfig" to userRatingConfig)
    }

    /**
     * Read from the arguments on every access. requireArguments throws if the instance was built
     * with the no-arg constructor and never given arguments.
     */
    val from: String? get() = requireArguments().getString("from")
    /**
     * The config goes into the bundle as a Serializable and is cast back here. A missing entry
     * fails the cast to the non-null type.
     */
    private val userRatingConfig get() = requireArguments().getSerializable("userRatingConfig") as UserRatingConfig

    /**
     * Stays null when the configuration lookup in onCreateView throws. The click handlers then
     * fall back to fixed titles or to the email path.
     */
    var feedbackConfig: FeedbackConfig? = null
    /**
     * Holds the last value reported by the rating bar listener. It is 0 until the user touches the
     * stars, so an untouched positive button only shows a toast.
     */
    private var rating: Float = 0.toFloat()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialogView = inflater.inflate(R.layout.activity_show_rate_us_dialog, container)
        val mContext = activity
        // Runs on every view creation, so a dialog recreated by the system logs another show
        // event.
        AnalyticsHelper.getInstance(mContext).trackRatingShowEvent(from)
        // Any failure anywhere in this configuration chain is swallowed and leaves feedbackConfig
        // null instead of crashing the dialog.
        try {
            feedbackConfig = AppConfiguration.getInstance(mContext).platFormConfig.featuresConfig.feedbackConfig
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val iconDrawableRateDown = IconDrawable(mContext, Iconify.IconValue.fa_thumbs_down)
        // The `!!` throws if the fragment has no activity at this point. Both thumb icons are
        // tinted with colorOnBackground at action-bar size.
        val iconDrawableRateDown1 = iconDrawableRateDown.color(mContext!!.resources.getColor(R.color.colorOnBackground)).actionBarSize()
        val rateDownIB = dialogView.findViewById<ImageButton>(R.id.rateDownIB)
        rateDownIB.setImageDrawable(iconDrawableRateDown1)



        val iconDrawableRateUp = IconDrawable(mContext, Iconify.IconValue.fa_thumbs_up)
        val iconDrawableRateUp1 = iconDrawableRateUp.color(mContext.resources.getColor(R.color.colorOnBackground)).actionBarSize()
        val rateUpIB = dialogView.findViewById<ImageButton>(R.id.rateUpIB)
        rateUpIB.setImageDrawable(iconDrawableRateUp1)
        return dialogView
    }

    /**
     * Widens the dialog window to the full screen width. This is done in onStart because the
     * dialog and its window exist by then.
     */
    override fun onStart() {
        super.onStart()
        if (dialog != null && dialog!!.window != null)
            dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Star mode shows the rating bar and its two buttons and hides the thumbs row. Thumbs mode
        // does the reverse.
        if (userRatingConfig.isShowPopup) {
            requireView().findViewById<RatingBar>(R.id.ratingBar).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.positiveButton).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.negativeButton).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.rateUpDownLayout).visibility = View.GONE

            // Casts the rating bar's progress drawable to a LayerDrawable. The filled-star layer
            // (index 2) gets one color, and the background and secondary layers (0 and 1) get
            // another.
            val stars = requireView().findViewById<RatingBar>(R.id.ratingBar).progressDrawable as LayerDrawable
            stars.getDrawable(2).setColorFilter(Color.parseColor("#FF7800"), PorterDuff.Mode.SRC_ATOP)
            stars.getDrawable(0).setColorFilter(Color.parseColor("#8A919C"), PorterDuff.Mode.SRC_ATOP)
            stars.getDrawable(1).setColorFilter(Color.parseColor("#8A919C"), PorterDuff.Mode.SRC_ATOP)
        } else {
            requireView().findViewById<RatingBar>(R.id.ratingBar).visibility = View.GONE
            requireView().findViewById<Button>(R.id.positiveButton).visibility = View.GONE
            requireView().findViewById<Button>(R.id.negativeButton).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.rateUpDownLayout).visibility = View.VISIBLE
        }

        // Only records the rating. Nothing is acted on until the positive button is pressed.
        requireView().findViewById<RatingBar>(R.id.ratingBar).onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser -> this@AppRatingDialog.rating = rating }
        requireView().findViewById<Button>(R.id.positiveButton).setOnClickListener {
            // A rating of 1 or less is treated as no selection. For example, 1.0 shows the toast,
            // 3.5 opens the text form, and 5.0 goes to the store.
            if (rating > 1) {
                // Only a full five stars counts as an "up" rating. Any value above 1 and below 5
                // takes the feedback branch.
                if (rating == 5f) {
                    AnalyticsHelper.getInstance(context).trackRatingEvent(
                        "up", from
                    )
                    // An up rating sets both the submit flag and the never-show flag to true.
                    Helper.saveBooleanShared(
                        context,
                        "feedback-pref",
                        "FEEDBACK_SUBMIT_FLAG",
                        true
                    )
                    Helper.saveBooleanShared(
                        context,
                        "feedback-pref",
                        "FEEDBACK_SUBMIT_NEVER_SHOW",
                        true
                    )
                    val intent = Intent(Intent.ACTION_VIEW)
                    // An empty appTestPackageName means the listing of this app's own package is
                    // opened. Otherwise the configured package's listing is opened.
                    if (AppConfiguration.appTestPackageName.equals("", ignoreCase = true)) {
                        intent.data = Uri.parse("market://details?id=" + context?.packageName)
                    } else {
                        intent.data = Uri.parse(
                            "market://details?id=" + AppConfiguration.appTestPackageName
                        )
                    }
                    // With no app able to open a market URI, the exception is logged and the
                    // dialog is still dismissed below.
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                    dismiss()
                } else {
                    AnalyticsHelper.getInstance(context).trackRatingEvent(
                        "down", from
                    )
                    // A low rating clears never-show and stores the current time. The dialog then
                    // stays open and switches to the text form instead of dismissing.
                    Helper.saveBooleanShared(
                        context,
                        "feedback-pref",
                        "FEEDBACK_SUBMIT_NEVER_SHOW", false
                    )
                    Helper.saveLongShared(
                        context,
                        "feedback-pref",
                        "FEEDBACK_SUBMIT_TIME",
                        System.currentTimeMillis()
                    )
                    showFeedbackForm()
                }
            } else {
                Toast.makeText(context, "Please select Rating", Toast.LENGTH_SHORT).show()
            }
        }

        // Declining records the same preferences as cancelling the text form: submit flag true,
        // never-show false, and the current time.
        requireView().findViewById<Button>(R.id.negativeButton).setOnClickListener {
            Helper.saveBooleanShared(context, "feedback-pref", "FEEDBACK_SUBMIT_FLAG", true)
            Helper.saveBooleanShared(
                context,
                "feedback-pref",
                "FEEDBACK_SUBMIT_NEVER_SHOW", false
            )
            Helper.saveLongShared(
                context,
                "feedback-pref",
                "FEEDBACK_SUBMIT_TIME",
                System.currentTimeMillis()
            )
            dismiss()
        }

        // Thumbs down sets only the submit flag and leaves never-show and the timestamp untouched.
        // It then opens FeedBackFormActivity, titled with titleFromUserRating when present or a
        // default question otherwise.
        requireView().findViewById<ImageButton>(R.id.rateDownIB).setOnClickListener {
            Helper.saveBooleanShared(context, "feedback-pref", "FEEDBACK_SUBMIT_FLAG", true)
            AnalyticsHelper.getInstance(context).trackRatingEvent(
                "down", from
            )
            val intent = Intent(context, FeedBackFormActivity::class.java)
            if (feedbackConfig != null) {
                if (feedbackConfig!!.titleFromUserRating != null) {
                    intent.putExtra("title", feedbackConfig!!.titleFromUserRating)
                } else {
                    intent.putExtra("title", "What went wrong?")
                }
            } else {
                intent.putExtra("title", "What went wrong?")
            }
            startActivity(intent)
            dismiss()
        }

        // Thumbs up follows the same path as a five-star rating: both flags true, an "up" event,
        // then the store listing.
        requireView().findViewById<ImageButton>(R.id.rateUpIB).setOnClickListener {
            Helper.saveBooleanShared(
                context,
                "feedback-pref",
                "FEEDBACK_SUBMIT_FLAG",
                true
            )
            Helper.saveBooleanShared(
                context,
                "feedback-pref",
                "FEEDBACK_SUBMIT_NEVER_SHOW",
                true
            )
            AnalyticsHelper.getInstance(context).trackRatingEvent(
                "up", from
            )
            val intent = Intent(Intent.ACTION_VIEW)
            if (AppConfiguration.appTestPackageName.equals("", ignoreCase = true)) {
                intent.data = Uri.parse("market://details?id=" + context?.packageName)
            } else {
                intent.data = Uri.parse(
                    "market://details?id=" + AppConfiguration.appTestPackageName
                )
            }
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
            dismiss()
        }
    }

    /**
     * Records the same preferences as a declined prompt, then hands the message to an email app.
     * ACTION_SENDTO with a mailto URI limits the chooser to apps that handle that scheme.
     */
    private fun sendFeedbackEmail(message: String) {
        Helper.saveBooleanShared(context, "feedback-pref", "FEEDBACK_SUBMIT_FLAG", true)
        Helper.saveBooleanShared(context, "feedback-pref", "FEEDBACK_SUBMIT_NEVER_SHOW", false)
        Helper.saveLongShared(
            context,
            "feedback-pref",
            "FEEDBACK_SUBMIT_TIME",
            System.currentTimeMillis()
        )
        val intent = Intent(Intent.ACTION_SENDTO)
        // Uses the configured feedback address only when it is non-null and non-empty. Otherwise
        // it uses a fixed fallback address.
        val toMail = if (AppConfiguration.getInstance(context).feedbackEmail != null && AppConfiguration.getInstance(
                context
            ).feedbackEmail.length > 0
        ) {
            AppConfiguration.getInstance(context).feedbackEmail
        } else {
            "helpdesk@support.example"
        }
        val mobileInfo = AnalyticsHelper.MobileInfo(context)
        val subject = "Feedback For " + AppConfiguration.getInstance(context).appName + " Android App"
        // Prefixes the user's message with device details taken from AnalyticsHelper.MobileInfo.
        val body = "\tDevice Info :" + "\n" +
                "\tModel Name : " + mobileInfo.mobileName + "\n" +
                "\tAndroid OS Version : " + mobileInfo.mobileOs + "\n" +
                "\tMobile Resolution : " + mobileInfo.mobileResolution + "\n" +
                "\tManufacturer : " + mobileInfo.manufacturer + "\n" +
                "\tApplication Version : " + mobileInfo.getappVersionName() + "\n" +
                "    feedback: " + message + "\n"
        // Subject and body are URI-encoded so that spaces, tabs, newlines and characters such as &
        // in the message do not break the mailto query.
        intent.data = Uri.parse("mailto:$toMail?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(body))
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Reuses the inflated view: it shows the text input and its two buttons, retitles the dialog,
     * and hides the rating widgets. The click listeners are attached on each call.
     */
    private fun showFeedbackForm() {
        requireView().findViewById<TextInputLayout>(R.id.feedbackMessageTIL).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.cancelFeedbackButton).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.submitFeedbackButton).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.text).text = context?.getString(R.string.share_your_feedback_title)
        requireView().findViewById<RatingBar>(R.id.ratingBar).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.rateUpDownLayout).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.ratingMessageTV).visibility = View.GONE
        requireView().findViewById<Button>(R.id.negativeButton).visibility = View.GONE
        requireView().findViewById<Button>(R.id.positiveButton).visibility = View.GONE
        // Cancelling stores submit flag true, never-show false and the current time, then closes
        // the dialog.
        requireView().findViewById<Button>(R.id.cancelFeedbackButton).setOnClickListener {
            Helper.saveBooleanShared(context, "feedback-pref", "FEEDBACK_SUBMIT_FLAG", true)
            Helper.saveBooleanShared(
                context,
                "feedback-pref",
                "FEEDBACK_SUBMIT_NEVER_SHOW", false
            )
            Helper.saveLongShared(
                context,
                "feedback-pref",
                "FEEDBACK_SUBMIT_TIME",
                System.currentTimeMillis()
            )
            dismiss()
        }

        requireView().findViewById<Button>(R.id.submitFeedbackButton).setOnClickListener {
            // Empty text shows a toast and leaves the dialog open. Any non-empty text continues
            // below, and the dialog is dismissed afterwards.
            if (requireView().findViewById<TextInputEditText>(R.id.feedbackMessageET).text.toString().length > 0) {
                if (feedbackConfig != null) {
                    if (feedbackConfig!!.type != null) {
                        // The email path is taken when the type is exactly "email", when the type
                        // is null, or when there is no feedbackConfig. Any other type opens
                        // FeedBackFormActivity.
                        if (feedbackConfig!!.type == "email") {
                            sendFeedbackEmail(
                                requireView().findViewById<TextInputEditText>(R.id.feedbackMessageET).text.toString()
                            )
                        } else {
                            val intent = Intent(context, FeedBackFormActivity::class.java)
                            // The title comes from titleFromSettings only when it is non-null and
                            // non-empty. Otherwise a fixed prompt is used.
                            if (feedbackConfig!!.titleFromSettings != null) {
                                val length = feedbackConfig!!.titleFromSettings.length
                                if (length > 0) {
                                    intent.putExtra("title", feedbackConfig!!.titleFromSettings)
                                } else {
                                    intent.putExtra("title", "Please provide your feedback")
                                }
                            } else {
                                intent.putExtra("title", "Please provide your feedback")
                            }
                            // The form starts with the text typed here, so it is not lost
                            intent.putExtra("message", requireView().findViewById<TextInputEditText>(R.id.feedbackMessageET).text.toString())
                            startActivity(intent)
                        }
                    } else {
                        sendFeedbackEmail(
                            requireView().findViewById<TextInputEditText>(R.id.feedbackMessageET).text.toString()
                        )
                    }
                } else {
                    sendFeedbackEmail(
                        requireView().findViewById<TextInputEditText>(R.id.feedbackMessageET).text.toString()
                    )
                }
                dismiss()
            } else {
                Toast.makeText(context, "Please Enter Feedback", Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        /**
         * Delegates to the secondary constructor, so the instance carries its arguments. Unlike
         * that constructor, this factory does not accept a null `from`.
         */
        fun newInstance(from: String, userRatingConfig: UserRatingConfig): AppRatingDialog {
            return AppRatingDialog(from, userRatingConfig)
        }
    }
}
