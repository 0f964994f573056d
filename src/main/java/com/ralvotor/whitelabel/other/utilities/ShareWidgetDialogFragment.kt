/*
 * A bottom sheet that shows one story card (title, optional excerpt and thumbnail) with share,
 * open and close buttons, in one of two modes chosen by a trending flag. newInstance puts the
 * story and the flag into the arguments bundle but sets the layout directly on the field.
 * onCreateView reads the story and flag back from the bundle and records a page view.
 * onViewCreated uses them to pick the header text and icon and to wire the click handlers. Each
 * share handler logs two analytics events, passes the story, activity and layout to
 * Helper.sharePost and dismisses the sheet, while the close handler stores the current time under
 * a key chosen by mode.
 */
package com.ralvotor.whitelabel.other.utilities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.entity.NewsStory
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper
import com.ralvotor.whitelabel.other.helper.Helper

class ShareWidgetDialogFragment : BottomSheetDialogFragment() {
    /**
     * Stays null until onCreateView reads the arguments; while it is null, onViewCreated wires no
     * click handlers at all.
     */
    private var story: NewsStory? = null
    /**
     * Set in onCreateView, before any listener exists, and used by every handler for analytics and
     * Helper calls.
     */
    private var activity: FragmentActivity? = null
    /**
     * Not stored in the bundle; it is only handed on to Helper.sharePost.
     */
    private var shareLayout: LinearLayout? = null
    /**
     * Chooses the header text, whether the open icon is visible, which analytics event names are
     * used, which preference key close writes, and whether tapping the card body opens the story.
     */
    private var isTrending = false

    companion object {
        /**
         * story may be null, in which case the sheet shows only the mode-dependent header and its
         * buttons do nothing.
         */
        fun newInstance(story: NewsStory?, layout: LinearLayout?, isTrending : Boolean): ShareWidgetDialogFragment {
            val fragment = ShareWidgetDialogFragment()
            val bundle = Bundle(1)
            bundle.putParcelable("story", story)
            bundle.putBoolean("is_trending", isTrending)
            fragment.arguments = bundle
            fragment.shareLayout = layout
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_dialog_share_widget, container, false)
        // Captured here rather than in onViewCreated so the page view below and all later handlers
        // share the same reference.
        activity = getActivity()
        AnalyticsHelper.getInstance(activity).trackPageView(ShareWidgetDialogFragment::class.java.simpleName, activity)
        val bundle = arguments
        // With no arguments, story stays null and isTrending stays false, so the sheet shows the
        // non-trending header with no story content.
        if (bundle != null) {
            story = bundle.getParcelable("story")
            isTrending = bundle.getBoolean("is_trending")
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // For example, isTrending true gives the trending share text with the open icon visible;
        // false gives the plain share text with the icon GONE, so it takes no space.
        if (isTrending) {
            requireView().findViewById<TextView>(R.id.shareTitleTextView).text = getString(R.string.trending_story_share_text)
            requireView().findViewById<ImageView>(R.id.openTrendingStoryImageView).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.shareTitleTextView).text = getString(R.string.story_share_text)
            requireView().findViewById<ImageView>(R.id.openTrendingStoryImageView).visibility = View.GONE
        }
        // Every listener below, including the close button's, is set only inside this check.
        if (story != null) {
            requireView().findViewById<TextView>(R.id.storyTitleTextView).text = story!!.title
            // With an excerpt, the title is held to 2 lines to leave room for the description;
            // without one the title may use 3 lines and the description view keeps its layout
            // text.
            if (Helper.isContainValue(story!!.excerpt)) {
                requireView().findViewById<TextView>(R.id.storyTitleTextView).maxLines = 2
                requireView().findViewById<TextView>(R.id.storyDescriptionTextView).text = story!!.excerpt
            } else {
                requireView().findViewById<TextView>(R.id.storyTitleTextView).maxLines = 3
            }
            // Glide is tied to the image view, so the load follows that view's lifecycle; the
            // placeholder shows until the bitmap arrives.
            Glide.with(requireView().findViewById<ImageView>(R.id.storyImageView))
                .asBitmap()
                .load(story!!.thumbImage)
                .placeholder(R.drawable.placeholder_default_image)
                .into(requireView().findViewById<ImageView>(R.id.storyImageView))
            // The lambdas read story again with !! at click time; the field is assigned only in
            // onCreateView, so it is still the value checked above.
            requireView().findViewById<ImageView>(R.id.shareImageView)
                .setOnClickListener { shareClicked(this, story!!, it) }
            requireView().findViewById<ImageView>(R.id.whatsappShareImageView)
                .setOnClickListener { whatsappShareClicked(this, story!!, it) }
            requireView().findViewById<ImageView>(R.id.facebookShareImageView)
                .setOnClickListener { facebookShareClicked(this, story!!, it) }
            requireView().findViewById<ImageView>(R.id.twitterShareImageView)
                .setOnClickListener { twitterShareClicked(this, story!!, it) }
            requireView().findViewById<ImageView>(R.id.instagramShareImageView)
                .setOnClickListener { instagramShareClicked(this, story!!, it) }
            // In trending mode the card body is not clickable, and the open icon made visible
            // above is the way into the story.
            if(!isTrending)
                view.setOnClickListener { storyViewClicked(this, story!!, it) }
            requireView().findViewById<ImageView>(R.id.openTrendingStoryImageView)
                .setOnClickListener { openTrendingStoryClicked(this, story!!, it) }
            requireView().findViewById<ImageView>(R.id.closeWidgetImageView)
                .setOnClickListener { closeWidgetClicked(this, story!!, it) }
        }
    }

