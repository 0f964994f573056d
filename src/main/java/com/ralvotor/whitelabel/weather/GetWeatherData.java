package com.ralvotor.whitelabel.weather;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.log.WLLog;
import com.ralvotor.whitelabel.other.network.NetworkUtil;
import com.ralvotor.whitelabel.weather.model.WeatherData;

import org.json.JSONObject;

/**
 * Fetches the current weather of a city as soon as it is created and hands it to the listener
 * (null when it can't be had).
 */
public class GetWeatherData {
    // GET + city -> {"status":true,"data":{"city_name","temp","weather":{"description"}}}
    static final String WEATHER_URL = AppConfiguration.API_BASE + "v3/weather/city/";

    public GetWeatherData(Context context, OnWeather listener, String city) {
        if (city == null || city.trim().isEmpty()) {
            listener.onWeatherResult(null);
            return;
        }
        NetworkUtil.getInstance(context).ObjectRequest(WEATHER_URL + Uri.encode(city.trim()), response -> {
            JSONObject data = response.optBoolean("status") ? response.optJSONObject("data") : null;
            WeatherData weatherData = null;
            if (data != null) {
                try {
                    weatherData = new Gson().fromJson(data.toString(), WeatherData.class);
                } catch (RuntimeException e) {
                    WLLog.e("GetWeatherData", "unreadable weather: " + e);
                }
            }
            listener.onWeatherResult(weatherData);
        }, error -> listener.onWeatherResult(null), true, false);
    }

    public interface OnWeather {
        void onWeatherResult(WeatherData weatherData);
    }
}
