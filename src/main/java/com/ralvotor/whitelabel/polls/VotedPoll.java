package com.ralvotor.whitelabel.polls;

/**
 * A poll the user has voted on, as kept in the local database.
 */
public class VotedPoll {

    private String pollId;

    public VotedPoll(String pollId) {
        this.pollId = pollId;
    }

    public String getPollId() {
        return pollId;
    }
}
