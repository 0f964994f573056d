package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.Category;

/** A home section showing the Firework video feed. */
public class FireworkConfig extends Category {
    public float[] margin = new float[4];
    public int height;
    public String bgColor;
}
