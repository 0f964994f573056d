/*
 * Shows one playlist's videos, with the first playlist's name and creation date as a header, and
 * lets the user play them or swipe a row left to remove it. PlaylistViewModel's two LiveData
 * streams feed updateVideos and updatePlaylistHeader, which refill the fields and redraw the
 * views. The videos list is the same ArrayList that PlaylistAdapter holds, so changing it here, or
 * through the adapter's removeItem and restoreItem, changes what the RecyclerView shows. A left
 * swipe opens confirmRemove. Its buttons either delete through the view model, with the list then
 * changing only when the observer fires, or put the row back in place.
 */
package com.ralvotor.whitelabel.mvvm.playlist

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.dao.PlaylistVideos
import com.ralvotor.whitelabel.entity.FabricationModel
import com.ralvotor.whitelabel.entity.VideoPlaylists
import com.ralvotor.whitelabel.mvvm.videoplaylist.VideoPlaylistActivity
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.log.WLLog
import com.ralvotor.whitelabel.other.utilities.DateConverter
import com.ralvotor.whitelabel.other.utilities.DividerItem
import com.ralvotor.whitelabel.other.utilities.ViewModelFactory

class PlaylistActivity : BaseActivity() {

    private lateinit var viewModel: PlaylistViewModel

    private val tag: String = PlaylistActivity::class.java.simpleName
    /**
     * Passed by reference to PlaylistAdapter in setupViews, so both sides read and change one
     * list; swipe positions index straight into it.
     */
    private var videos: ArrayList<PlaylistVideos> = ArrayList()
    /**
     * Holds the last non-empty playlist list that was emitted; only element 0 is ever read.
     */
    private var playlists: ArrayList<VideoPlaylists> = ArrayList()
    private val activity = this
    private lateinit var adapter: PlaylistAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_playlist)
        AnalyticsHelper.getInstance(activity).trackPageView("PlaylistActivity", activity)

        val viewModelFactory = ViewModelFactory(this, ArrayList())
        viewModel = ViewModelProvider(this, viewModelFactory)[PlaylistViewModel::class.java]

        // The observers run before setupViews assigns the lateinit adapter, and they call
        // adapter.notifyDataSetChanged. LiveData only delivers once the activity is started, which
        // is after onCreate returns, so the adapter exists by then.
        observeData()
        setupViews()
    }

    /**
     * Needs at least one video, since it reads videos[0]. updateVideos shows the play button only
     * when the list is non-empty.
     */
    private fun playAll(activity: PlaylistActivity,view : View) {
        AnalyticsHelper.getInstance(activity).trackPlaylistEvent("playlist_play","watch_later", "","")
        // Copies every video's fabricate model in list order, so the player gets the whole
        // playlist and starts at the first entry's URL.
        val videoModels: ArrayList<FabricationModel> = ArrayList()
        val intent = Intent(activity, VideoPlaylistActivity::class.java)
        for (i in activity.videos.indices) {
            videoModels.add(activity.videos[i].fabricate)
        }
        intent.putParcelableArrayListExtra("videos", videoModels)
        intent.putExtra("video_url", activity.videos[0].fabricate.videoUrl)
        intent.putExtra("video_url_type", "native")
        val playlistName = activity.findViewById<TextView>(R.id.playlistTitleTextView)
        // The player gets the name that is currently in the header text view, not a value read
        // from the playlist list.
        intent.putExtra("PLAYLIST_NAME", playlistName.text.toString())
        activity.startActivity(intent)
        // Finishing means that backing out of the player skips this screen.
        activity.finish()
    }

    private fun observeData() {
        viewModel.playlistVideos.observe(this, Observer(fun(list: List<PlaylistVideos>?) {
            updateVideos(activity, list)
        }))

        viewModel.allPlaylists.observe(this, Observer(fun(list: List<VideoPlaylists>?) {
            updatePlaylistHeader(activity, list)
        }))
    }

    /**
     * On a null or empty list the list is emptied and the play button hidden.
     */
    private fun updateVideos(activity: PlaylistActivity, list: List<PlaylistVideos>?) {
        // Cleared even when the new list is null, so a null emission also empties the rows.
        activity.videos.clear()
        if (list != null && !list.isEmpty()) {
            WLLog.d(activity.tag,list.size.toString())
            activity.videos.addAll(list)
            activity.findViewById<ImageView>(R.id.playlistPlayImageView).visibility = View.VISIBLE
        } else {
            activity.findViewById<ImageView>(R.id.playlistPlayImageView).visibility = View.GONE
        }
        activity.adapter.notifyDataSetChanged()
    }

    private fun updatePlaylistHeader(activity: PlaylistActivity, list: List<VideoPlaylists>?) {
        // On a null or empty list the header keeps whatever it showed before.
        if (list != null && !list.isEmpty()) {
            activity.playlists.clear()
            activity.playlists.addAll(list)
            val playlist = activity.playlists[0]
            activity.findViewById<TextView>(R.id.playlistTitleTextView).text = playlist.name
            // createdOn is passed to DateConverter unscaled. The adapter multiplies its video's
            // createdOn by 1000 before making the same call.
            activity.findViewById<TextView>(R.id.playlistCreatedOnTextView).text =
                DateConverter.getDate(playlist.createdOn.toLong(), "dd-MMM-yyyy")
        }

    }

    private fun confirmRemove(video: PlaylistVideos, position: Int) {
        val builder = AlertDialog.Builder(this)
        builder.apply {
            setTitle(getString(R.string.remove_from_playlist))
            setMessage("Are you sure you want to remove from playlist?")
            // The user must pick a button. The swiped row stays slid out until removeVideo or
            // restoreVideo runs, and a plain dismiss would leave it that way.
            setCancelable(false)
            setPositiveButton(
                "Yes, Remove It"
            ) { di, i -> removeVideo(activity, video, di, i) }
            setNegativeButton(
                "No, Keep It"
            ) { di, i -> restoreVideo(activity, position, video, di, i) }
        }
        builder.create()
        builder.show()
    }

    private fun removeVideo(activity : PlaylistActivity,video: PlaylistVideos,dialog: DialogInterface,which:Int) {
        AnalyticsHelper.getInstance(activity).trackPlaylistEvent("video_playlist_remove_from_playlist_watch_later","watch_later",
            video.fabricate.videoUrl,video.fabricate.postId)
        // The row is not taken out of the adapter here. It goes only when playlistVideos emits a
        // list without this video and updateVideos rebuilds the rows.
        activity.viewModel.deleteVideo(video)
        dialog.cancel()

    }

    private fun restoreVideo(activity: PlaylistActivity,position: Int,video: PlaylistVideos,dialog: DialogInterface,which:Int) {
        // Re-insert the item so the swiped-away row is drawn again
        activity.adapter.removeItem(position)
        // The list ends unchanged. For example, at position 2 the video is removed and then
        // inserted again at 2, and the two notifications rebind the slid-out view.
        activity.adapter.restoreItem(video, position)
        AnalyticsHelper.getInstance(activity).trackPlaylistEvent("video_playlist_remove_cancel","watch_later",
            video.fabricate.videoUrl,video.fabricate.postId)
        dialog.cancel()
    }

    private fun setupViews() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        Helper.setToolbarColor(this@PlaylistActivity)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = getString(R.string.playlist)
        }

        adapter = PlaylistAdapter(this, videos)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL

        findViewById<RecyclerView>(R.id.playlistVideosRecyclerView).apply {
            setLayoutManager(layoutManager)
            adapter = this@PlaylistActivity.adapter
            itemAnimator = DefaultItemAnimator()
            addItemDecoration(DividerItem(context, layoutManager.orientation))
        }

        findViewById<ConstraintLayout>(R.id.constraintLayout)?.let {
            Snackbar.make(
                it, "Swipe left to remove videos from playlist",
                Snackbar.LENGTH_SHORT
            ).show()
        }
        findViewById<ImageView>(R.id.playlistPlayImageView).setOnClickListener { view ->
            playAll(activity,view) }

        val itemTouchHelperCallback =
            object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                    // The adapter position indexes videos directly because the adapter shows that
                    // same list.
                    var position = viewHolder.adapterPosition
                    val video = videos[position]
                    AnalyticsHelper.getInstance(activity).trackPlaylistEvent("playlist_item_left_swipe",
                        "watch_later",video.fabricate.videoUrl,video.fabricate.postId)
                    confirmRemove(video, position)
                }

                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ): Boolean {
                    // Returning false rejects any move, which matches the absence of drag
                    // directions.
                    return false
                }
            }
        ItemTouchHelper(itemTouchHelperCallback).apply {
            attachToRecyclerView(findViewById(R.id.playlistVideosRecyclerView))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_settings, menu)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts as the back button, and every other item goes to the base
        // class.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }
}
