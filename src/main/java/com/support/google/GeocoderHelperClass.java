/*
 * Runs a reverse-geocode lookup for one latitude/longitude pair on a background thread and passes
 * the result to a SetResult callback on the main thread. Construct it, then call execute. At most
 * one address is requested. An I/O failure or an out-of-range coordinate reaches the callback as
 * null rather than as an exception.
 */
package com.support.google;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;

/**
 * Looks up the address at a position off the main thread and hands it to SetResult.
 */
public class GeocoderHelperClass extends AsyncTask<Void, Void, List<Address>> {

    public interface SetResult {
        void onGetResult(List<Address> address);
    }

    private Geocoder geocoder;
    private double lat, lng;
    private SetResult result;

    public GeocoderHelperClass(Geocoder geocoder, double lat, double lng, SetResult result) {
        this.geocoder = geocoder;
        this.lat = lat;
        this.lng = lng;
        this.result = result;
    }

    @Override
    protected List<Address> doInBackground(Void... params) {
        try {
            return geocoder.getFromLocation(lat, lng, 1);
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<Address> addresses) {
        // The callback must handle null as well as whatever list the Geocoder returned.
        result.onGetResult(addresses);
    }
}
