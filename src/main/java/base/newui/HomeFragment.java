/*
 * Drives booking on a map. Until a drop-off is chosen, each time the camera settles its centre
 * becomes the pickup and is reverse geocoded. Confirming the pickup asks for a door number, then
 * offers a drop-off list drawn from ExpandableListDataPump; airport drop-offs also ask for flight
 * details. Choosing a drop-off switches the fragment into drop-off mode, so camera moves no longer
 * change the pickup. The route is then drawn, and its mileage is shown in a MilageFragment.
 */
package base.newui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.OnSetResult;
import base.adapters.NewBookingDetailsAdaptor;
import base.databaseoperations.DatabaseHelper;
import base.databaseoperations.DatabaseOperations;
import base.databaseoperations.InitializeAppDb;
import base.miscactivities.DoorNo;
import base.miscactivities.FlightNo;
import base.miscutilities.AddressModel;
import base.miscutilities.Config;
import base.miscutilities.ExpandableListDataPump;
import base.miscutilities.GetGoogleDirections;
import base.miscutilities.LocAndField;

import com.eurosofttech.kingscars.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.support.google.GeocoderHelperClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Booking map: the map centre is the pickup, then its door number, the drop-off and the route.
 */
public class HomeFragment extends Fragment implements OnMapReadyCallback {

    public enum AddressLocationType {
        Pickup,
        Dropoff
    }

    static boolean alreadInFav = false;

    Context mContext;
    GoogleMap mMap;
    Geocoder geocoder;
    Handler handle;
    List<String> favlist;
    /**
     * pickup may still be null when the door-number dialog opens, which showDoorNo guards against.
     */
    String pickup, pickupDoorNo, flightNo, comingFrom;
    String driverlat, driverlng, latdriver, longdriver;
    /**
     * Pickup coordinates, refreshed from the camera centre on each idle while in pickup mode, and
     * used as the route origin.
     */
    double latpick, longpick;
    AddressModel mCurrentLocation;
    /**
     * Null until a drop-off is chosen. The idle listener treats null like Pickup, and nothing here
     * sets it back.
     */
    AddressLocationType mCurrentAddressType;
    LocAndField dropoff;
    TextView mFromText, mFromSubText, mDropText;
    ImageView fav_icon;
    View imgGetQuote, pickdone, nopin, noareapin, marker_center_pin;
    /**
     * Kept so m_runnable can remove the previous marker before adding a new one.
     */
    Marker pickupMarker;

