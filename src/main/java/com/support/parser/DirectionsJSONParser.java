/*
 * Turns a Directions JSON answer into one list of points per route by decoding every step's
 * encoded polyline. For the first route it also totals the leg distances and durations into the
 * static strings shortTime and milesString. With isVia set, it gathers the end points of every leg
 * of the first route except the last, which getVias returns once parse has run. A JSONException
 * stops parsing and returns the routes built so far.
 */
package com.support.parser;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Reads a Google Directions answer: the route points, the first route's time and distance, and
 * (for via journeys) the via stops.
 */
public class DirectionsJSONParser {

    /**
     * Both strings are static, so they are shared by all instances and overwritten by each parse
     * that reaches route 0. They stay null until such a parse finishes the route's legs.
     */
    public static String milesString;
    public static String shortTime;

    private boolean isVia;
    /**
     * The list is never cleared, so calling parse twice on one instance appends the vias twice.
     */
    private ArrayList<LatLng> vias = new ArrayList<>();
    /**
     * Read position within the polyline being decoded; decodePoly resets it and nextValue advances
     * it.
     */
    private int index;

    public DirectionsJSONParser(boolean isVia) {
        this.isVia = isVia;
    }

    // One list of points (keys "lat", "lng") per route.
    public List<List<HashMap<String, String>>> parse(JSONObject jObject) {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        try {
            JSONArray jRoutes = jObject.getJSONArray("routes");
            for (int i = 0; i < jRoutes.length(); i++) {
                List<HashMap<String, String>> path = new ArrayList<>();
                // The path is added before it is filled, so after a JSONException a partly decoded
                // route stays in the result.
                routes.add(path);
                JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
                long metres = 0, seconds = 0;
                for (int j = 0; j < jLegs.length(); j++) {
                    JSONObject leg = jLegs.getJSONObject(j);
                    metres += leg.getJSONObject("distance").getLong("value");
                    seconds += leg.getJSONObject("duration").getLong("value");
                    // The last leg ends at the destination, so it is not a via. For example, 3
                    // legs give 2 vias.
                    if (i == 0 && isVia && j < jLegs.length() - 1) {
                        JSONObject end = leg.getJSONObject("end_location");
                        vias.add(new LatLng(end.getDouble("lat"), end.getDouble("lng")));
                    }
                    JSONArray steps = leg.getJSONArray("steps");
                    for (int k = 0; k < steps.length(); k++) {
                        decodePoly(steps.getJSONObject(k).getJSONObject("polyline").getString("points"), path);
                    }
                }
                if (i == 0) {
                    shortTime = formatTime(seconds);
                    // Example: 16093 metres / 1609.344 = 9.9997, which is printed as "10.0".
                    // Locale.US keeps the decimal point a dot.
                    milesString = "Your estimated journey time is " + shortTime + " and distance is "
                            + String.format(Locale.US, "%.1f", metres / 1609.344) + " miles.";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return routes;
    }

    public ArrayList<LatLng> getVias() {
        return vias;
    }

    // "25 mins", "1 hour 5 mins", "2 hours 1 min"
    private static String formatTime(long seconds) {
        // Seconds are rounded to whole minutes before being split. For example, 3870 s is 64.5
        // min, rounds to 65, and gives "1 hour 5 mins". 3600 s gives "1 hour", and 20 s gives "0
        // mins".
        long mins = Math.round(seconds / 60.0);
        long hours = mins / 60;
        mins = mins % 60;
        String m = mins + (mins == 1 ? " min" : " mins");
        if (hours == 0) {
            return m;
        }
        String h = hours + (hours == 1 ? " hour" : " hours");
        return mins == 0 ? h : h + " " + m;
    }

    // Standard encoded-polyline decoding.
    private void decodePoly(String encoded, List<HashMap<String, String>> path) {
        index = 0;
        int lat = 0, lng = 0;
        // Each point is two values, latitude then longitude, stored as deltas from the previous
        // point. They are summed in ints and scaled by 1E5. Sums restart at 0 for each polyline,
        // so every step's first point is absolute.
        while (index < encoded.length()) {
            lat += nextValue(encoded);
            lng += nextValue(encoded);
            HashMap<String, String> point = new HashMap<>();
            point.put("lat", Double.toString(lat / 1E5));
            point.put("lng", Double.toString(lng / 1E5));
            path.add(point);
        }
    }

    private int nextValue(String encoded) {
        int b, shift = 0, result = 0;
        do {
            // Each character minus 63 holds 5 data bits, low chunk first. Bit 0x20 marks that
            // another chunk follows.
            b = encoded.charAt(index++) - 63;
            result |= (b & 0x1f) << shift;
            shift += 5;
        } while (b >= 0x20);
        // The lowest bit gives the sign. For example, 4 becomes 2, and 3 becomes ~1 = -2.
        return (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
    }
}
