package com.ralvotor.whitelabel.polls;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A poll shown in a polls section, read from the "polls" entries of a story or the polls API.
 */
public class PollModel implements Serializable {

    private String pollId;

    public PollModel(JSONObject poll) {
        pollId = poll.optString("poll_id");
    }

    public String getPollId() {
        return pollId;
    }
}
