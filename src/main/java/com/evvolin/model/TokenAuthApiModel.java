package com.evvolin.model;

import com.google.gson.annotations.SerializedName;

/*Answer of a channel's token API: either the full HLS url or a token to append to the live url*/
public class TokenAuthApiModel {

    private String hls;
    @SerializedName("video_token")
    private String videoToken;

    public String getHls() {
        return hls;
    }

    public String getVideoToken() {
        return videoToken;
    }
}
