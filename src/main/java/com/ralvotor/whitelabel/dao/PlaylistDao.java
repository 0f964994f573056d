package com.ralvotor.whitelabel.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.ralvotor.whitelabel.entity.VideoPlaylists;

import java.util.List;

/**
 * The video playlists. Inserting a playlist that exists keeps the stored row, so its videos stay.
 */
@Dao
public interface PlaylistDao {

    @Query("SELECT * FROM video_playlists ORDER BY id")
    LiveData<List<VideoPlaylists>> getAllPlaylists();

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insert(VideoPlaylists playlist);
}
