package com.ralvotor.whitelabel.entity.designConfigs;

/** Popular news: the count most read stories of the last duration days; time is "HH:mm" of its daily notification. */
public class PopularNewsConfig {
    private boolean enable;
    private String title;
    private int count;
    private int duration;
    private String time;

    public boolean isEnable() {
        return enable;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public int getDuration() {
        return duration;
    }

    public String getTime() {
        return time;
    }
}
