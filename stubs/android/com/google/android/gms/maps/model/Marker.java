// Stand-in for the Google Maps Android API (nothing is rendered; state is kept so the app runs
// and a harness can read it): only the members this app calls.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final LatLng mPosition;
    private final List<Marker> mMapMarkers;

    /** Made by GoogleMap.addMarker; the list is the map's, which remove() leaves. */
    public Marker(MarkerOptions options, List<Marker> mapMarkers) {
        mPosition = options.getPosition();
        mMapMarkers = mapMarkers;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setInfoWindowAnchor(float u, float v) {
    }

    public void showInfoWindow() {
    }

    public void remove() {
        mMapMarkers.remove(this);
    }
}
