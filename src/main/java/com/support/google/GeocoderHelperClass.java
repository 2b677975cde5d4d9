package com.support.google;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Looks up the address at a position off the main thread and hands it to SetResult.
 */
public class GeocoderHelperClass extends AsyncTask<Void, Void, List<Address>> {

    public interface SetResult {
        void onGetResult(List<Address> address);
    }

    private Context context;
    private double lat, lng;
    private SetResult result;

    public GeocoderHelperClass(Context context, double lat, double lng, SetResult result) {
        this.context = context;
        this.lat = lat;
        this.lng = lng;
        this.result = result;
    }

    @Override
    protected List<Address> doInBackground(Void... params) {
        try {
            return new Geocoder(context, Locale.getDefault()).getFromLocation(lat, lng, 1);
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<Address> addresses) {
        result.onGetResult(addresses);
    }
}
