/*
 * Holds the videos for a playlist screen and writes playlist data through PlaylistRepository. On
 * construction it publishes the given items whose videoUrl is not empty, through grid and its
 * read-only view gridArray. It then builds the repository from two Room DAOs and launches an
 * insert of a fixed "Watch Later" playlist record. insertIntoPlaylist adds one video entry on
 * viewModelScope, so that work is cancelled when the ViewModel is cleared.
 */
package com.ralvotor.whitelabel.mvvm.videoplaylist

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ralvotor.whitelabel.dao.PlaylistVideos
import com.ralvotor.whitelabel.database.AppRoomDb
import com.ralvotor.whitelabel.entity.FabricationModel
import com.ralvotor.whitelabel.entity.VideoPlaylists
import com.ralvotor.whitelabel.mvvm.playlist.PlaylistRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class VideoPlaylistViewModel(application: Application, newsItems: ArrayList<FabricationModel>) : AndroidViewModel(application) {

    private val items = newsItems
    val grid = MutableLiveData<ArrayList<FabricationModel>>()
    val gridArray: LiveData<ArrayList<FabricationModel>> = grid
    private val repository: PlaylistRepository

    init {
        val itemsList = ArrayList<FabricationModel>()
        try {
            for (item in newsItems) {
                if (item.videoUrl != "") {
                    itemsList.add(item)
                }
            }

            // Setting value directly must happen on the main thread, so the ViewModel has to be
            // constructed there.
            grid.value = itemsList
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val playlistDao = AppRoomDb.getDatabase(application, viewModelScope).videoPlaylistDao()
        val playlistVideosDao = AppRoomDb.getDatabase(application, viewModelScope).playlistVideosDao()
        repository = PlaylistRepository(playlistVideosDao, playlistDao)
        // The id is fixed at 1, so every construction inserts a record with the same playlist id.
        val data = VideoPlaylists(1, "Watch Later", "fabricate", System.currentTimeMillis().toString())
        viewModelScope.launch {
            repository.insertPlaylist(data)
        }
    }

    fun insertIntoPlaylist(playlist: PlaylistVideos): Job = viewModelScope.launch {
        repository.insertVideoInPlaylist(playlist)
    }

    override fun onCleared() {
        super.onCleared()
    }
}
