/*
 * Parses the detail fields with opt getters, so missing text becomes "" and missing amounts 0.
 * Titles are parsed into Volume objects, skipping any entry that is not an object.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The "data" of the digicase detail API ({"name","description","image","currency","amount",
 * "net_amount","gross_amount","tax_rate","item_count","titles":[title…]}). Amounts are in
 * hundredths; gross_amount and tax_rate are text.
 */
public class DigicaseData {

    public String name;
    public String description;
    public String image;
    public String currency;
    /**
     * In hundredths: 9900 is 99.00 of the currency.
     */
    public int amount;
    public int netAmount;
    public String grossAmount;
    public String taxRate;
    // Number of publications in the digicase, as text
    public String itemCount;
    /**
     * Null when "titles" is missing or not an array; an empty array gives an empty list.
     */
    public ArrayList<Volume> titles;

    public DigicaseData(JSONObject data) {
        name = data.optString("name");
        description = data.optString("description");
        image = data.optString("image");
        currency = data.optString("currency");
        amount = data.optInt("amount");
        netAmount = data.optInt("net_amount");
        grossAmount = data.optString("gross_amount");
        taxRate = data.optString("tax_rate");
        itemCount = data.optString("item_count");
        JSONArray titleArray = data.optJSONArray("titles");
        if (titleArray != null) {
            titles = new ArrayList<>();
            for (int i = 0; i < titleArray.length(); i++) {
                JSONObject title = titleArray.optJSONObject(i);
                if (title != null)
                    titles.add(new Volume(title));
            }
        }
    }
}
