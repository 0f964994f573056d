/*
 * Builds three view model types for ViewModelProvider, passing each the activity's Application.
 * The video playlist model also gets the story list given at construction, and the subscription
 * model gets a new repository on each call. Requests are matched in order with isAssignableFrom,
 * and any other class throws IllegalArgumentException.
 */
package com.ralvotor.whitelabel.other.utilities

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.ralvotor.whitelabel.entity.FabricationModel
import com.ralvotor.whitelabel.mvvm.playlist.PlaylistViewModel
import com.ralvotor.whitelabel.mvvm.subscription.AppSubscriptionRepository
import com.ralvotor.whitelabel.mvvm.subscription.AppSubscriptionViewModel
import com.ralvotor.whitelabel.mvvm.videoplaylist.VideoPlaylistViewModel

class ViewModelFactory(
    private val activity: AppCompatActivity,
    newsStories: ArrayList<FabricationModel>
) : ViewModelProvider.AndroidViewModelFactory(activity.application) {
    /**
     * Only the video playlist model receives this list.
     */
    private val stories = newsStories

    @Suppress("unchecked_cast")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        when {
            modelClass.isAssignableFrom(VideoPlaylistViewModel::class.java) -> {
                return VideoPlaylistViewModel(activity.application, stories) as T
            }
            modelClass.isAssignableFrom(PlaylistViewModel::class.java) -> {
                return PlaylistViewModel(activity.application) as T
            }
            modelClass.isAssignableFrom(AppSubscriptionViewModel::class.java) -> {
                return AppSubscriptionViewModel(activity.application, AppSubscriptionRepository()) as T
            }
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