    /**
     * Places the pickup marker at the geocoded pickup.
     */
    final Runnable m_runnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing until onMapReady has set mMap.
            if (mMap == null) {
                return;
            }
            if (pickupMarker != null) {
                pickupMarker.remove();
            }
            pickupMarker = mMap.addMarker(new MarkerOptions().position(new LatLng(latpick, longpick))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.bc_passengerpin)).title(pickup));
            // Shows the centre pin and hides both no-pin overlays once a pickup is placed.
            marker_center_pin.setVisibility(View.VISIBLE);
            nopin.setVisibility(View.GONE);
            noareapin.setVisibility(View.GONE);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_fragment, container, false);
        mContext = getActivity();
        handle = new Handler();
        geocoder = new Geocoder(mContext, Locale.getDefault());
        // Favourite names are read once here; favourites added later are not seen until the view
        // is created again.
        favlist = new DatabaseOperations(new DatabaseHelper(mContext)).getFavAdressNames();
        mFromText = v.findViewById(R.id.txtPickup);
        mFromSubText = v.findViewById(R.id.txtPickupSub);
        mDropText = v.findViewById(R.id.txtDropoff);
        fav_icon = v.findViewById(R.id.fav_icon);
        imgGetQuote = v.findViewById(R.id.imgGetQuote);
        pickdone = v.findViewById(R.id.pickdone);
        nopin = v.findViewById(R.id.nopin);
        noareapin = v.findViewById(R.id.noareapin);
        marker_center_pin = v.findViewById(R.id.marker_center_pin);

        pickdone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDoorNo();
            }
        });
        imgGetQuote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDropoffList();
            }
        });

        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        // The map lives in a child fragment, and mMap stays null until onMapReady delivers it.
        getChildFragmentManager().beginTransaction().replace(R.id.mapContainer, mapFragment).commit();
        mapFragment.getMapAsync(this);
        return v;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // once a drop-off is chosen the camera follows the route, not the pickup
                if (mCurrentAddressType != AddressLocationType.Dropoff) {
                    // Each idle re-reads the centre and geocodes it, so dragging the map moves the
                    // pickup; results arrive through HomeFragmentPickupCallback.
                    LatLng centre = mMap.getCameraPosition().target;
                    latpick = centre.latitude;
                    longpick = centre.longitude;
                    new GeocoderHelperClass(geocoder, latpick, longpick, new HomeFragmentPickupCallback(HomeFragment.this)).execute();
                }
            }
        });
        // The start position prefers the InitializeAppDb coordinates, which must be non-null. If
        // either is empty, the stored base coordinates are used, and those default to "0".
        String lat = InitializeAppDb.LAT, lng = InitializeAppDb.LNG;
        if (lat.isEmpty() || lng.isEmpty()) {
            lat = PreferenceManager.getDefaultSharedPreferences(mContext).getString(Config.BaseLat, "0");
            lng = PreferenceManager.getDefaultSharedPreferences(mContext).getString(Config.BaseLng, "0");
        }
        // Both strings must parse as numbers or parseDouble throws.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)), 15));
    }

    /**
     * Tells whether an address text lies in the UK.
     */
    boolean isLocInUk(String address) {
        // Case-insensitive whole-word match anywhere in the text, newlines included. "Leeds,
        // England" matches, but "Kyiv, Ukraine" does not, because no word boundary follows UK. A
        // null address throws.
        return address.matches("(?is).*\\b(UK|United Kingdom|England|Scotland|Wales|Northern Ireland)\\b.*");
    }

    void showDoorNo() {
        DoorNo doorNo = new DoorNo();
        Bundle args = new Bundle();
        // The dialog is seeded with the pickup text under the door-number key, or an empty string
        // while no pickup has been geocoded.
        args.putString(DoorNo.KEY_DOOR_NUMBER, pickup == null ? "" : pickup);
        doorNo.setArguments(args);
        doorNo.setOnSetResultListener(new OnSetResult() {
            @Override
            public void setResult(Intent intent) {
                // The same key carries the entered door number back. Receiving it swaps the
                // confirm button for the quote button and goes straight to the drop-off list.
                pickupDoorNo = intent.getStringExtra(DoorNo.KEY_DOOR_NUMBER);
                pickdone.setVisibility(View.GONE);
                imgGetQuote.setVisibility(View.VISIBLE);
                showDropoffList();
            }
        });
        doorNo.show(getFragmentManager(), "DoorNo");
    }

    void showDropoffList() {
        final List<LocAndField> addresses = new ArrayList<>();
        // All groups are flattened into one list in the map's iteration order, so the dialog's
        // which index maps straight into it. The list is rebuilt on every call.
        for (List<LocAndField> group : new ExpandableListDataPump(mContext).getData().values()) {
            addresses.addAll(group);
        }
        new AlertDialog.Builder(mContext)
                .setTitle("Choose drop-off")
                .setAdapter(new NewBookingDetailsAdaptor(mContext, addresses, R.drawable.point), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setDropoff(addresses.get(which));
                    }
                })
                .show();
    }

    void setDropoff(LocAndField address) {
        dropoff = address;
        // The mode switches before any dialog opens, so later camera moves stop replacing the
        // pickup.
        mCurrentAddressType = AddressLocationType.Dropoff;
        mDropText.setText(address.getField());
        mDropText.setVisibility(View.VISIBLE);
        // Airport drop-offs, matched case-insensitively, route only once flight details come back;
        // other types route at once.
        if ("Airport".equalsIgnoreCase(address.getAddressType())) {
            FlightNo flight = new FlightNo();
            flight.setOnSetResultListener(new OnSetResult() {
                @Override
                public void setResult(Intent intent) {
                    flightNo = intent.getStringExtra(FlightNo.KEY_FLIGHT_NO);
                    comingFrom = intent.getStringExtra(FlightNo.KEY_COMING_FROM);
                    // For example "Central Airport\nAB123 from Rome", or just "Central
                    // Airport\nAB123" when no origin is given.
                    mDropText.setText(dropoff.getField() + "\n" + flightNo + (comingFrom == null ? "" : " from " + comingFrom));
                    showRoute();
                }
            });
            flight.show(getFragmentManager(), "FlightNo");
        } else {
            showRoute();
        }
    }

    void showRoute() {
        // Clearing removes the pickup marker and any earlier route before the new route is drawn.
        mMap.clear();
        GetGoogleDirections directions = new GetGoogleDirections(mContext, mMap, false, dropoff.getField(), pickup, "");
        directions.setMilageListener(new GetGoogleDirections.GoogleDirectionsMilageCallback() {
            @Override
            public void setMilage(String milage) {
                // The result may arrive after the fragment is detached, so isAdded guards the
                // fragment manager call; null mileage is ignored.
                if (milage != null && isAdded()) {
                    MilageFragment fragment = new MilageFragment();
                    Bundle args = new Bundle();
                    args.putString(MilageFragment.KEY_MILAGE_TEXT, milage);
                    fragment.setArguments(args);
                    // Replacing by container keeps a single mileage panel when the route is
                    // redrawn.
                    getFragmentManager().beginTransaction().replace(R.id.milageContainer, fragment, MilageFragment.TAG).commit();
                }
            }
        });
        // Origin and destination are passed as "lat,lng" text, for example "51.5,-0.12"; the
        // dropoff must carry coordinates.
        directions.execute(new String[]{latpick + "," + longpick, dropoff.getLat() + "," + dropoff.getLon()});
    }
}
