package com.ixlevik.background_changer;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fetches the maker's list of apps from the apps web service: a JSON object with the service's
 * status and an array of apps.
 */
public class WSGetApps {
    /** The apps web service, served on this machine from stubs/webservice (see README). */
    static String SERVICE_URL = "http://localhost:8089/apps.json";

    private boolean status;

    public ArrayList<AppModel> executeService() {
        ArrayList<AppModel> apps = new ArrayList<>();
        status = false;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(SERVICE_URL).openConnection();
            StringBuilder body = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    body.append(line);
                }
            } finally {
                connection.disconnect();
            }
            JSONObject json = new JSONObject(body.toString());
            JSONArray array = json.getJSONArray("apps");
            for (int i = 0; i < array.length(); i++) {
                JSONObject app = array.getJSONObject(i);
                apps.add(new AppModel(app.getString("name"), app.getString("icon"), app.getString("link")));
            }
            status = "success".equals(json.getString("status"));
        } catch (IOException | JSONException e) {
            Log.e("WSGetApps", "The apps web service failed", e);
        }
        return apps;
    }

    /** Whether the last call got a success status from the service. */
    public boolean status() {
        return status;
    }
}
