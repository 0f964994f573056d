package com.ralvotor.whitelabel.multilivetv;

import com.ralvotor.whitelabel.entity.Category;

/** Home section of several live TV channels: see HomeConfig. */
public class MultipleLiveTVCategory extends Category {
}
