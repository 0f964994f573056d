/*
 * Parses one collection section into its name, its own titles and its optional sub-sections, each
 * with titles of its own. Both levels read their titles through readTitles, which builds a Volume
 * per object entry. Serializable lets whole sections travel in intents along with their Volume
 * lists.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A section of the e-paper collection: its titles, or its sub-sections with theirs
 * ({"section","titles":[title…],"sub_sections":[{"sub_section_name","titles":[title…]}]}).
 */
public class Section implements Serializable {

    private String section;
    /**
     * Never null: a missing "titles" gives an empty list, unlike subSections.
     */
    private ArrayList<Volume> titles;
    private ArrayList<SubSection> subSections;

    public Section(JSONObject section) {
        this.section = section.optString("section");
        titles = readTitles(section.optJSONArray("titles"));
        JSONArray subSectionArray = section.optJSONArray("sub_sections");
        // Sub-sections are built only when the array is present; otherwise subSections stays null.
        if (subSectionArray != null) {
            subSections = new ArrayList<>();
            for (int i = 0; i < subSectionArray.length(); i++) {
                JSONObject subSection = subSectionArray.optJSONObject(i);
                if (subSection != null)
                    subSections.add(new SubSection(subSection));
            }
        }
    }

    /**
     * Skips any entry that is not a JSON object and always returns a list, empty when the array is
     * null.
     */
    private static ArrayList<Volume> readTitles(JSONArray titleArray) {
        ArrayList<Volume> volumes = new ArrayList<>();
        if (titleArray != null) {
            for (int i = 0; i < titleArray.length(); i++) {
                JSONObject title = titleArray.optJSONObject(i);
                if (title != null)
                    volumes.add(new Volume(title));
            }
        }
        return volumes;
    }

    public String getSection() {
        return section;
    }

    public ArrayList<Volume> gettitles() {
        return titles;
    }

    /**
     * Null when the section has no sub-sections.
     */
    public ArrayList<SubSection> getsub_sectionlists() {
        return subSections;
    }

    public static class SubSection implements Serializable {

        private String subSectionName;
        private ArrayList<Volume> titles;

        /**
         * Built by the Section constructor from one "sub_sections" entry; its titles follow the
         * same rules as the section's own.
         */
        SubSection(JSONObject subSection) {
            subSectionName = subSection.optString("sub_section_name");
            titles = readTitles(subSection.optJSONArray("titles"));
        }

        public String getSubSection_name() {
            return subSectionName;
        }

        public ArrayList<Volume> gettitles() {
            return titles;
        }
    }
}
