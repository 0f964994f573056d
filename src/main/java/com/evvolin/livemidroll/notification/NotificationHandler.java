/*
 * Building the object posts the notification at once; nothing is kept afterwards. On Android 8.0
 * and later the low-importance channel is created first, because posting needs it, and creating it
 * again changes nothing. The play/pause action carries PLAY_ACTION in both states, so the
 * broadcast alone does not say whether to pause or play.
 */
package com.evvolin.livemidroll.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.evvolin.constants.EvvolinConstants;

/**
 * Posts the live TV audio notification for a channel, in its playing or paused variant. Its
 * play/pause and remove actions send the "LiveTV_Audio" broadcast with "action_name" set to
 * PLAY_ACTION or REMOVE_ACTION; a repost replaces the previous notification.
 */
public class NotificationHandler {

    /**
     * OnClearFromRecentService cancels the notification by this id.
     */
    public static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "evvolin_live_audio";

    public NotificationHandler(Context context, NotificationManager notificationManager, String channelKey, boolean playing) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    "Live TV audio", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(playing ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(channelKey)
                .setContentText(playing ? "Playing live audio" : "Paused")
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        playing ? "Pause" : "Play", action(context, EvvolinConstants.PLAY_ACTION, 0))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Remove",
                        action(context, EvvolinConstants.REMOVE_ACTION, 1));
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * The request codes 0 and 1 keep the two PendingIntents apart. Intents that differ only in
     * extras would otherwise match, and FLAG_UPDATE_CURRENT would overwrite one with the other.
     * setPackage keeps the broadcast inside this app.
     */
    private static PendingIntent action(Context context, String actionName, int requestCode) {
        Intent intent = new Intent("LiveTV_Audio").setPackage(context.getPackageName())
                .putExtra("action_name", actionName);
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
