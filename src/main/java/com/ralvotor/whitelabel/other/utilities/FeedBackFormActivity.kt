/*
 * Collects a feedback message, email and phone number with a chosen category, and writes them with
 * device details as a new child under the "feedbacks" node of the Firebase Realtime Database.
 * onCreate inflates the layout and calls init, which fills the title and message from intent
 * extras, builds the three category options and wires the adapter so taps replace the stored
 * selection through onFeedbackOptionClick. onClick validates the fields and, when a network is
 * reported, hands them to saveFeedback. That write completes asynchronously, and its success
 * listener shows a toast and finishes the activity.
 */
package com.ralvotor.whitelabel.other.utilities

import android.content.Context
import android.os.Bundle
import android.util.Patterns
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.tasks.Task
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import com.mangalamonline.app.R
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.FeedbackOptions
import com.ralvotor.whitelabel.entity.UserFeedback
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper
import com.ralvotor.whitelabel.other.helper.Helper

class FeedBackFormActivity : BaseActivity(), FeedbackOptionsAdapter.FeedbackOptionClickListener {
    lateinit var toolbar: Toolbar
    private var context: Context? = null
    /**
     * Default heading, replaced in init only by a non-null "title" extra.
     */
    private var titleText: String = "Please provide your valuable feedback"

    private lateinit var database: FirebaseDatabase
    /**
     * Currently chosen category, set to the first option in init and replaced by
     * onFeedbackOptionClick; onClick reads it when submitting.
     */
    private lateinit var feedbackOptions: FeedbackOptions
    private lateinit var feedbackOptionsAdapter: FeedbackOptionsAdapter

    /**
     * Must run after setContentView, since every view here is looked up by id in the inflated
     * layout.
     */
    private fun init() {
        context = this
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        Helper.setToolbarColor(context)
        Helper.setToolbarTitle("Feedback", context)

        val bundle: Bundle? = this.intent?.extras
        if (bundle != null) {
            // Only a present, non-null "title" string overrides the default, so the !! below
            // cannot fail; an empty string still replaces it.
            if (bundle.getString("title") != null) {
                val titleString = bundle.getString("title")
                titleText = titleString!!
            }
        }
        findViewById<TextView>(R.id.titleFeedback).text = titleText
        // The text typed in the rating dialog, if it sent any
        findViewById<TextInputEditText>(R.id.et_message).setText(intent?.getStringExtra("message"))
        val linearManager = LinearLayoutManager(context!!)
        // A horizontal layout puts the three options side by side in one row.
        linearManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.feedbackOptionRecyclerView).layoutManager = linearManager

        val itemList = ArrayList<FeedbackOptions>()
        // Only the first option starts selected, which matches selectedPosition 0 in the adapter
        // and the assignment to feedbackOptions below.
        itemList.add(FeedbackOptions(1,"Have a suggestion?",R.drawable.suggestion_selected,R.drawable.suggestion,true))
        itemList.add(FeedbackOptions(2,"Facing an issue?",R.drawable.issue_selected,R.drawable.issue,false))
        itemList.add(FeedbackOptions(3,"Other",R.drawable.other_selected,R.drawable.other,false))
        // Keeps the stored selection in step with the pre-selected first item, so a submit without
        // any tap sends "Have a suggestion?".
        this.feedbackOptions = itemList[0]
        feedbackOptionsAdapter = FeedbackOptionsAdapter(this,itemList)
        feedbackOptionsAdapter.setListener(this)
        findViewById<RecyclerView>(R.id.feedbackOptionRecyclerView).adapter = feedbackOptionsAdapter
        findViewById<RecyclerView>(R.id.feedbackOptionRecyclerView).itemAnimator= DefaultItemAnimator()

