package com.ralvotor.whitelabel.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A like, dislike, comment or review of the signed-in user, read by Gson from the user-activities
 * API ({"post_id"}).
 */
public class UserActivities {

    @SerializedName("post_id")
    private String postId;

    public String getPostId() {
        return postId;
    }
}
