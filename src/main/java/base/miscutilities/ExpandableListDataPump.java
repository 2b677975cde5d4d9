/*
 * Gathers address lists for an expandable list, keyed by section label. The Context constructor
 * loads airports from AddressesDatabase, and stations, favourites, history bookings and active
 * bookings through DatabaseOperations. getData then turns each booking into pickup and drop
 * entries and puts all sections into a TreeMap. getData depends on that constructor: after the
 * no-arg one the lists stay null and the first loop throws NullPointerException.
 */
package base.miscutilities;

import android.content.Context;

import base.databaseoperations.AddressesDatabase;
import base.databaseoperations.DatabaseHelper;
import base.databaseoperations.DatabaseOperations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class ExpandableListDataPump {

    Context context;
    ArrayList<LocAndField> airports;
    ArrayList<LocAndField> nearbyList;
    ArrayList<LocAndField> savedLocations;
    ArrayList<LocAndField> favouritesList;
    ArrayList<LocAndField> stations;
    DatabaseOperations databaseOperations;
    ArrayList<BookingDetailsModel>bookingDetailsModels,bookingDetailsModelsActive;
    public ExpandableListDataPump(Context context){
        this.context=context;
        AddressesDatabase addressesDatabase=new AddressesDatabase(context);
        // The casts require getAirports and getStations to return ArrayList instances; another
        // List type throws ClassCastException.
        airports=(ArrayList<LocAndField>)addressesDatabase.getAirports();
        stations =(ArrayList<LocAndField>)new DatabaseOperations(new DatabaseHelper(context)).getStations();
        // Each query opens its own DatabaseOperations over a new DatabaseHelper; getData never
        // re-queries, so it works only from the lists loaded here.
        favouritesList=new DatabaseOperations(new DatabaseHelper(context)).getFavAdress();
        bookingDetailsModels=new DatabaseOperations(new DatabaseHelper(context)).getHistoryBookings();
        bookingDetailsModelsActive=new DatabaseOperations(new DatabaseHelper(context)).getActiveBookings();
    }
    public ExpandableListDataPump() {
    }

    public TreeMap<String, List<LocAndField>> getData() {
        HashMap<String, List<LocAndField>> expandableListDetail = new HashMap<String, List<LocAndField>>();

        TreeMap<String, List<LocAndField>> treeMap = new TreeMap<String, List<LocAndField>>();

        // Pickup and drop addresses from history and active bookings
        List<LocAndField>locAndFieldSaved=new ArrayList<>();
        // Each history booking adds two entries, pickup first then drop, copying address, door
        // number, coordinates and address type; nothing is deduplicated, so repeated addresses
        // appear repeatedly.
        for(int i=0;i<bookingDetailsModels.size();i++){
            LocAndField pickupLocation=new LocAndField();
            pickupLocation.setField(bookingDetailsModels.get(i).getFromAddress());
            pickupLocation.setDoorNo(bookingDetailsModels.get(i).getFromAddressDoorNO());
            pickupLocation.setLat(bookingDetailsModels.get(i).getPickupLat());
            pickupLocation.setLon(bookingDetailsModels.get(i).getPickupLon());
            pickupLocation.setAddressType(bookingDetailsModels.get(i).getFromAddressType());
            LocAndField dropLocation=new LocAndField();
            dropLocation.setField(bookingDetailsModels.get(i).gettoAddress());
            dropLocation.setDoorNo(bookingDetailsModels.get(i).gettoAddressDoorNO());
            dropLocation.setLat(bookingDetailsModels.get(i).getDropLat());
            dropLocation.setLon(bookingDetailsModels.get(i).getDropLon());
            dropLocation.setAddressType(bookingDetailsModels.get(i).gettoAddressType());

            locAndFieldSaved.add(pickupLocation);
            locAndFieldSaved.add(dropLocation);
        }
        // Active bookings are appended after history ones, so 3 history and 1 active booking yield
        // 8 saved entries, with the active pair last.
        for(int i=0;i<bookingDetailsModelsActive.size();i++){
            LocAndField pickupLocation=new LocAndField();
            pickupLocation.setField(bookingDetailsModelsActive.get(i).getFromAddress());
            pickupLocation.setDoorNo(bookingDetailsModelsActive.get(i).getFromAddressDoorNO());
            pickupLocation.setLat(bookingDetailsModelsActive.get(i).getPickupLat());
            pickupLocation.setLon(bookingDetailsModelsActive.get(i).getPickupLon());
            pickupLocation.setAddressType(bookingDetailsModelsActive.get(i).getFromAddressType());
            LocAndField dropLocation=new LocAndField();
            dropLocation.setField(bookingDetailsModelsActive.get(i).gettoAddress());
            dropLocation.setDoorNo(bookingDetailsModelsActive.get(i).gettoAddressDoorNO());
            dropLocation.setLat(bookingDetailsModelsActive.get(i).getDropLat());
            dropLocation.setLon(bookingDetailsModelsActive.get(i).getDropLon());
            dropLocation.setAddressType(bookingDetailsModelsActive.get(i).gettoAddressType());

            locAndFieldSaved.add(pickupLocation);
            locAndFieldSaved.add(dropLocation);
        }

        // TreeMap orders sections by label, not insertion: Airports, Favourite Locations, Nearby
        // Locations, Saved Locations, Stations. A duplicate label would replace the earlier list.
        treeMap.put("Saved Locations", locAndFieldSaved);
        treeMap.put("Favourite Locations", favouritesList);
        // Nearby Locations always gets a new empty list here.
        treeMap.put("Nearby Locations", new ArrayList<>());
        treeMap.put("Airports", airports);
        treeMap.put("Stations", stations);
        return treeMap;
    }
}
