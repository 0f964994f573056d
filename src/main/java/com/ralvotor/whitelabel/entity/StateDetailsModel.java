package com.ralvotor.whitelabel.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A state of the all-cities listing with its cities, read by Gson from the popular-cities API
 * ({"name","cities":[city…]}).
 */
public class StateDetailsModel {

    private String name;
    @SerializedName("cities")
    private ArrayList<CityDetailsModel> cityDetailsModelList;

    public String getName() {
        return name;
    }

    public ArrayList<CityDetailsModel> getCityDetailsModelList() {
        return cityDetailsModelList;
    }
}
