/*
 * Fetches and parses one clip list on a background thread, then delivers it on the main thread.
 * doInBackground blocks on a Volley RequestFuture for up to 30 seconds and builds a Clips object
 * from each array entry. Any exception is logged and whatever was parsed is returned, so an entry
 * that fails partway can leave a shorter list. onPostExecute routes the result to the first-load
 * or later-load callback, or drops it once the activity is finishing.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import android.app.Activity;
import android.os.AsyncTask;

import com.android.volley.toolbox.RequestFuture;
import com.ralvotor.whitelabel.other.log.WLLog;
import com.ralvotor.whitelabel.other.network.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Loads a list of clips ({"status":true,"data":{"clips":[clip…]}}) off the main thread and hands it
 * to the activity, which must implement iActivityCliplistMediator. A failed or false answer gives an
 * empty list.
 */
public class ClipListAsync extends AsyncTask<Void, Void, ArrayList<Clips>> {
    private static final String TAG = ClipListAsync.class.getSimpleName();
    private final Activity activity;
    private final iActivityCliplistMediator mediator;
    private final String url;
    private final boolean firstTimeLoad;
    private final boolean shouldCache;

    public ClipListAsync(Activity activity, String url, boolean firstTimeLoad, boolean shouldCache) {
        this.activity = activity;
        // The cast fails here, at construction, when the activity does not implement the mediator.
        this.mediator = (iActivityCliplistMediator) activity;
        this.url = url;
        this.firstTimeLoad = firstTimeLoad;
        this.shouldCache = shouldCache;
    }

    /**
     * An AsyncTask runs once, so each load needs a new instance.
     */
    public void getClipList() {
        execute();
    }

    @Override
    protected ArrayList<Clips> doInBackground(Void... voids) {
        ArrayList<Clips> clips = new ArrayList<>();
        try {
            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            // The future is both the success and the error listener, so a failed request makes get
            // throw.
            NetworkUtil.getInstance(activity).ObjectRequest(url, future, future, shouldCache, false);
            // A response slower than 30 seconds throws a TimeoutException, caught below, giving
            // the list built so far.
            JSONObject response = future.get(30, TimeUnit.SECONDS);
            if (response.optBoolean("status")) {
                JSONObject data = response.optJSONObject("data");
                JSONArray clipArray = data == null ? null : data.optJSONArray("clips");
                if (clipArray != null) {
                    // Stops parsing early when the task is cancelled.
                    for (int i = 0; i < clipArray.length() && !isCancelled(); i++) {
                        clips.add(new Clips(clipArray.getJSONObject(i)));
                    }
                }
            }
        } catch (Exception e) {
            WLLog.e(TAG, "clip list failed: " + e);
        }
        return clips;
    }

    @Override
    protected void onPostExecute(ArrayList<Clips> clips) {
        // A finishing activity gets no callback and the list is dropped.
        if (activity.isFinishing())
            return;
        if (firstTimeLoad)
            mediator.onClipListFirstTimeLoad(clips);
        else
            mediator.onClipListLoad(clips);
    }
}