    /**
     * The generic share sheet: its analytics channel is "other" and Helper.sharePost gets no
     * channel tag, unlike the four channel handlers below.
     */
    private fun shareClicked(fragment: ShareWidgetDialogFragment, story: NewsStory, view: View) {
        AnalyticsHelper.getInstance(fragment.activity).trackShareBottomWidgetFcmEvent(fragment.story)
        // The event name depends only on the mode and the third argument names the channel; a
        // trending WhatsApp tap, for example, sends "story_widget_trending_story_shared" with
        // "whatsapp".
        if(isTrending) {
            AnalyticsHelper.getInstance(fragment.activity).trackShareWidgetFcmEvents("story_widget_trending_story_shared", story.postId, "other")
        }
        else{
            AnalyticsHelper.getInstance(fragment.activity).trackShareWidgetFcmEvents("story_widget_share_shared", story.postId, "other")
        }

        Helper.sharePost(fragment.story, fragment.activity, fragment.shareLayout)
        dismiss()
    }

    /**
     * Same steps as shareClicked, but tags analytics with "whatsapp" and passes "whatsappShare" to
     * Helper.sharePost.
     */
    private fun whatsappShareClicked(fragment: ShareWidgetDialogFragment, story: NewsStory, view: View) {
        AnalyticsHelper.getInstance(fragment.activity).trackShareBottomWidgetFcmEvent(fragment.story)
        if(isTrending) {
            AnalyticsHelper.getInstance(fragment.activity).trackShareWidgetFcmEvents("story_widget_trending_story_shared", story.postId, "whatsapp")
        }
        else{
            AnalyticsHelper.getInstance(fragment.activity).trackShareWidgetFcmEvents("story_widget_share_shared", story.postId, "whatsapp")
        }
        Helper.sharePost(fragment.story, fragment.activity, fragment.shareLayout, "whatsappShare")
        dismiss()
    }

    /**
     * Same steps, with the analytics channel "facebook" and the share tag "fbShare".
     */
    private fun facebookShareClicked(fragment: ShareWidgetDialogFragment, story: NewsStory, view: View) {
        AnalyticsHelper.getInstance(fragment.activity).trackShareBottomWidgetFcmEvent(fragment.story)
        if(isTrending) {
            AnalyticsHelper.getInstance(fragment.activity).trackShareWidgetFcmEvents("story_widget_trending_story_shared", story.postId, "facebook")
        }
        else{
            AnalyticsHelper.getInstance(fragment.activity).trackShareWidgetFcmEvents("story_widget_share_shared", story.postId, "facebook")
        }
        Helper.sharePost(fragment.story, fragment.activity, fragment.shareLayout, "fbShare")
        dismiss()
    }

