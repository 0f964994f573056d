package com.torneren.sdk.model;

/*An event posted by a Torneren page: its type and its JSON data*/
public class TornerenEvent {

    private final String type;
    private final String data;

    public TornerenEvent(String type, String data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
