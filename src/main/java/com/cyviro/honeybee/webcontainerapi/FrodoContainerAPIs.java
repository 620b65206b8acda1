/*
 * Container APIs answered on the device, without any network call. Each class reports its path
 * through getPath and builds its reply in call, using jsonResponse to wrap a JSONObject as a 200
 * HTTP/1.1 response. LocationAPI answers with the newest last known location, and LogAPI echoes
 * and logs two query parameters.
 */
package com.cyviro.honeybee.webcontainerapi;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.cyviro.honeybee.MyApplication;
import com.douban.rexxar.resourceproxy.network.RexxarContainerAPI;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Native APIs the pages reach with fetch/XHR at https://rexxar-container/api/&lt;path&gt;.
 */
public class FrodoContainerAPIs {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private FrodoContainerAPIs() {
    }

    /**
     * Builds the response in memory, attached to the incoming request; the body is the JSON text
     * encoded as UTF-8.
     */
    static Response jsonResponse(Request request, JSONObject body) {
        return new Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(200)
                .message("OK")
                .body(ResponseBody.create(JSON, body.toString()))
                .build();
    }

    /**
     * GET https://rexxar-container/api/geo → {"lat":..,"lng":..}: the newest last known location
     * of any provider when a location permission is granted, else 0.0 / 0.0.
     */
    public static class LocationAPI implements RexxarContainerAPI {
        private static final String TAG = "LocationAPI";

        @Override
        public String getPath() {
            return "/geo";
        }

        @Override
        public Response call(Request request) {
            // These defaults are sent whenever no location is available, so the page always
            // receives both keys.
            double lat = 0.0;
            double lng = 0.0;
            Location location = lastKnownLocation(MyApplication.getInstance());
            if (location != null) {
                lat = location.getLatitude();
                lng = location.getLongitude();
            }
            JSONObject jo = new JSONObject();
            try {
                jo.put("lat", lat);
                jo.put("lng", lng);
            } catch (JSONException e) {
                Log.e(TAG, "geo json", e);
            }
            return jsonResponse(request, jo);
        }

        private static Location lastKnownLocation(Context context) {
            if (context == null) {
                return null;
            }
            boolean fine = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            boolean coarse = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            // Either permission is enough; with neither, no location is read.
            if (!fine && !coarse) {
                return null;
            }
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager == null) {
                return null;
            }
            Location best = null;
            try {
                // getProviders(true) lists only enabled providers.
                for (String provider : manager.getProviders(true)) {
                    Location location = manager.getLastKnownLocation(provider);
                    // Keeps the fix with the latest time. Example: a GPS fix at time 1000 and a
                    // network fix at time 2000 give the network fix.
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                }
            } catch (SecurityException e) {
                Log.e(TAG, "location permission", e);
                return null;
            }
            return best;
        }
    }

    /**
     * GET https://rexxar-container/api/log?event=E&amp;label=L → logs event and label, answers
     * {"event":"E","label":"L"}.
     */
    public static class LogAPI implements RexxarContainerAPI {
        private static final String TAG = "LogAPI";

        @Override
        public String getPath() {
            return "/log";
        }

        @Override
        public Response call(Request request) {
            // queryParameter returns the decoded first value, or null when the parameter is
            // absent; null becomes an empty string below.
            String event = request.url().queryParameter("event");
            String label = request.url().queryParameter("label");
            if (event == null) {
                event = "";
            }
            if (label == null) {
                label = "";
            }
            Log.i(TAG, "event=" + event + ", label=" + label);
            JSONObject jo = new JSONObject();
            try {
                jo.put("event", event);
                jo.put("label", label);
            } catch (JSONException e) {
                Log.e(TAG, "log json", e);
            }
            return jsonResponse(request, jo);
        }
    }
}
