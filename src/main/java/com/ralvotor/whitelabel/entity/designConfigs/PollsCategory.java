package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.Category;

/** Home section kind: see HomeConfig. */
public class PollsCategory extends Category {
}
