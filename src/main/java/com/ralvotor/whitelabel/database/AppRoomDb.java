package com.ralvotor.whitelabel.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.ralvotor.whitelabel.dao.PlaylistDao;
import com.ralvotor.whitelabel.dao.PlaylistVideos;
import com.ralvotor.whitelabel.dao.PlaylistVideosDao;
import com.ralvotor.whitelabel.entity.VideoPlaylists;

import kotlinx.coroutines.CoroutineScope;

/**
 * The app's Room database: the video playlists and their videos. One instance per process. The
 * repositories call the DAOs from coroutines on the main thread, so main-thread queries are
 * allowed.
 */
@Database(entities = {VideoPlaylists.class, PlaylistVideos.class}, version = 1, exportSchema = false)
public abstract class AppRoomDb extends RoomDatabase {
    private static volatile AppRoomDb instance;

    public abstract PlaylistDao videoPlaylistDao();

    public abstract PlaylistVideosDao playlistVideosDao();

    /**
     * scope is the caller's; the database needs none of its own work done in it.
     */
    public static AppRoomDb getDatabase(Context context, CoroutineScope scope) {
        if (instance == null) {
            synchronized (AppRoomDb.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppRoomDb.class, "app_room_db")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }
}
