/*
 * Serves both Room, through the public constructor and the video_id column mapping, and
 * Parcelable, through the @Ignore parcel constructor and CREATOR; isPlaying is kept out of the
 * table but still travels in the parcel.
 */
package com.ralvotor.whitelabel.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Ignore;

/**
 * A fabricated (bulletin) video from the fabrication API. Embedded in the "playlist_videos" rows
 * of the watch-later playlist; createdOn is epoch seconds as text.
 */
public class FabricationModel implements Parcelable {

    @ColumnInfo(name = "video_id")
    public String postId;
    public String coverImage;
    public String title;
    public String videoUrl;
    public String createdOn;
    public String shareUrl;
    // The item the player is showing
    @Ignore
    public boolean isPlaying;

    /**
     * Room builds rows with this constructor, so its parameter names match the stored fields;
     * isPlaying stays false here.
     */
    public FabricationModel(String postId, String coverImage, String title, String videoUrl, String createdOn, String shareUrl) {
        this.postId = postId;
        this.coverImage = coverImage;
        this.title = title;
        this.videoUrl = videoUrl;
        this.createdOn = createdOn;
        this.shareUrl = shareUrl;
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them; a changed order shifts
     * every later value.
     */
    @Ignore
    protected FabricationModel(Parcel in) {
        postId = in.readString();
        coverImage = in.readString();
        title = in.readString();
        videoUrl = in.readString();
        createdOn = in.readString();
        shareUrl = in.readString();
        isPlaying = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(postId);
        dest.writeString(coverImage);
        dest.writeString(title);
        dest.writeString(videoUrl);
        dest.writeString(createdOn);
        dest.writeString(shareUrl);
        // The boolean goes as one byte, 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte((byte) (isPlaying ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Zero, as the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<FabricationModel> CREATOR = new Creator<FabricationModel>() {
        @Override
        public FabricationModel createFromParcel(Parcel in) {
            return new FabricationModel(in);
        }

        @Override
        public FabricationModel[] newArray(int size) {
            return new FabricationModel[size];
        }
    };
}
