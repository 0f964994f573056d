/*
 * Pairs a category id with the SectionConfig that lays it out.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

public class OtherConfigModel {
    private String cateId;
    public SectionConfig otherCategoryConfigDesign;

    public String getCateId() {
        return cateId;
    }
}
