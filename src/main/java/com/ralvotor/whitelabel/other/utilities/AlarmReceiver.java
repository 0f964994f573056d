/*
 * Alarms are scheduled through AlarmManager as broadcasts back to this receiver, which turns each
 * one into a notification. The two kinds are told apart by action. The daily popular-news alarm
 * always uses request code 7001. A digicase reminder uses its trigger time in seconds as its
 * request code. That code is also the notification id, so cancelling rebuilds the same action and
 * code, and a repeat of the same kind replaces the earlier notification.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ralvotor.whitelabel.FeedActivities.PopularNewsActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.designConfigs.PopularNewsConfig;

import java.util.Calendar;

/**
 * Local notifications: the daily popular-news reminder, and the e-paper (digicase) subscription
 * reminders scheduled for given times. Each alarm comes back here and is shown as a notification.
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String ACTION_POPULAR_NEWS = "com.ralvotor.whitelabel.action.POPULAR_NEWS";
    private static final String ACTION_DIGICASE = "com.ralvotor.whitelabel.action.DIGICASE_REMINDER";
    private static final String CHANNEL_ID = "local_reminders";
    /**
     * Passing the same code again, with FLAG_UPDATE_CURRENT, gives back the same PendingIntent, so
     * a second setRepeatingAlarm call replaces the daily alarm instead of adding another.
     */
    private static final int POPULAR_NEWS_REQUEST = 7001;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant is compared first, so an intent with no action matches neither branch and
        // is ignored.
        if (ACTION_POPULAR_NEWS.equals(intent.getAction())) {
            String title = "Popular news";
            // The generic title stays when the configuration is missing, has no title, or throws
            // while it is read.
            try {
                PopularNewsConfig config = AppConfiguration.getInstance(context).platFormConfig.featuresConfig.popularNewsConfig;
                if (config != null && config.getTitle() != null && !config.getTitle().isEmpty())
                    title = config.getTitle();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent open = new Intent(context, PopularNewsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notify(context, POPULAR_NEWS_REQUEST, title, "Catch up on today's most read stories", open);
        } else if (ACTION_DIGICASE.equals(intent.getAction())) {
            // Without a launcher activity for the package there is nothing to open, so no
            // notification is shown.
            Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (open == null)
                return;
            // The id is the scheduled time in whole seconds: a time of 90,500 ms gives id 90.
            // Reminders set within the same second therefore share an id and replace one another,
            // and a missing extra gives id 0.
            notify(context, (int) (intent.getLongExtra("time", 0) / 1000), intent.getStringExtra("title"),
                    intent.getStringExtra("item_name"), open);
        }
    }

    /**
     * Repeats every day at hour:minute, starting today or, once that time has passed, tomorrow.
     */
    public void setRepeatingAlarm(Context context, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time that is already past today moves to tomorrow. Called at 10:30 for 9:00, the first
        // alarm is at 9:00 the next day instead of firing at once.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis())
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        PendingIntent pendingIntent = broadcast(context, POPULAR_NEWS_REQUEST, new Intent(context, AlarmReceiver.class).setAction(ACTION_POPULAR_NEWS));
        alarmManager(context).setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * One reminder at the time (epoch ms); the time also identifies it for cancelScheduleAlarm.
     */
    public void setDigicasePurchaseAlarm(Context context, long time, String title, String itemName) {
        Intent intent = new Intent(context, AlarmReceiver.class).setAction(ACTION_DIGICASE)
                .putExtra("time", time).putExtra("title", title).putExtra("item_name", itemName);
        alarmManager(context).set(AlarmManager.RTC_WAKEUP, time, broadcast(context, (int) (time / 1000), intent));
    }

    public void cancelScheduleAlarm(Context context, long time) {
        // No extras are set here. PendingIntent matching ignores extras, so action, component and
        // request code are enough to find the alarm set by setDigicasePurchaseAlarm.
        PendingIntent pendingIntent = broadcast(context, (int) (time / 1000), new Intent(context, AlarmReceiver.class).setAction(ACTION_DIGICASE));
        alarmManager(context).cancel(pendingIntent);
        // With FLAG_UPDATE_CURRENT the lookup creates a PendingIntent when none existed, and
        // cancelling it as well leaves none behind.
        pendingIntent.cancel();
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent broadcast(Context context, int requestCode, Intent intent) {
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static void notify(Context context, int id, String title, String text, Intent open) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O on. Creating one whose ID already exists
        // does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Reminders", NotificationManager.IMPORTANCE_DEFAULT));
        // The request code is the notification id, so each notification gets its own content
        // PendingIntent, and the flag updates an existing one's intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        manager.notify(id, builder.build());
    }
}
