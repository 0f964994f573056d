/*
 * Parses the credits answer eagerly into nested Data and Credits objects; a missing "data" or
 * "credits" object is replaced by an empty one, so getData().getCredits().getTotalPoints() never
 * meets null and gives 0.
 */
package com.ralvotor.whitelabel.entity;

import org.json.JSONObject;

/**
 * Answer of the user-credits API: {"status":true,"data":{"credits":{"total_points":N}}}.
 */
public class GetCreditsResponse {

    private final boolean status;
    private final Data data;

    public GetCreditsResponse(JSONObject response) {
        // False when status is absent.
        status = response.optBoolean("status");
        JSONObject dataObject = response.optJSONObject("data");
        data = new Data(dataObject != null ? dataObject : new JSONObject());
    }

    public boolean isStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private final Credits credits;

        Data(JSONObject data) {
            JSONObject creditsObject = data.optJSONObject("credits");
            credits = new Credits(creditsObject != null ? creditsObject : new JSONObject());
        }

        public Credits getCredits() {
            return credits;
        }
    }

    public static class Credits {

        private final int totalPoints;

        Credits(JSONObject credits) {
            // optInt gives 0 when total_points is missing or unreadable and turns a numeric string
            // such as "15" into 15.
            totalPoints = credits.optInt("total_points");
        }

        public int getTotalPoints() {
            return totalPoints;
        }
    }
}
