/*
 * Holds one clip's six text fields, read once from a JSON object or a Parcel and then exposed only
 * through getters. The Parcel constructor and writeToParcel move the fields in the same fixed
 * order, and CREATOR ties the two together when Android unbundles a clip.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A clip cut from an e-paper page, from the clips APIs ({"clip_id","volume_id","title_id",
 * "title_name","share_url","image_url"}). Parcelable for the bundle readers, Serializable because lists of
 * clips go into intents as ArrayList extras.
 */
public class Clips implements Parcelable, Serializable {

    private String id;
    private String volumeId;
    private String titleId;
    private String titleName;
    private String shareUrl;
    private String imageUrl;

    /**
     * optString gives "" for any missing key, so fields from a JSON object are never null.
     */
    public Clips(JSONObject clip) {
        id = clip.optString("clip_id");
        volumeId = clip.optString("volume_id");
        titleId = clip.optString("title_id");
        titleName = clip.optString("title_name");
        shareUrl = clip.optString("share_url");
        imageUrl = clip.optString("image_url");
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them; a field added to one must be
     * added to the other at the same place.
     */
    protected Clips(Parcel in) {
        id = in.readString();
        volumeId = in.readString();
        titleId = in.readString();
        titleName = in.readString();
        shareUrl = in.readString();
        imageUrl = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getVolumeId() {
        return volumeId;
    }

    public String getTitleId() {
        return titleId;
    }

    public String getTitleName() {
        return titleName;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here defines the Parcel layout read back by the Parcel constructor.
        dest.writeString(id);
        dest.writeString(volumeId);
        dest.writeString(titleId);
        dest.writeString(titleName);
        dest.writeString(shareUrl);
        dest.writeString(imageUrl);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Android needs this static CREATOR to rebuild clips and clip arrays from a Parcel.
     */
    public static final Creator<Clips> CREATOR = new Creator<Clips>() {
        @Override
        public Clips createFromParcel(Parcel in) {
            return new Clips(in);
        }

        @Override
        public Clips[] newArray(int size) {
            return new Clips[size];
        }
    };
}
