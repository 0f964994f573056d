package com.ralvotor.whitelabel.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * The videos of the playlists, latest added first. A video is in one playlist once: adding it again
 * keeps the stored row.
 */
@Dao
public interface PlaylistVideosDao {

    @Query("SELECT * FROM playlist_videos WHERE playlist_id = :playlistId ORDER BY id DESC")
    LiveData<List<PlaylistVideos>> getAllVideosInPlaylist(int playlistId);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insert(PlaylistVideos video);

    @Delete
    void deleteVideo(PlaylistVideos video);
}
