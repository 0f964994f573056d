/*
 * Fetches the channel config with a Volley GET and turns each channel into a ChannelModel with
 * Gson. Each one is stored in EvvolinConstants.newChannelMap under its channel name, the config is
 * marked as read, and then the single registered listener is called. The loading flag drops calls
 * made while a request is pending. It is cleared on success and on failure, so a later call tries
 * again. The application context saved by loadConfig is also used by getNetworkType and
 * stopCasting, which releases the static cast players of PlayerManager and VODPlayerManager.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evvolin.constants.EvvolinConstants;
import com.evvolin.model.ChannelModel;
import com.google.android.gms.cast.framework.CastContext;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralvotor.whitelabel.entity.AppConfiguration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the channel config from the API server into EvvolinConstants.newChannelMap and tells the
 * load listener once it is read. The answer is {"status":true,"data":{"channels":[{...}]}}, each
 * channel with the ChannelModel keys in snake_case.
 */
public class EvvolinStatusInit {

    private static final String TAG = "EvvolinStatusInit";

    public interface EvvolinLoadListener {
        void onEvvolinLoaded();
    }

    private static EvvolinLoadListener evvolinLoadListener;
    private static Context appContext;
    /*One request at a time: players that ask while it runs get the same answer*/
    private static boolean loading = false;
    private static RequestQueue requestQueue;

    public static void loadConfig(Context context, String channelKey) {
        // The application context is kept, not the caller, so the static field holds no activity.
        // It is stored even when the call returns early because a load is running.
        appContext = context.getApplicationContext();
        if (loading) {
            return;
        }
        loading = true;
        Log.d(TAG, "loading config for " + channelKey);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(appContext);
        }
        requestQueue.add(new StringRequest(Request.Method.GET,
                AppConfiguration.API_BASE + EvvolinConstants.CONFIG_PATH,
                EvvolinStatusInit::onConfigResponse,
                error -> {
                    // A failed request re-enables loading; the listener is not called and the
                    // completed flag stays as it was.
                    loading = false;
                    Log.e(TAG, "config request failed: " + error);
                }));
    }

    private static void onConfigResponse(String response) {
        // Cleared before parsing, so even an unreadable answer lets the next loadConfig call
        // retry.
        loading = false;
        try {
            JSONObject json = new JSONObject(response);
            // A missing or false status stores nothing and leaves isConfigReadingCompleted and the
            // listener untouched.
            if (!json.optBoolean("status")) {
                Log.e(TAG, "config refused: " + response);
                return;
            }
            JSONArray channels = json.getJSONObject("data").getJSONArray("channels");
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            for (int i = 0; i < channels.length(); i++) {
                ChannelModel channel = gson.fromJson(channels.getJSONObject(i).toString(), ChannelModel.class);
                // A repeated channel name replaces the earlier model but keeps its place in the
                // map. Entries from an earlier load that are absent now are not removed.
                EvvolinConstants.newChannelMap.put(channel.getChannelName(), channel);
            }
            // Set only after the loop, so a listener that finds it true also finds every channel
            // of this answer stored.
            EvvolinConstants.isConfigReadingCompleted = true;
            if (evvolinLoadListener != null) {
                evvolinLoadListener.onEvvolinLoaded();
            }
        } catch (JSONException e) {
            // A JSON error part way through keeps the channels stored so far, but leaves the
            // completed flag unset and the listener uncalled.
            Log.e(TAG, "config unreadable: " + e);
        }
    }

    /*The last listener set is the one told*/
    public static void setEvvolinLoadListener(EvvolinLoadListener listener) {
        evvolinLoadListener = listener;
    }

    /*"WIFI", "2G", "3G" or "4G" for the active network; empty when offline*/
    public static String getNetworkType() {
        // appContext is set only by loadConfig, so this must not run before the first loadConfig
        // call.
        NetworkInfo info = ((ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Any connected network that is not mobile, Ethernet included, is reported as "WIFI".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "WIFI";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            // Subtypes not listed above, such as LTE, newer or unknown ones, count as "4G".
            default:
                return "4G";
        }
    }

    /*Releases the live and VOD cast players and ends the cast session*/
    public static void stopCasting() {
        if (PlayerManager.castPlayer != null) {
            PlayerManager.castPlayer.release();
            PlayerManager.castPlayer = null;
        }
        if (VODPlayerManager.vodCastPlayer != null) {
            VODPlayerManager.vodCastPlayer.release();
            VODPlayerManager.vodCastPlayer = null;
        }
        if (appContext != null) {
            try {
                // The true argument asks the receiver to stop playback as the session ends.
                CastContext.getSharedInstance(appContext).getSessionManager().endCurrentSession(true);
            } catch (RuntimeException e) {
                // No cast options provider in this app: there is no session to end.
                Log.d(TAG, "no cast context: " + e);
            }
        }
    }
}
