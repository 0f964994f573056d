package com.ralvotor.whitelabel.weather.model;

import java.io.Serializable;

/**
 * Current weather of a city, read by Gson from a weather API observation
 * ({"city_name","temp","weather":{"description"}}). Travels in intents as Serializable.
 */
public class WeatherData implements Serializable {

    private String city_name;
    // Degrees Celsius
    private double temp;
    private Weather weather;

    public String getCity_name() {
        return city_name;
    }

    public double getTemp() {
        return temp;
    }

    public Weather getWeather() {
        return weather;
    }

    public static class Weather implements Serializable {

        private String description;

        public String getDescription() {
            return description;
        }
    }
}
