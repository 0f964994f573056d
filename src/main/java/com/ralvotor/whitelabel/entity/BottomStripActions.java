package com.ralvotor.whitelabel.entity;

/**
 * One item of the bottom strip: key is "home", "notification_hub", "cus_cat", "favourite" or
 * "location_news"; value names the item and, for "cus_cat", the category it opens.
 */
public class BottomStripActions {

    private String key;
    private String icon;
    private boolean autoPlay;
    private Value value;

    public String getKey() {
        return key;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public Value getValue() {
        return value;
    }

    public static class Value {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
