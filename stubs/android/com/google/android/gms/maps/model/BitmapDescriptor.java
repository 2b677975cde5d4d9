// Stand-in for the Google Maps Android API (nothing is rendered; state is kept so the app runs
// and a harness can read it): only the members this app calls.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
