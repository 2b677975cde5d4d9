/*
 * Fetches a route from the Google Directions web service and draws it on a map, with a progress
 * dialog shown in onPreExecute and dismissed at the end of onPostExecute. doInBackground turns the
 * first string array passed to execute (origin, destination, then any waypoints) into a request
 * URL and returns the raw JSON text, or null. onPostExecute parses it with DirectionsJSONParser,
 * passes the mileage to an optional listener, places origin, destination and via markers, draws
 * the first route as a polyline, starts the shared MapAnimator on it, and fits the camera to the
 * route. The fields isvia and mViaPoints are written in the background step and read afterwards,
 * so the listener must be set before the task reaches onPostExecute.
 */
package base.miscutilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import base.CommonVariables;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.eurosofttech.kingscars.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.support.parser.DirectionsJSONParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGoogleDirections extends AsyncTask<String[], Void, String> {

    private static final String GOOGLE_BASE_URL = "https://maps.googleapis.com/maps/api/directions/json?";
    private static final String GOOGLE_PARAM_ORIGIN = "origin=";
    private static final String GOOGLE_PARAM_DESTINATION = "destination=";
    private static final String GOOGLE_PARAM_WAYPOINTS = "waypoints=";
    /**
     * Sent as the request's mode parameter; the value "walking", in any case, also gives the drawn
     * route a dotted pattern.
     */
    String mode = "driving";
    private static final String GOOGLE_PARAM_APIKEY = "key=";
    private Context mContext;
    private GoogleMap mMapDirections;
    private SweetAlertDialog mDialog;
    private GoogleDirectionsMilageCallback mMilageListener;
    /**
     * Picks the marker icon set in onPostExecute; only the first constructor sets it to true.
     */
    private boolean isDriverDirection;
    /**
     * When false, markers get titles and snippets from totxt, fromtxt and eta_txt, and the origin
     * info window is opened.
     */
    private boolean isTracking;
    private String totxt;
    private String fromtxt;
    private String eta_txt;
    /**
     * Via coordinates; filled from "lat,lng" waypoints in doInBackground, then replaced by the
     * parser's vias when it returns any.
     */
    private ArrayList<LatLng> mViaPoints;
    /**
     * Set when more than two points are given; passed to DirectionsJSONParser.
     */
    private boolean isvia = false;
    String[] params;

    /**
     * Tracking and driver-direction mode: driver icons, no marker titles, and the caller chooses
     * the travel mode.
     */
    public GetGoogleDirections(Context context, GoogleMap mMapDirections, String mode) {
        mContext = context;
        this.mMapDirections = mMapDirections;
        this.mode = mode;
        isTracking=true;
        isDriverDirection=true;
    }

    /**
     * Leaves mode as "driving", isDriverDirection false and the marker texts null.
     */
    public GetGoogleDirections(Context context, GoogleMap mMapDirections,boolean isTracking) {
        mContext = context;
        this.mMapDirections = mMapDirections;
        this.isTracking=isTracking;
    }

    /**
     * Supplies the marker texts used when isTracking is false; mode stays "driving".
     */
    public GetGoogleDirections(Context context, GoogleMap mMapDirections,boolean isTracking, String totxt, String fromtxt, String eta_txt) {
        mContext = context;
        this.mMapDirections = mMapDirections;
        this.isTracking=isTracking;
        this.totxt=totxt;
        this.fromtxt=fromtxt;
        this.eta_txt=eta_txt;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A failure to build or show the dialog is only printed, so the task still runs; mDialog
        // may then be null, which onPostExecute checks before dismissing.
        try {
            mDialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
            mDialog.setTitleText("Getting Directions");
            mDialog.setContentText("Please Wait");
            mDialog.setCancelable(false);
            mDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(String googleDirectionsData) {
        super.onPostExecute(googleDirectionsData);


        // A null or empty result means fewer than two points were given or the request failed; the
        // listener gets null so the caller can tell that no mileage came back.
        if (googleDirectionsData == null || googleDirectionsData.isEmpty()){
            if (mMilageListener != null){
                mMilageListener.setMilage(null);
            }
        } else {
            try {
                DirectionsJSONParser parser = new DirectionsJSONParser(isvia);

                JSONObject jObject = new JSONObject(googleDirectionsData);

                // Any status other than "OK" draws nothing, but the dialog is still dismissed
                // below.
                if (jObject.getString("status").equals("OK")){
                    MarkerOptions originMarker = new MarkerOptions();
                    if(isDriverDirection) {
                        originMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.bc_passengerpin));
                    } else {
                        originMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.point));
                    }

                    MarkerOptions destinationMarker = new MarkerOptions();
                    if(isDriverDirection) {
                        destinationMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.avcar));
                    } else {
                        destinationMarker.icon(BitmapDescriptorFactory.fromResource(cn.pedant.SweetAlert.R.drawable.address_u));
                    }
                    List<List<HashMap<String, String>>> routes = parser.parse(jObject);
                    // milesString and shortTime are static fields of the parser read after parse;
                    // an empty mileage here is not forwarded, unlike the null-response case.
                    if (DirectionsJSONParser.milesString != null && !DirectionsJSONParser.milesString.isEmpty() && mMilageListener != null) {
                        mMilageListener.setMilage(DirectionsJSONParser.milesString);
                    }


                    originMarker.flat(true);
                    originMarker.anchor(0.5f, 0.6f);

                    try {
                        // Building the polyline from the points of the first route
                        PolylineOptions polyLineOptions = new PolylineOptions();

                        LatLngBounds.Builder bounds = LatLngBounds.builder();
                        polyLineOptions.width(10);
                        polyLineOptions.geodesic(true);
                        polyLineOptions.jointType(0);
                        polyLineOptions.startCap(new RoundCap());
                        polyLineOptions.endCap(new RoundCap());

                        polyLineOptions.color(mContext.getResources().getColor(cn.pedant.SweetAlert.R.color.booknow_light));
                        List<LatLng> points = new ArrayList<>();
                        // Only the first route is drawn, even though alternatives are requested.
                        // Each point is parsed in its own try, so a point that fails to parse is
                        // skipped and the rest of the line still forms, and every kept point also
                        // widens the camera bounds.
                        for (int j = 0; j < routes.get(0).size(); j++) {
                            try{
                                double lat = Double.parseDouble(routes.get(0).get(j).get("lat"));
                                double lng = Double.parseDouble(routes.get(0).get(j).get("lng"));
                                LatLng position = new LatLng(lat, lng);
                                polyLineOptions.add(position);
                                bounds.include(position);
                                points.add(position);

                            }catch (OutOfMemoryError eOOM){
                                eOOM.printStackTrace();
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }

                        // The origin marker sits on the first point of the first route, the
                        // destination marker on the last point actually added to the polyline.
                        double lat = Double.parseDouble(routes.get(0).get(0).get("lat"));
                        double lng = Double.parseDouble(routes.get(0).get(0).get("lng"));
                        LatLng position = new LatLng(lat, lng);
                        originMarker.position(position);
                        LatLng dest = polyLineOptions.getPoints().get(polyLineOptions.getPoints().size() - 1);
                        destinationMarker.position(dest);

                        if(!isTracking) {
                            // An empty ETA shows "ETA\nN/A"; a value of "5" shows "ETA\n5 min(s)".
                            if (eta_txt.equals("")) {
                                originMarker.snippet("ETA\n" + "N/A");
                            } else {
                                originMarker.snippet("ETA\n" + eta_txt+" min(s)");
                            }
                            // Addresses longer than 40 characters are cut: a 55-character address
                            // becomes its first 40 characters plus "...".
                            int max = 40;
                            if (fromtxt.length() > max) {
                                originMarker.title(fromtxt.substring(0, max) + "...");
                            } else {
                                originMarker.title(fromtxt);
                            }
                            destinationMarker.snippet("Journey \n" + DirectionsJSONParser.shortTime);
                            if (totxt.length() > max) {
                                destinationMarker.title(totxt.substring(0, max) + "...");
                            } else {
                                destinationMarker.title(totxt);
                            }
                        }
                        Marker m1 = mMapDirections.addMarker(originMarker);
                        Marker m2 = mMapDirections.addMarker(destinationMarker);

                        // Anchors each info window at the marker's centre rather than its top
                        // edge.
                        m1.setInfoWindowAnchor(0.5f,0.5f);
                        m2.setInfoWindowAnchor(0.5f,0.5f);
                        if(!isTracking) {
                            m1.showInfoWindow();
                        }
                        // Walking routes repeat a dot and a 10-pixel gap; all other modes get a
                        // solid line with round caps.
                        if(mode.toLowerCase().equals("walking"))
                        {
                            mMapDirections.addPolyline(polyLineOptions).setPattern(Arrays.<PatternItem>asList(new Dot(), new Gap(10)));
                        }else {
                            polyLineOptions.startCap(new RoundCap()).endCap(new RoundCap()).geodesic(true).jointType(0);
                            mMapDirections.addPolyline(polyLineOptions);
                        }
                        // The shared animator draws its own trace over the static line, using only
                        // the points that parsed.
                        MapAnimator.getInstance().animateRoute(mContext, mMapDirections, points, mode);

                        if(parser.getVias()!=null && parser.getVias().size()>0)
                        {
                            mViaPoints = parser.getVias();
                            for (LatLng via: mViaPoints) {
                                MarkerOptions viaMarker = new MarkerOptions();
                                viaMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.via));
                                viaMarker.position(via);
                                mMapDirections.addMarker(viaMarker);
                            }
                        }

                        try {
                            if (!isTracking) {
                                // Both branches fit the route with 200 pixels of padding;
                                // newLatLngBounds with padding alone throws IllegalStateException
                                // before the map view has been laid out.
                                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds.build(), 200);
                                mMapDirections.animateCamera(cu);
                            }else {
                                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds.build(), 200);
                                mMapDirections.animateCamera(cu);
                            }
                        } catch (IllegalStateException ie) {
                            ie.printStackTrace();
                            // The fallback gives an explicit 800 by 400 pixel size with no
                            // padding, so it does not depend on the map's layout.
                            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds.build(), 800, 400, 0);
                            mMapDirections.animateCamera(cu);
                        }

                    } catch (NullPointerException npe) {
                        npe.printStackTrace();
                    } catch (IllegalStateException ise) {
                        ise.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (mDialog != null){
            mDialog.dismiss();
        }
    }

    @Override
    protected String doInBackground(String[]... points) {
        StringBuilder urlStringBuilder = new StringBuilder(GOOGLE_BASE_URL);
        // Only the first array is used: index 0 is the origin, index 1 the destination and every
        // later entry a waypoint.
        params = points[0];


        if (params.length > 2 )
        {
            isvia = true;
        }

        // With fewer than two points no request is made and null is returned.
        if (params != null && params.length >= 2) {
            boolean waypointSet = false;
            mViaPoints = new ArrayList<>();

            // For {"51.5,-0.1", "52.0,-1.2", "51.7,-0.5"} the URL becomes
            // origin=51.5%2C-0.1&destination=52.0%2C-1.2&waypoints=51.7%2C-0.5 followed by the
            // mode, alternatives, units and key parameters, since each point is URL-encoded.
            for (int i = 0; i < params.length; i++) {
                switch (i) {
                    case 0:
                        urlStringBuilder.append(GOOGLE_PARAM_ORIGIN + encode(params[i]));
                        break;
                    case 1:
                        urlStringBuilder.append("&" + GOOGLE_PARAM_DESTINATION + encode(params[i]));
                        break;
                    default:
                        if (!waypointSet) {
                            urlStringBuilder.append("&" + GOOGLE_PARAM_WAYPOINTS);
                            waypointSet = true;
                        }

                        urlStringBuilder.append(encode(params[i]));
                        // Waypoints are joined with "|", with none after the last, so "a" and "b"
                        // give waypoints=a|b.
                        if (i != params.length - 1) {
                            urlStringBuilder.append("|");
                        }
                        try {
                            // Waypoints given as "lat,lng" are also kept as coordinates; place
                            // names are skipped, and parts that are not numbers are only printed.
                            if (params[i].contains(",")) {
                                String[] coOrdinates = params[i].split(",");
                                if (coOrdinates != null && coOrdinates.length >= 2) {
                                    double latitude = Double.parseDouble(coOrdinates[0]);
                                    double longitude = Double.parseDouble(coOrdinates[1]);
                                    mViaPoints.add(new LatLng(latitude, longitude));
                                }
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

            urlStringBuilder.append("&mode=" + mode).append("&alternatives=true").append("&units=imperial");
            // The key is cached in a static field; when it is empty it is loaded from the default
            // shared preferences under "googlemapkey" and stored back, so later tasks skip the
            // lookup. It may still be empty if no preference was saved.
            if(CommonVariables.GOOGLE_API_KEY.equals("")){
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                CommonVariables.GOOGLE_API_KEY = preferences.getString("googlemapkey", "");
                urlStringBuilder.append("&" + GOOGLE_PARAM_APIKEY +  CommonVariables.GOOGLE_API_KEY);
            } else {
                urlStringBuilder.append("&" + GOOGLE_PARAM_APIKEY + CommonVariables.GOOGLE_API_KEY);
            }


            String urlString = urlStringBuilder.toString();

            try {
                // The points are URL-encoded above; spaces left in the fixed parts become "+".
                urlString = urlString.replace(" ", "+");
                URL url = new URL(urlString);
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                // One second each to connect and to read; a timeout throws, is caught below, and
                // the task returns null.
                connection.setConnectTimeout(1000);
                connection.setReadTimeout(1000);
                InputStream in = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder builder = new StringBuilder();

                String line = null;
                // Lines are joined with "\n", so the whole body reaches onPostExecute as one
                // string.
                while ((line = reader.readLine()) != null) {
                    builder.append(line).append("\n");
                }
                return builder.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    private static String encode(String value) {
        // UTF-8 is a charset every Java platform must support, so the checked exception is only
        // wrapped as an unchecked one.
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void mapStart() {

    }

    /**
     * Optional; without a listener the route is still drawn, but mileage and failures are not
     * reported.
     */
    public void setMilageListener(GoogleDirectionsMilageCallback milageListener){
        mMilageListener = milageListener;
    }

    /**
     * setMilage receives the distance text from the parser, or null when the request returned
     * nothing.
     */
    public interface GoogleDirectionsMilageCallback {
        public void setMilage(String milage);
    }
}
