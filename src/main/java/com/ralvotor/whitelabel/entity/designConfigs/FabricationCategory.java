package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.BannerCategory;

/** Home section kind: see HomeConfig. */
public class FabricationCategory extends BannerCategory {
}
