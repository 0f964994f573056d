/*
 * Room database holding the personalised feed's NewsStory rows, reached through personalisedDao.
 * getDatabase builds it once per process and returns that same instance to every caller.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.ralvotor.whitelabel.entity.NewsStory;

/**
 * Room database of the personalised feed: the stories fetched for "my feed", read back by
 * category.
 */
@Database(entities = {NewsStory.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static final String DATABASE_NAME = "personalised_feed.db";
    // The field is volatile and checked again inside the lock, so two threads cannot each build a
    // database, and a reader never sees a half-built instance.
    private static volatile AppDatabase instance;

    public abstract PersonalisedDao personalisedDao();

    public static AppDatabase getDatabase(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null)
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DATABASE_NAME).build();
            }
        }
        return instance;
    }
}
