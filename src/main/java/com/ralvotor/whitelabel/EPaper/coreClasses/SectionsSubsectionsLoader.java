package com.ralvotor.whitelabel.EPaper.coreClasses;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the answer of the e-paper collection API ({"status":true,"data":[section…]}) into its
 * sections, in the order sent. A false status or no "data" gives an empty list.
 */
public class SectionsSubsectionsLoader {

    private final ArrayList<Section> itemList = new ArrayList<>();

    public SectionsSubsectionsLoader(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        JSONArray sections = json.optBoolean("status") ? json.optJSONArray("data") : null;
        if (sections != null) {
            for (int i = 0; i < sections.length(); i++) {
                JSONObject section = sections.optJSONObject(i);
                if (section != null)
                    itemList.add(new Section(section));
            }
        }
    }

    public ArrayList<Section> getItemList() {
        return itemList;
    }
}
