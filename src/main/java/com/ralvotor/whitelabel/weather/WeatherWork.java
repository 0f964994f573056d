package com.ralvotor.whitelabel.weather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.weather.model.WeatherData;

import java.util.Locale;

/**
 * The home weather card: the weather of the user's city (kept under "CITY" in the preferences
 * named after this class). A tap opens the weather screen, where the city can change (result 111
 * on the home screen).
 */
public class WeatherWork {
    private final Context context;

    public WeatherWork(Context context) {
        this.context = context;
    }

    public void WeatherFunctionality(View itemView, String city, Category category) {
        TextView titleTV = itemView.findViewById(R.id.categoryName);
        TextView cityTV = itemView.findViewById(R.id.weatherCityTV);
        TextView tempTV = itemView.findViewById(R.id.weatherTempTV);
        TextView descriptionTV = itemView.findViewById(R.id.weatherDescriptionTV);
        if (titleTV != null && category != null)
            titleTV.setText(category.Name);
        itemView.setOnClickListener(v -> openWeatherScreen(null));
        if (!Helper.isContainValue(city)) {
            cityTV.setText(R.string.set_your_city);
            tempTV.setText("");
            descriptionTV.setText("");
            return;
        }
        cityTV.setText(city);
        new GetWeatherData(context, weatherData -> {
            if (weatherData == null) {
                descriptionTV.setText(R.string.weather_unavailable);
                return;
            }
            cityTV.setText(weatherData.getCity_name());
            tempTV.setText(String.format(Locale.getDefault(), "%.0f°C", weatherData.getTemp()));
            descriptionTV.setText(weatherData.getWeather() != null ? weatherData.getWeather().getDescription() : "");
            itemView.setOnClickListener(v -> openWeatherScreen(weatherData));
        }, city);
    }

    private void openWeatherScreen(WeatherData weatherData) {
        Intent intent = new Intent(context, WeatherDescription.class);
        if (weatherData != null)
            intent.putExtra("weatherData", weatherData);
        if (context instanceof Activity)
            ((Activity) context).startActivityForResult(intent, 111);
        else
            context.startActivity(intent);
    }
}
