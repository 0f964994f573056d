package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.Category;

import java.util.ArrayList;

/** Two banners side by side; a sub-section of type "epaper" or "livetv" opens that module. */
public class CustomDoubleCategory extends Category {
    public ArrayList<SubSection> sub_section_list = new ArrayList<>();

    public static class SubSection implements java.io.Serializable {
        public float[] margin = new float[4];
        public float height;
        private String banner;
        private String sectionType1;

        public String getBanner() {
            return banner;
        }

        public String getSectionType1() {
            return sectionType1;
        }
    }
}
