package com.ralvotor.whitelabel.other.network;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ralvotor.whitelabel.other.log.WLLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's HTTP client: one Volley queue for the process. Every answer and error is delivered on
 * the main thread, as Volley does.
 */
public class NetworkUtil {
    private static final String TAG = NetworkUtil.class.getSimpleName();
    private static NetworkUtil instance;
    private final RequestQueue requestQueue;

    private NetworkUtil(Context context) {
        // Callers put names with spaces (authors, cities) into paths: send them escaped, as Android's URL handling does.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(url -> url.replace(" ", "%20")));
    }

    public static synchronized NetworkUtil getInstance(Context context) {
        if (instance == null)
            instance = new NetworkUtil(context);
        return instance;
    }

    /**
     * GET that answers a JSON object. With shouldCache the answer is kept in Volley's disk cache
     * and a fresh cached answer is served from it (a pull from the server passes false). The
     * splash passes isPriorityHigh for the requests the first screen waits on, so they go ahead of
     * the queued feed requests.
     */
    public void ObjectRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
                              boolean shouldCache, final boolean isPriorityHigh) {
        WLLog.d(TAG, "GET " + url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, listener, errorListener) {
            @Override
            public Priority getPriority() {
                return isPriorityHigh ? Priority.HIGH : Priority.NORMAL;
            }
        };
        request.setShouldCache(shouldCache);
        requestQueue.add(request);
    }

    /**
     * Form POST of params; the JSON answer goes to result.notifySuccess, a failure to notifyError.
     */
    public void getPOSTJsonObject(String url, Map<String, String> params, final IResult result) {
        requestQueue.add(new FormPostRequest(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (result != null)
                    result.notifySuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (result != null)
                    result.notifyError(error);
            }
        }));
    }

    /**
     * As getPOSTJsonObject, handing the caller's tag back with the answer.
     */
    public void getPOSTJsonObjectWithTag(String url, Map<String, String> params, final String tag, final IResultWithTag result) {
        FormPostRequest request = new FormPostRequest(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (result != null)
                    result.notifySuccessWithTag(response, tag);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (result != null)
                    result.notifyErrorWithTag(error, tag);
            }
        });
        request.setTag(tag);
        requestQueue.add(request);
    }

    /**
     * Drops every cached answer, so the next requests go to the server.
     */
    public void clearCache() {
        requestQueue.getCache().clear();
    }

    public interface IResult {
        void notifySuccess(JSONObject response);

        void notifyError(VolleyError error);
    }

    public interface IResultWithTag {
        void notifySuccessWithTag(JSONObject response, String tag);

        void notifyErrorWithTag(VolleyError error, String tag);
    }

    /**
     * POST of url-encoded form fields whose answer is parsed as a JSON object. A null value is
     * sent as an empty field.
     */
    private static class FormPostRequest extends Request<JSONObject> {
        private final Map<String, String> params = new HashMap<>();
        private final Response.Listener<JSONObject> listener;

        FormPostRequest(String url, Map<String, String> params, Response.Listener<JSONObject> listener,
                        Response.ErrorListener errorListener) {
            super(Method.POST, url, errorListener);
            WLLog.d(TAG, "POST " + url);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet())
                    this.params.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            this.listener = listener;
            setShouldCache(false);
        }

        @Override
        protected Map<String, String> getParams() {
            return params;
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException | JSONException e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(JSONObject response) {
            listener.onResponse(response);
        }
    }
}
