/*
 * Holds every field a feed card or story page reads, and is filled in one of three ways: the
 * JSONObject constructor copies one post object, Room rebuilds rows of the stored columns through
 * the no-argument constructor, and the Parcel pair copies a story between components.
 * authorDetail, pollList, adView and isAdLoaded are @Ignore and so are not columns. A story read
 * back from the table therefore has authorDetail "", no polls and no ad view. equals and hashCode
 * depend only on postId, so lists and sets treat a refetched copy of a post as the same item.
 */
package com.ralvotor.whitelabel.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.ralvotor.whitelabel.polls.PollModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One story of a feed, as the post APIs send it. The personalised feed keeps stories in the
 * "personalised_stories" table, keyed by postId. A story built from a Context is an ad slot: the
 * caller sets postType ("nativeAds", "bannerAds", "topAds") and the ad code attaches the view.
 */
@Entity(tableName = "personalised_stories")
public class NewsStory implements Parcelable {

    @PrimaryKey
    @NonNull
    public String postId = "";
    public String guid = "";
    public String title = "";
    public String excerpt = "";
    public String body = "";
    public String postType = "";
    public String categoryId = "";
    public String categoryName = "";
    public String categoryNameDisplay = "";
    public String categoryColor = "";
    public String categoryType = "";
    // Publish time, epoch seconds as text
    public String dateString = "";
    public String byLine = "";
    // The author as the story gives it ({"name","image","description"}), for the author's page
    @Ignore
    public String authorDetail = "";
    public int wordCount;
    public String thumbImage = "";
    public String mediumImage = "";
    public String fullImage = "";
    public String youTubeUrl = "";
    public String shareUrl = "";
    public String newsSourceId = "";
    public boolean isGallery;
    public boolean isVideo;
    public boolean isLive;
    public boolean isPinned;
    // Movie review fields
    public String movieName = "";
    public String genre = "";
    public String director = "";
    public String actor = "";
    public String ratingValue = "";
    public String bestRating = "";

    @Ignore
    private ArrayList<PollModel> pollList;
    // Banner of an ad slot; transient so Gson copies and Room leave it out
    @Ignore
    private transient View adView;
    // 1 once the slot's banner loaded, 0 when it failed
    @Ignore
    private int isAdLoaded;

    public NewsStory() {
    }

    /**
     * Leaves every field at its default, so postId stays "" and the slot is equal only to itself.
     */
    @Ignore
    public NewsStory(Context context) {
    }

    /**
     * Missing keys fall back to the optX defaults of "", false or 0, so a post without "is_live"
     * reads as not live. categoryNameDisplay and categoryColor are not read from the post object
     * and stay "".
     */
    @Ignore
    public NewsStory(JSONObject story) {
        postId = story.optString("post_id");
        guid = story.optString("guid");
        title = story.optString("post_title");
        excerpt = story.optString("excerpt");
        body = story.optString("body");
        postType = story.optString("post_type");
        categoryId = story.optString("category_id");
        categoryName = story.optString("category_name");
        categoryType = story.optString("category_type");
        dateString = story.optString("date");
        byLine = story.optString("byline");
        JSONObject author = story.optJSONObject("author");
        // The author object is kept as its JSON text so it can be parcelled as a plain string and
        // parsed again by the author's page.
        authorDetail = author != null ? author.toString() : "";
        wordCount = story.optInt("word_count");
        thumbImage = story.optString("thumb_image");
        mediumImage = story.optString("medium_image");
        fullImage = story.optString("full_image");
        youTubeUrl = story.optString("youtube_url");
        shareUrl = story.optString("share_url");
        newsSourceId = story.optString("source_id");
        isGallery = story.optBoolean("is_gallery");
        isVideo = story.optBoolean("is_video");
        isLive = story.optBoolean("is_live");
        isPinned = story.optBoolean("is_pinned");
        movieName = story.optString("movie_name");
        genre = story.optString("genre");
        director = story.optString("director");
        actor = story.optString("actor");
        ratingValue = story.optString("rating_value");
        bestRating = story.optString("best_rating");
        // pollList stays null when the post has no "polls" array, and becomes an empty list when
        // the array exists but holds no objects, so callers must handle both cases.
        JSONArray polls = story.optJSONArray("polls");
        if (polls != null) {
            pollList = new ArrayList<>();
            for (int i = 0; i < polls.length(); i++) {
                JSONObject poll = polls.optJSONObject(i);
                if (poll != null)
                    pollList.add(new PollModel(poll));
            }
        }
    }

