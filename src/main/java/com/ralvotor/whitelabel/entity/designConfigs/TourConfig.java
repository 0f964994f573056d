package com.ralvotor.whitelabel.entity.designConfigs;

import java.util.ArrayList;

/**
 * The intro tour: its page images; the first buttonCount pages show the login and sign-up
 * buttons. sbc, dfc and dec colour the skip button and the selected and other page dots.
 */
public class TourConfig {
    public ArrayList<String> imageUrls = new ArrayList<>();
    public int buttonCount;
    public String sbc;
    public String dfc;
    public String dec;
    /** Stored when the tour is shown; a new value shows the tour again. */
    public String sessionKey;
}