    /**
     * Same steps, with the analytics channel "twitter" and the share tag "twitterShare".
     */
    private fun twitterShareClicked(fragment: ShareWidgetDialogFragment, story: NewsStory, view: View) {
        AnalyticsHelper.getInstance(fragment.activity).trackShareBottomWidgetFcmEvent(fragment.story)
        if(isTrending) {
            AnalyticsHelper.getInstance(fragment.activity).trackShareWidgetFcmEvents("story_widget_trending_story_shared", story.postId, "twitter")
        }
        else{
            AnalyticsHelper.getInstance(fragment.activity).trackShareWidgetFcmEvents("story_widget_share_shared", story.postId, "twitter")
        }
        Helper.sharePost(fragment.story, fragment.activity, fragment.shareLayout, "twitterShare")
        dismiss()
    }

    /**
     * Same steps, with the analytics channel "instagram" and the share tag "instagramShare".
     */
    private fun instagramShareClicked(fragment: ShareWidgetDialogFragment, story: NewsStory, view: View) {
        AnalyticsHelper.getInstance(fragment.activity).trackShareBottomWidgetFcmEvent(fragment.story)
        if(isTrending) {
            AnalyticsHelper.getInstance(fragment.activity).trackShareWidgetFcmEvents("story_widget_trending_story_shared", story.postId, "instagram")
        }
        else{
            AnalyticsHelper.getInstance(fragment.activity).trackShareWidgetFcmEvents("story_widget_share_shared", story.postId, "instagram")
        }
        Helper.sharePost(fragment.story, fragment.activity, fragment.shareLayout, "instagramShare")
        dismiss()
    }

    /**
     * Only reachable in non-trending mode, since the body listener is set only then; it opens the
     * detail page with the source label "bottom share widget" before logging and dismissing.
     */
    private fun storyViewClicked(fragment: ShareWidgetDialogFragment, story: NewsStory, view: View) {
        Helper.openDetailPageForSingleStory(fragment.activity, fragment.story, "bottom share widget")
        AnalyticsHelper.getInstance(fragment.activity).trackShareWidgetFcmEvents("story_widget_trending_story_clicked", story.postId, "")
        dismiss()
    }

    /**
     * Does the same as storyViewClicked, with the same source label and event, from the open icon,
     * which is visible only in trending mode.
     */
    private fun openTrendingStoryClicked(fragment: ShareWidgetDialogFragment, story: NewsStory, view: View) {
        Helper.openDetailPageForSingleStory(fragment.activity, fragment.story, "bottom share widget")
        AnalyticsHelper.getInstance(fragment.activity).trackShareWidgetFcmEvents("story_widget_trending_story_clicked", story.postId, "")
        dismiss()
    }

    /**
     * Only closing writes a timestamp, so sharing or opening the story leaves the stored time
     * unchanged. In trending mode the time in epoch milliseconds goes to
     * "trending_share_widget_last_shared", otherwise to "share_widget_last_shared"; both keys live
     * in the "share-widget-pref" store.
     */
    private fun closeWidgetClicked(fragment: ShareWidgetDialogFragment, story: NewsStory, view: View) {
        val current = System.currentTimeMillis()
        if(isTrending) {
            Helper.saveLongShared(fragment.activity, "share-widget-pref", "trending_share_widget_last_shared", current)
            AnalyticsHelper.getInstance(fragment.activity).trackShareWidgetFcmEvents("story_widget_trending_story_close", story.postId, "")
        }
        else{
            Helper.saveLongShared(fragment.activity, "share-widget-pref", "share_widget_last_shared", current)
            AnalyticsHelper.getInstance(fragment.activity).trackShareWidgetFcmEvents("story_widget_share_close", story.postId, "")
        }
        dismiss()
    }
}
