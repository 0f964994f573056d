package com.ralvotor.whitelabel.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A city of the local-news listings, read by Gson from the cities APIs ({"name","icon"}) and kept
 * as JSON in the selected-location preference. Its name is the keyword its news is fetched by.
 */
public class CityDetailsModel implements Parcelable {

    private String name;
    private String icon;

    public CityDetailsModel() {
    }

    protected CityDetailsModel(Parcel in) {
        name = in.readString();
        icon = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CityDetailsModel> CREATOR = new Creator<CityDetailsModel>() {
        @Override
        public CityDetailsModel createFromParcel(Parcel in) {
            return new CityDetailsModel(in);
        }

        @Override
        public CityDetailsModel[] newArray(int size) {
            return new CityDetailsModel[size];
        }
    };
}
