/*
 * Wraps the playlist and playlist-video DAOs. It exposes their LiveData queries and forwards
 * inserts and deletes through suspend functions.
 */
package com.ralvotor.whitelabel.mvvm.playlist

import androidx.lifecycle.LiveData
import com.ralvotor.whitelabel.dao.PlaylistDao
import com.ralvotor.whitelabel.dao.PlaylistVideos
import com.ralvotor.whitelabel.dao.PlaylistVideosDao
import com.ralvotor.whitelabel.entity.VideoPlaylists

class PlaylistRepository(
    private val videoDao: PlaylistVideosDao?,
    private val playlistDao: PlaylistDao?
) {
    /**
     * Both DAOs are typed nullable but must be non-null. These initializers dereference them with
     * !! during construction and would throw before any method runs.
     */
    val allPlaylists: LiveData<List<VideoPlaylists>> = playlistDao!!.getAllPlaylists()
    /**
     * The video query always asks for playlist 1; no other playlist's videos are reachable through
     * this repository.
     */
    val allVideosInPlaylist: LiveData<List<PlaylistVideos>?> = videoDao!!.getAllVideosInPlaylist(1)

    suspend fun insertPlaylist(playlists: VideoPlaylists) {
        playlistDao!!.insert(playlists)
    }

    suspend fun insertVideoInPlaylist(videos: PlaylistVideos) {
        videoDao!!.insert(videos)
    }

    suspend fun deleteVideo(videos: PlaylistVideos) {
        videoDao!!.deleteVideo(videos)
    }
}
