// Stand-in for com.mediology.storyviewtracker.broadcast.BroadcastConstant (Story View Tracker library, not served):
// the action suffixes of the local broadcasts between the app and the library; each action is the app's package name
// followed by one of them.
package com.mediology.storyviewtracker.broadcast;

public final class BroadcastConstant {
    /** App to library: start tracking, with extras "sync_frequency" (hours) and "score_percentage". */
    public static final String SVT_LIB_INIT = ".svt.lib.INIT";
    /** App to library: a story was read, with extras "guid" and "categoryArr" (the story's category ids). */
    public static final String SVT_LIB_TRACK_STORY = ".svt.lib.TRACK_STORY";
    /** Library to app: the categories the reader prefers, as a "categoryScore" Bundle holding a "catTable" map. */
    public static final String SVT_LIB_SYNC_CATEGORY = ".svt.lib.SYNC_CATEGORY";

    private BroadcastConstant() {
    }
}
