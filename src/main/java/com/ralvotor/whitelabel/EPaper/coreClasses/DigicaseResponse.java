package com.ralvotor.whitelabel.EPaper.coreClasses;

import org.json.JSONObject;

/**
 * Answer of the digicase detail API. digicaseData is never null: a missing "data" gives empty
 * details.
 */
public class DigicaseResponse {

    private final boolean status;
    private final DigicaseData digicaseData;

    public DigicaseResponse(JSONObject response) {
        status = response.optBoolean("status");
        JSONObject data = response.optJSONObject("data");
        digicaseData = new DigicaseData(data != null ? data : new JSONObject());
    }

    public boolean isStatus() {
        return status;
    }

    public DigicaseData getDigicaseData() {
        return digicaseData;
    }
}
