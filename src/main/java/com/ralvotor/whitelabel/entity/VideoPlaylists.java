package com.ralvotor.whitelabel.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A video playlist (the app keeps one, "Watch Later", id 1). createdOn is epoch milliseconds as
 * text.
 */
@Entity(tableName = "video_playlists")
public class VideoPlaylists {

    @PrimaryKey
    public int id;
    public String name;
    public String type;
    public String createdOn;

    public VideoPlaylists(int id, String name, String type, String createdOn) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.createdOn = createdOn;
    }
}
