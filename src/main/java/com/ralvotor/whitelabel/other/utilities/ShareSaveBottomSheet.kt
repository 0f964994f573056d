/*
 * A bottom sheet for one story card lists the card's options and acts on the tapped one before
 * closing. It reads the story and the page kind back from the fragment arguments each time they
 * are used. onViewCreated builds the options from the bookmark database and hands them to
 * ShareSaveOptionsAdapter, whose clicks come back through onItemClick, where the option's id picks
 * the action.
 */
package com.ralvotor.whitelabel.other.utilities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralvotor.whitelabel.FeedActivities.Adapters.ShareSaveOptionsAdapter
import com.ralvotor.whitelabel.FeedActivities.BookmarkedPostsFragment
import com.ralvotor.whitelabel.FeedActivities.FeedWLDBHelper
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.entity.MenuOptions
import com.ralvotor.whitelabel.entity.NewsStory
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig
import com.ralvotor.whitelabel.other.helper.Helper

/**
 * The options of a story card's menu: share it (with a picture of the card when shareLayout is
 * given) and bookmark it, or remove the bookmark (always so on the bookmarks screen).
 */
class ShareSaveBottomSheet(
    private val callerName: String = "",
    story: NewsStory? = null,
    private val shareLayout: LinearLayout? = null,
    private val cardConfig: CardConfig? = null,
    isBookMarkedPage: Boolean = false
) : BottomSheetDialogFragment(), ShareSaveOptionsAdapter.OptionsClickListener {

    // The story and the page kind are kept in the arguments, so a sheet that the system recreates
    // has them too; the card's view is not, and the story is then shared without its picture.
    init {
        if (story != null) arguments = bundleOf("story" to story, "isBookMarkedPage" to isBookMarkedPage)
    }

    /**
     * Read from the arguments on every use. A sheet built with no story gets no arguments, so
     * requireArguments throws here; the story must therefore be passed when the sheet is first
     * created.
     */
    private val story: NewsStory get() = requireArguments().getParcelable("story")!!
    private val isBookMarkedPage: Boolean get() = requireArguments().getBoolean("isBookMarkedPage")

    companion object {
        // Ids that each MenuOptions carries; onItemClick matches item.id against them, so an id
        // not listed here only closes the sheet.
        private const val SHARE = 1
        private const val BOOKMARK = 2
        private const val REMOVE_BOOKMARK = 3

        fun newInstance(callerName: String, story: NewsStory, shareLayout: LinearLayout?, cardConfig: CardConfig?, isBookMarkedPage: Boolean): ShareSaveBottomSheet {
            return ShareSaveBottomSheet(callerName, story, shareLayout, cardConfig, isBookMarkedPage)
        }
    }

    private val menuOptions: ArrayList<MenuOptions> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_share_save_options, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.titleTV).text = story.title
        view.findViewById<ImageView>(R.id.closeIV).setOnClickListener { dismiss() }
        menuOptions.add(MenuOptions(SHARE, getString(R.string.share), R.drawable.ic_share))
        // Share always comes first. The second option is removal when the screen is the bookmarks
        // list or the post id is already stored; for example, a feed card whose story is not
        // stored gets Share and Bookmark.
        val bookmarked = FeedWLDBHelper.getFeedWLDBHelperInstance(requireContext()).checkIfBookmarked(story.postId)
        if (isBookMarkedPage || bookmarked)
            menuOptions.add(MenuOptions(REMOVE_BOOKMARK, getString(R.string.remove_bookmark), R.drawable.ic_bookmarks))
        else
            menuOptions.add(MenuOptions(BOOKMARK, getString(R.string.bookmark), R.drawable.ic_bookmarks))
        val optionsAdapter = ShareSaveOptionsAdapter(menuOptions)
        // The sheet itself is the adapter's listener, so a tapped row lands in onItemClick.
        optionsAdapter.setListener(this)
        view.findViewById<RecyclerView>(R.id.optionsRV).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = optionsAdapter
        }
    }

    override fun onItemClick(position: Int, item: MenuOptions) {
        val dbHelper = FeedWLDBHelper.getFeedWLDBHelperInstance(requireContext())
        when (item.id) {
            SHARE -> Helper.sharePost(story, requireActivity(), shareLayout)
            BOOKMARK -> {
                dbHelper.addToBookmarked(story)
                Helper.showToast(context, getString(R.string.bookmark_added))
            }
            REMOVE_BOOKMARK -> {
                dbHelper.removeFromBookmarked(story.postId)
                Helper.showToast(context, getString(R.string.bookmark_removed))
                // Only fragments added straight to the activity's fragment manager are searched;
                // each BookmarkedPostsFragment found reloads, so the removed story leaves its
                // list.
                requireActivity().supportFragmentManager.fragments.filterIsInstance<BookmarkedPostsFragment>().forEach { it.reload() }
            }
        }
        // Every option, and any unmatched id, closes the sheet once its action is done.
        dismiss()
    }
}
