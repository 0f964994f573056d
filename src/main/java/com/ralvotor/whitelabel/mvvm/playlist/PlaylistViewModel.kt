package com.ralvotor.whitelabel.mvvm.playlist

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.ralvotor.whitelabel.dao.PlaylistVideos
import com.ralvotor.whitelabel.database.AppRoomDb
import com.ralvotor.whitelabel.entity.VideoPlaylists
import kotlinx.coroutines.launch

/**
 * The "Watch Later" playlist screen's data: the playlists and the videos of playlist 1, both live
 * from the database. Written in Kotlin because the repository's writes are suspend functions.
 */
class PlaylistViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: PlaylistRepository

    val allPlaylists: LiveData<List<VideoPlaylists>>
    val playlistVideos: LiveData<List<PlaylistVideos>?>

    init {
        val database = AppRoomDb.getDatabase(application, viewModelScope)
        repository = PlaylistRepository(database.playlistVideosDao(), database.videoPlaylistDao())
        allPlaylists = repository.allPlaylists
        playlistVideos = repository.allVideosInPlaylist
    }

    fun deleteVideo(video: PlaylistVideos) = viewModelScope.launch {
        repository.deleteVideo(video)
    }
}
