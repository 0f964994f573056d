/*
 * Keeps the feed's local records in one SQLite database, reached through a process-wide singleton.
 * Bookmarks and recently read stories are stored as Gson JSON keyed by post id, with a save or
 * read time that sets their order when read back. Voted polls map a poll id to the chosen option,
 * and subscribed topics are plain rows per category. Every write except the topic insert replaces
 * any row with the same key, because the topics table has no key. The private helpers exists and
 * readStories serve several sections and close their cursors in finally blocks.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.ralvotor.whitelabel.StoryTracker.TrackerModel;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.log.WLLog;
import com.ralvotor.whitelabel.polls.VotedPoll;

import java.util.ArrayList;

/**
 * The feed's own database: bookmarked stories, polls the user voted on, the push topics subscribed
 * per category and the stories read most recently. Stories are kept as their JSON.
 */
public class FeedWLDBHelper extends SQLiteOpenHelper {
    /**
     * Log tag for stories that fail to parse in readStories.
     */
    private static final String TAG = FeedWLDBHelper.class.getSimpleName();
    private static final String DATABASE_NAME = "feed_wl.db";
    private static final int DATABASE_VERSION = 1;
    public static final String BOOKMARK_TABLE_NAME = "BookmarkedPosts";
    public static final String VOTED_POLL_TABLE_NAME = "VotedPolls";
    public static final String SUBSCRIBED_TABLE_NAME = "SubscribedTopics";
    public static final String RECENT_READ_TABLE_NAME = "RecentReadPosts";
    // Most recently read stories kept
    private static final int RECENT_READ_LIMIT = 50;

    /**
     * One helper per process, created lazily in getFeedWLDBHelperInstance.
     */
    private static FeedWLDBHelper instance;
    private final Gson gson = new Gson();