        database = Firebase.database
    }


    /**
     * Saves preference flags, builds a UserFeedback from device info and the given fields, then
     * pushes it; the outcome arrives later through the listeners.
     */
    private fun saveFeedback(message: String, feedbackOptions: FeedbackOptions,email:String,mobileNum:String) {
        try {
            // These preference writes happen before the upload is attempted, so they are kept even
            // if the push later fails.
            Helper.saveBooleanShared(context, "feedback-pref",
                "FEEDBACK_SUBMIT_FLAG", true)
            Helper.saveBooleanShared(context, "feedback-pref",
                "FEEDBACK_SUBMIT_NEVER_SHOW", false)
            Helper.saveLongShared(context, "feedback-pref",
                "FEEDBACK_SUBMIT_TIME", System.currentTimeMillis())
            val mobileInfo = AnalyticsHelper.MobileInfo(context)
            // The category is sent as the selected option's title, not its id.
            val feedback = UserFeedback(
                mobileInfo.getappVersionName(), mobileInfo.secureID, mobileInfo.mobileName, feedbackOptions.feedbackOptionTitle,mobileInfo.manufacturer,mobileNum,
                mobileInfo.mobileOs,"android",mobileInfo.mobileResolution,message,email)
            // push the feedback as a new child of the 'feedbacks' node
            database.getReference("feedbacks").push().setValue(feedback).addOnSuccessListener {
               onFeedbackSubmitted(this,it)
            }.addOnFailureListener{
                onFeedbackError(this,it)
            }.addOnCompleteListener {
                onSubmitComplete(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(context, "An error has occurred while submitting your feedback, please try again.", Toast.LENGTH_LONG).show()
        }

    }

    /**
     * Runs on success: writes the submit flag again, confirms with a toast and closes the form.
     */
    private fun onFeedbackSubmitted(activity: FeedBackFormActivity,it:Void?){
        Helper.saveBooleanShared(activity.context, "feedback-pref",
            "FEEDBACK_SUBMIT_FLAG", true)
        Toast.makeText(activity.context, "Your feedback is submitted.", Toast.LENGTH_LONG).show()
        activity.finish()
    }
    private fun onSubmitComplete(it: Task<Void>) {

    }

    /**
     * Runs when the write fails; the activity stays open with the typed input, so the user can
     * submit again.
     */
    private fun onFeedbackError(activity: FeedBackFormActivity,it:Exception){
        it.printStackTrace()
        Toast.makeText(activity.context, "An error has occurred while submitting your feedback, please try again.", Toast.LENGTH_LONG).show()

    }


    /**
     * Only the confirm button is handled, matched by comparing the clicked view with the one found
     * by id. Checks run in the order message, email, phone and stop at the first failure with a
     * toast.
     */
    fun onClick(view: View) {
        when (view) {
            findViewById<Button>(R.id.btnConfirm) -> {
                val message = findViewById<TextInputEditText>(R.id.et_message).text.toString().trim()
                // The message is checked after trimming, while email and phone are checked as
                // typed, so a trailing space makes an email fail the pattern.
                if (!Helper.isContainValue(message)) {
                    Toast.makeText(context, "Please enter feedback", Toast.LENGTH_SHORT).show()
                    return
                } else if (!Helper.isContainValue(findViewById<TextInputEditText>(R.id.et_email).text.toString())
                    || !Patterns.EMAIL_ADDRESS.matcher(findViewById<TextInputEditText>(R.id.et_email).text.toString()).matches()) {
                    Toast.makeText(context, "Please enter valid email id", Toast.LENGTH_SHORT).show()
                    return
                } else if (!Helper.isContainValue(findViewById<TextInputEditText>(R.id.et_phone).text.toString()) || findViewById<TextInputEditText>(R.id.et_phone).text.toString().length < 10
                    || !Patterns.PHONE.matcher(findViewById<TextInputEditText>(R.id.et_phone).text.toString()).matches()) {
                    // Reached when the phone is blank, shorter than ten characters or not matched
                    // by the platform phone pattern; for example "987654321" fails on length while
                    // "9876543210" passes.
                    Toast.makeText(context, "Please enter valid mobile number", Toast.LENGTH_SHORT).show()
                    return
                }
                // With no reported connection nothing is saved and the input stays in place for
                // another attempt.
                if (Helper.isNetworkAvailable(context)) {
                    saveFeedback(message, feedbackOptions,findViewById<TextInputEditText>(R.id.et_email).text.toString(),findViewById<TextInputEditText>(R.id.et_phone).text.toString())
                } else {
                    Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show()
                }
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback_form)
        init()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_settings, menu)
        return true
    }

    /**
     * The adapter calls this only when a different option is tapped; the stored option is what
     * saveFeedback receives as the category.
     */
    override fun onFeedbackOptionClick(position: Int, feedbackOptions: FeedbackOptions) {
        this.feedbackOptions = feedbackOptions
    }

    /**
     * The up arrow enabled in init behaves like the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
