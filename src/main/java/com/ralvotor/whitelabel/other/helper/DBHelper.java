package com.ralvotor.whitelabel.other.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The ids of the stories the user has read, which the feeds show dimmed. The story screen adds an
 * id when a story is opened.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "read_stories.db";
    private static final String TABLE_READ_STORY = "read_story";
    private static final String COLUMN_POST_ID = "post_id";
    private static DBHelper instance;

    private DBHelper(Context context) {
        super(context.getApplicationContext(), DATABASE_NAME, null, 1);
    }

    public static synchronized DBHelper getdatabaseHelperInstance(Context context) {
        if (instance == null)
            instance = new DBHelper(context);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_READ_STORY + " (" + COLUMN_POST_ID + " TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Records a story as read; a story read again stays one row.
     */
    public void addReadStory(String postId) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_POST_ID, postId);
        getWritableDatabase().insertWithOnConflict(TABLE_READ_STORY, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * The post ids of every read story, oldest first.
     */
    public ArrayList<String> getReadStoryList(Context context) {
        ArrayList<String> postIds = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_READ_STORY, new String[]{COLUMN_POST_ID},
                null, null, null, null, "rowid");
        try {
            while (cursor.moveToNext())
                postIds.add(cursor.getString(0));
        } finally {
            cursor.close();
        }
        return postIds;
    }
}
