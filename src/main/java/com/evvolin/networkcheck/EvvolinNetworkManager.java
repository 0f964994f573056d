package com.evvolin.networkcheck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports connectivity changes to one listener: the network type (ConnectivityManager.TYPE_*,
 * -1 when offline), whether a network is connected and whether it is metered. The state is
 * reported once on monitor and then on every change, until stop. One monitor is shared by the
 * whole app, so the last monitor call sets the listener.
 */
public class EvvolinNetworkManager {

    public interface NetworkStateListener {
        void onNetworkStateChanged(int networkType, boolean connected, boolean metered);
    }

    private static EvvolinNetworkManager instance;
    private final Context context;
    private NetworkStateListener listener;
    private BroadcastReceiver receiver;

    private EvvolinNetworkManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized EvvolinNetworkManager from(Context context) {
        if (instance == null) {
            instance = new EvvolinNetworkManager(context);
        }
        return instance;
    }

    public void monitor(NetworkStateListener listener) {
        this.listener = listener;
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    report();
                }
            };
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        report();
    }

    public void stop() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        listener = null;
    }

    private void report() {
        if (listener == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        listener.onNetworkStateChanged(connected ? info.getType() : -1, connected, cm.isActiveNetworkMetered());
    }
}
