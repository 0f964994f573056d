package com.ralvotor.whitelabel.entity.designConfigs;

import java.util.ArrayList;

/** Layouts for single categories; catIdList holds their ids in the order of otherConfigModelList. */
public class OtherCategoryConfig {
    public boolean isOtherCatEnable;
    public ArrayList<OtherConfigModel> otherConfigModelList = new ArrayList<>();
    public transient ArrayList<String> catIdList = new ArrayList<>();

    void prepare() {
        catIdList = new ArrayList<>();
        for (OtherConfigModel model : otherConfigModelList)
            catIdList.add(model.getCateId());
    }
}
