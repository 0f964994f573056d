package com.ralvotor.whitelabel.PersonalisedFeed;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.ralvotor.whitelabel.entity.NewsStory;

import java.util.List;

/**
 * Stories of the personalised feed; dateString holds epoch seconds as text, compared as numbers.
 * Called off the main thread.
 */
@Dao
public interface PersonalisedDao {

    @Query("SELECT * FROM personalised_stories WHERE categoryId = :categoryId ORDER BY CAST(dateString AS INTEGER) DESC")
    List<NewsStory> fetchStoriesFilterByCategory(String categoryId);

    /**
     * Stories of the category older than lastDate, the oldest date already shown.
     */
    @Query("SELECT * FROM personalised_stories WHERE categoryId = :categoryId AND CAST(dateString AS INTEGER) < CAST(:lastDate AS INTEGER) ORDER BY CAST(dateString AS INTEGER) DESC")
    List<NewsStory> fetchStoriesFilterByDateCategory(String categoryId, String lastDate);

    @Query("SELECT COUNT(*) FROM personalised_stories")
    Integer getStoryCount();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertStories(NewsStory story);

    @Query("DELETE FROM personalised_stories")
    void deleteAllStories();
}
