/*
 * Holder for one video's id, title, stream url and thumbnail url, with getters only. No code here
 * assigns the fields, so each stays null unless it is set by reflection.
 */
package com.evvolin.model;

/*One video of a VOD playlist*/
public class VODModel {

    private String vidId;
    private String title;
    private String videoUrl;
    private String thumnailUrl;

    public String getVidId() {
        return vidId;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getThumnailUrl() {
        return thumnailUrl;
    }
}
