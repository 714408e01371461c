/*
 * Builds the marker list from the bundled AR POI JSON when constructed. Each entry's location,
 * name and model fields become a Marker that carries its distance from the given location. Any POI
 * within a threshold clears the matching flag, and the list is published through
 * LocationHolder.setMarkers. Callers read notNear and farAway afterwards; both start true, so an
 * empty or unreadable file leaves them true.
 */
package com.belreria.toureazy.main.ar.Location;

import android.app.Activity;
import android.content.res.Resources;
import android.location.Location;
import android.util.Log;

import com.belreria.toureazy.main.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes a marker for each AR POI bundled with the app (res/raw/ar_pois), with its distance from
 * the location checked, hands them to LocationHolder, and tells whether any is near.
 */
public class LocationChecker {

    private static final String TAG = "LocationChecker";

    // The radar's reach: an AR POI farther than this is not near
    private static final double NEAR_DISTANCE_METRES = 200;

    // Farther than this from the nearest AR POI is outside the site
    private static final double SITE_DISTANCE_METRES = 5000;

    private final Location location;
    private final List<Marker> markers = new ArrayList<Marker>();

    // No AR POI within the radar's reach
    public boolean notNear = true;

    // The nearest AR POI is farther than the site's extent
    public boolean farAway = true;

    /**
     * Parsing stops at the first malformed entry. Markers made before it are kept and still
     * published, and a missing field on any entry throws JSONException, which is only logged.
     */
    public LocationChecker(Resources resources, Location location, Activity activity) {
        this.location = location;
        try {
            JSONArray pois = new JSONArray(readRaw(resources));
            for (int i = 0; i < pois.length(); i++) {
                JSONObject poi = pois.getJSONObject(i);
                JSONObject poiLocation = poi.getJSONObject("location");
                JSONObject model = poi.getJSONObject("model");

                Location markerLocation = new Location(poi.getString("slug"));
                markerLocation.setLatitude(poiLocation.getDouble("latitude"));
                markerLocation.setLongitude(poiLocation.getDouble("longitude"));
                // Straight-line metres from the checked location: a POI 150 m away clears both
                // notNear and farAway, while one 3 km away clears only farAway.
                double distance = location.distanceTo(markerLocation);

                markers.add(new Marker(poi.getString("name"), markerLocation, distance,
                        model.getString("poi"), model.getString("model_file"),
                        model.getString("texture_image"), model.getDouble("model_scale")));

                if (distance <= NEAR_DISTANCE_METRES) {
                    notNear = false;
                }
                if (distance <= SITE_DISTANCE_METRES) {
                    farAway = false;
                }
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "Cannot read the AR POIs", e);
        }
        // Runs after a read or parse failure too, so LocationHolder receives this instance's list,
        // the same list that getMarkers returns.
        LocationHolder.setMarkers(markers);
    }

    /**
     * Reads the whole raw resource into memory in 4096-byte chunks and decodes it as UTF-8;
     * try-with-resources closes the stream.
     */
    private static String readRaw(Resources resources) throws IOException {
        try (InputStream in = resources.openRawResource(R.raw.ar_pois)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        }
    }

    public Location getLocation() {
        return location;
    }

    public List<Marker> getMarkers() {
        return markers;
    }
}
