package com.ralvotor.whitelabel.other.networkmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * Registered for CONNECTIVITY_ACTION by a screen; on each change it tells the screen whether a
 * network is now available.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    private final ConnectionDetector connectionDetector;

    public ConnectivityReceiver(ConnectionDetector connectionDetector) {
        this.connectionDetector = connectionDetector;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectionDetector == null)
            return;
        if (Helper.isNetworkAvailable(context))
            connectionDetector.networkAvailable();
        else
            connectionDetector.networkUnavailable();
    }

    public interface ConnectionDetector {
        void networkAvailable();

        void networkUnavailable();
    }
}
