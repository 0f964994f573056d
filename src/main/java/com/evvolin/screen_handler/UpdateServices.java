package com.evvolin.screen_handler;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evvolin.constants.EvvolinConstants;
import com.evvolin.livemidroll.evvolinPlayerManager.EvvolinStatusInit;

/**
 * Started with every live or VOD player. When the app's task is swiped away it stops casting and
 * marks the player released, so nothing keeps playing for a screen that is gone.
 */
public class UpdateServices extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        EvvolinConstants.isPlayerReleased = true;
        EvvolinStatusInit.stopCasting();
        stopSelf();
    }
}
