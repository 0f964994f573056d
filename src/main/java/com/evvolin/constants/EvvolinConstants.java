package com.evvolin.constants;

import com.evvolin.model.ChannelModel;

import java.util.LinkedHashMap;

/*Library-wide state and keys shared by the player managers*/
public class EvvolinConstants {

    /*Config path on the API server; the answer lists every channel*/
    public static final String CONFIG_PATH = "v1/evvolin/config";

    /*Actions sent from the audio notification with the "LiveTV_Audio" broadcast*/
    public static final String PLAY_ACTION = "evvolin_action_play";
    public static final String REMOVE_ACTION = "evvolin_action_remove";

    /*Set once the channel config has been read into newChannelMap*/
    public static boolean isConfigReadingCompleted = false;
    /*Set by release, cleared by every new player*/
    public static boolean isPlayerReleased = false;
    /*Channel settings from the config, keyed by channel name, in config order*/
    public static LinkedHashMap<String, ChannelModel> newChannelMap = new LinkedHashMap<>();
}
