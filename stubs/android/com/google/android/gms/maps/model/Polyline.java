// Stand-in for the Google Maps Android API (nothing is rendered; state is kept so the app runs
// and a harness can read it): only the members this app calls.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<Polyline> mMapPolylines;
    private List<LatLng> mPoints;

    /** Made by GoogleMap.addPolyline; the list is the map's, which remove() leaves. */
    public Polyline(PolylineOptions options, List<Polyline> mapPolylines) {
        mPoints = new ArrayList<>(options.getPoints());
        mMapPolylines = mapPolylines;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(mPoints);
    }

    public void setPoints(List<LatLng> points) {
        mPoints = new ArrayList<>(points);
    }

    public void setColor(int color) {
    }

    public void setPattern(List<PatternItem> pattern) {
    }

    public void remove() {
        mMapPolylines.remove(this);
    }
}