    private FeedWLDBHelper(Context context) {
        // Using the application context keeps this long-lived singleton from holding on to an
        // activity.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized FeedWLDBHelper getFeedWLDBHelperInstance(Context context) {
        // The method is synchronized so that two threads calling it at once cannot create two
        // helpers.
        if (instance == null)
            instance = new FeedWLDBHelper(context);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // post_id is the primary key, so saving the same story again replaces its row instead of
        // adding a second one.
        db.execSQL("CREATE TABLE " + BOOKMARK_TABLE_NAME + " (post_id TEXT PRIMARY KEY, story TEXT, saved_at INTEGER)");
        db.execSQL("CREATE TABLE " + VOTED_POLL_TABLE_NAME + " (poll_id TEXT PRIMARY KEY, option_id TEXT)");
        // This table has no key, so the same category can be inserted more than once;
        // isSubscriptionRowExist lets callers check first.
        db.execSQL("CREATE TABLE " + SUBSCRIBED_TABLE_NAME + " (category_id TEXT, category_name TEXT, topic_arn TEXT)");
        db.execSQL("CREATE TABLE " + RECENT_READ_TABLE_NAME + " (post_id TEXT PRIMARY KEY, story TEXT, read_at INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * openManually and closeManually bracket a group of calls. The helper is shared by the whole
     * app, so its one connection stays open after closeManually.
     */
    public void openManually() {
        // Opens the database now, creating it through onCreate on first use, so the calls that
        // follow find it ready.
        getWritableDatabase();
    }

    public void closeManually() {
    }

    // ---------------------------------------------------------------------------------------
    // Bookmarks

    public boolean checkIfBookmarked(String postId) {
        return exists(BOOKMARK_TABLE_NAME, "post_id", postId);
    }

    public void addToBookmarked(NewsStory story) {
        // A story without a post id cannot be keyed, so it is ignored.
        if (story == null || story.postId == null)
            return;
        ContentValues values = new ContentValues();
        values.put("post_id", story.postId);
        // The whole story is stored as Gson JSON, and readStories parses it back with the same
        // Gson instance.
        values.put("story", gson.toJson(story));
        values.put("saved_at", System.currentTimeMillis());
        // CONFLICT_REPLACE deletes the old row and inserts a new one, so a re-saved story gets a
        // new rowid and the current time.
        getWritableDatabase().insertWithOnConflict(BOOKMARK_TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * An id that is not bookmarked deletes nothing.
     */
    public void removeFromBookmarked(String postId) {
        getWritableDatabase().delete(BOOKMARK_TABLE_NAME, "post_id = ?", new String[]{postId});
    }

    /**
     * Bookmarked stories, latest saved first.
     */
    public ArrayList<NewsStory> getBookmarkedStories() {
        // A story saved again is a new row, so rowid orders saves within the same millisecond
        return readStories(BOOKMARK_TABLE_NAME, "saved_at DESC, rowid DESC");
    }

    // ---------------------------------------------------------------------------------------
    // Recently read

    /**
     * Keeps the story as the latest read; only the newest RECENT_READ_LIMIT stay.
     */
    public void addToRecentRead(NewsStory story) {
        // Unlike bookmarks, an empty post id is also refused here.
        if (story == null || story.postId == null || story.postId.isEmpty())
            return;
        ContentValues values = new ContentValues();
        values.put("post_id", story.postId);
        values.put("story", gson.toJson(story));
        values.put("read_at", System.currentTimeMillis());
        SQLiteDatabase db = getWritableDatabase();
        // Reading a story again replaces its row, which moves it to the top with the new read_at.
        db.insertWithOnConflict(RECENT_READ_TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // Trims the table to the newest RECENT_READ_LIMIT rows by read time after each insert. For
        // example, with 50 rows stored, reading a 51st story deletes the row with the oldest
        // read_at, leaving 50.
        db.delete(RECENT_READ_TABLE_NAME, "post_id NOT IN (SELECT post_id FROM " + RECENT_READ_TABLE_NAME
                + " ORDER BY read_at DESC LIMIT ?)", new String[]{String.valueOf(RECENT_READ_LIMIT)});
    }

    public ArrayList<NewsStory> getRecentReadStories() {
        // Newest read first.
        return readStories(RECENT_READ_TABLE_NAME, "read_at DESC");
    }

    // ---------------------------------------------------------------------------------------
    // Polls

    public void addVotedPoll(String pollId, String optionId) {
        ContentValues values = new ContentValues();
        values.put("poll_id", pollId);
        values.put("option_id", optionId);
        // A second vote on the same poll replaces the stored option.
        getWritableDatabase().insertWithOnConflict(VOTED_POLL_TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The option the user chose in the poll, or null when not voted.
     */
    public String getVotedOption(String pollId) {
        Cursor cursor = getReadableDatabase().query(VOTED_POLL_TABLE_NAME, new String[]{"option_id"}, "poll_id = ?",
                new String[]{pollId}, null, null, null);
        try {
            // poll_id is the key, so there is at most one row and only the first is read.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Any table name other than the voted-polls table gets an empty list; only poll ids are read,
     * not the chosen options.
     */
    public ArrayList<VotedPoll> getVotedPollList(String tableName) {
        ArrayList<VotedPoll> votedPolls = new ArrayList<>();
        if (!VOTED_POLL_TABLE_NAME.equals(tableName))
            return votedPolls;
        Cursor cursor = getReadableDatabase().query(VOTED_POLL_TABLE_NAME, new String[]{"poll_id"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext())
                votedPolls.add(new VotedPoll(cursor.getString(0)));
        } finally {
            cursor.close();
        }
        return votedPolls;
    }

    // ---------------------------------------------------------------------------------------
    // Push topics of categories

    public boolean isSubscriptionRowExist(String categoryId) {
        // True when at least one topic row exists for this category id.
        return exists(SUBSCRIBED_TABLE_NAME, "category_id", categoryId);
    }

    public void insertTopicArn(String categoryName, String topicArn, String categoryId) {
        ContentValues values = new ContentValues();
        values.put("category_id", categoryId);
        values.put("category_name", categoryName);
        values.put("topic_arn", topicArn);
        // A plain insert, so repeated calls add duplicate rows.
        getWritableDatabase().insert(SUBSCRIBED_TABLE_NAME, null, values);
    }

    public void deleteTopicArn(String topicArn) {
        // Removes every row with this topic, whichever category it belongs to.
        getWritableDatabase().delete(SUBSCRIBED_TABLE_NAME, "topic_arn = ?", new String[]{topicArn});
    }

    public ArrayList<TrackerModel> getTopicArnList(String tableName) {
        ArrayList<TrackerModel> topics = new ArrayList<>();
        // Any table name other than the subscriptions table gets an empty list.
        if (!SUBSCRIBED_TABLE_NAME.equals(tableName))
            return topics;
        Cursor cursor = getReadableDatabase().query(SUBSCRIBED_TABLE_NAME, new String[]{"category_id", "category_name", "topic_arn"},
                null, null, null, null, null);
        try {
            while (cursor.moveToNext())
                topics.add(new TrackerModel(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        } finally {
            cursor.close();
        }
        return topics;
    }

    // ---------------------------------------------------------------------------------------

    private boolean exists(String table, String column, String value) {
        // A null value is reported as absent without running a query.
        if (value == null)
            return false;
        // The limit of "1" stops the query at the first match, since only existence matters.
        Cursor cursor = getReadableDatabase().query(table, new String[]{column}, column + " = ?", new String[]{value},
                null, null, null, "1");
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    private ArrayList<NewsStory> readStories(String table, String orderBy) {
        ArrayList<NewsStory> stories = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(table, new String[]{"story"}, null, null, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                try {
                    // A row whose JSON does not parse into NewsStory is logged and skipped, so one
                    // bad row does not empty the whole list.
                    NewsStory story = gson.fromJson(cursor.getString(0), NewsStory.class);
                    // Gson returns null for a null column value, and such rows are dropped.
                    if (story != null)
                        stories.add(story);
                } catch (RuntimeException e) {
                    WLLog.e(TAG, "unreadable story: " + e);
                }
            }
        } finally {
            cursor.close();
        }
        return stories;
    }
}