    public String getPostType() {
        return postType;
    }

    public String getTitle() {
        return title;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public boolean isLiveStory() {
        return isLive;
    }

    public ArrayList<PollModel> getPollList() {
        return pollList;
    }

    public View getAdView() {
        return adView;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }

    public int getIsAdLoaded() {
        return isAdLoaded;
    }

    public void setIsAdLoaded(int isAdLoaded) {
        this.isAdLoaded = isAdLoaded;
    }

    /**
     * Stories are the same post when their postIds match; ad slots have none and are equal only
     * to themselves.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof NewsStory))
            return false;
        // An empty postId never matches, so two different ad slots are never equal even though
        // both have "".
        return !postId.isEmpty() && postId.equals(((NewsStory) o).postId);
    }

    @Override
    public int hashCode() {
        // Mirrors equals: an ad slot uses its identity hash and a post uses its id's hash. If
        // postId changes while the story is a key in a hash collection, the story stays filed
        // under its old hash.
        return postId.isEmpty() ? System.identityHashCode(this) : postId.hashCode();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field on only one side shifts every later read. adView and isAdLoaded are not
     * carried, so the copy has no ad view and an isAdLoaded of 0.
     */
    @Ignore
    protected NewsStory(Parcel in) {
        postId = in.readString();
        guid = in.readString();
        title = in.readString();
        excerpt = in.readString();
        body = in.readString();
        postType = in.readString();
        categoryId = in.readString();
        categoryName = in.readString();
        categoryNameDisplay = in.readString();
        categoryColor = in.readString();
        categoryType = in.readString();
        dateString = in.readString();
        byLine = in.readString();
        authorDetail = in.readString();
        wordCount = in.readInt();
        thumbImage = in.readString();
        mediumImage = in.readString();
        fullImage = in.readString();
        youTubeUrl = in.readString();
        shareUrl = in.readString();
        newsSourceId = in.readString();
        isGallery = in.readByte() != 0;
        isVideo = in.readByte() != 0;
        isLive = in.readByte() != 0;
        isPinned = in.readByte() != 0;
        movieName = in.readString();
        genre = in.readString();
        director = in.readString();
        actor = in.readString();
        ratingValue = in.readString();
        bestRating = in.readString();
        // Unchecked cast: the serialized list comes back as is, and a null pollList comes back as
        // null.
        pollList = (ArrayList<PollModel>) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(postId);
        dest.writeString(guid);
        dest.writeString(title);
        dest.writeString(excerpt);
        dest.writeString(body);
        dest.writeString(postType);
        dest.writeString(categoryId);
        dest.writeString(categoryName);
        dest.writeString(categoryNameDisplay);
        dest.writeString(categoryColor);
        dest.writeString(categoryType);
        dest.writeString(dateString);
        dest.writeString(byLine);
        dest.writeString(authorDetail);
        dest.writeInt(wordCount);
        dest.writeString(thumbImage);
        dest.writeString(mediumImage);
        dest.writeString(fullImage);
        dest.writeString(youTubeUrl);
        dest.writeString(shareUrl);
        dest.writeString(newsSourceId);
        dest.writeByte((byte) (isGallery ? 1 : 0));
        dest.writeByte((byte) (isVideo ? 1 : 0));
        dest.writeByte((byte) (isLive ? 1 : 0));
        dest.writeByte((byte) (isPinned ? 1 : 0));
        dest.writeString(movieName);
        dest.writeString(genre);
        dest.writeString(director);
        dest.writeString(actor);
        dest.writeString(ratingValue);
        dest.writeString(bestRating);
        dest.writeSerializable(pollList);
    }

    /**
     * Returns 0 because nothing parcelled here holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform uses this to rebuild stories from a Parcel, for example when a story travels as
     * an Intent extra.
     */
    public static final Creator<NewsStory> CREATOR = new Creator<NewsStory>() {
        @Override
        public NewsStory createFromParcel(Parcel in) {
            return new NewsStory(in);
        }

        @Override
        public NewsStory[] newArray(int size) {
            return new NewsStory[size];
        }
    };
}
