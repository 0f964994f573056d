package com.ralvotor.whitelabel.entity.designConfigs;

import java.util.ArrayList;

public class GradientConfig {
    public boolean gradientStatus;
    /** Start, centre and end colour. */
    public ArrayList<String> colorListGradient;
    /** "horizontal" (default), "vertical" or "diagonal". */
    public String typeGradient;
}
