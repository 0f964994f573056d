package com.ralvotor.whitelabel.weather;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.weather.model.WeatherData;

/**
 * Shows the weather the home screen fetched, passed as the "weatherData" extra: city,
 * temperature and conditions.
 */
public class WeatherDescription extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_description);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WeatherData weatherData = (WeatherData) getIntent().getSerializableExtra("weatherData");
        // Opened without weather, the screen shows nothing but its title
        if (weatherData == null)
            return;
        setTitle(weatherData.getCity_name());
        ((TextView) findViewById(R.id.weatherCityTextView)).setText(weatherData.getCity_name());
        ((TextView) findViewById(R.id.weatherTempTextView)).setText(Math.round(weatherData.getTemp()) + "\u00B0C");
        if (weatherData.getWeather() != null)
            ((TextView) findViewById(R.id.weatherDescriptionTextView)).setText(weatherData.getWeather().getDescription());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
