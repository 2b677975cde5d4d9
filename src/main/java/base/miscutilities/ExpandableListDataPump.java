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

    Context cnt;
    ArrayList<LocAndField> airports;
    ArrayList<LocAndField> nearbyList;
    ArrayList<LocAndField> savedLocations;
    ArrayList<LocAndField> favouritesList;
    ArrayList<LocAndField> stations;
    DatabaseOperations databaseOperations;
    ArrayList<BookingDetailsModel>bookingDetailsModels,bookingDetailsModelsActive;
    public ExpandableListDataPump(Context context){
        this.cnt=context;
        AddressesDatabase an=new AddressesDatabase(cnt);
        airports=(ArrayList<LocAndField>)an.getAirports();
        stations =(ArrayList<LocAndField>)new DatabaseOperations(new DatabaseHelper(cnt)).getStations();
        favouritesList=new DatabaseOperations(new DatabaseHelper(cnt)).getFavAdress();
        bookingDetailsModels=new DatabaseOperations(new DatabaseHelper(cnt)).getHistoryBookings();
        bookingDetailsModelsActive=new DatabaseOperations(new DatabaseHelper(cnt)).getActiveBookings();
    }
    public ExpandableListDataPump() {
    }

    public TreeMap<String, List<LocAndField>> getData() {
        HashMap<String, List<LocAndField>> expandableListDetail = new HashMap<String, List<LocAndField>>();

        TreeMap<String, List<LocAndField>> treeMap = new TreeMap<String, List<LocAndField>>();

        // Pickup and drop addresses from history and active bookings
        List<LocAndField>locAndFieldSaved=new ArrayList<>();
        for(int i=0;i<bookingDetailsModels.size();i++){
            LocAndField locAndField=new LocAndField();
            locAndField.setField(bookingDetailsModels.get(i).getFromAddress());
            locAndField.setDoorNo(bookingDetailsModels.get(i).getFromAddressDoorNO());
            locAndField.setLat(bookingDetailsModels.get(i).getPickupLat());
            locAndField.setLon(bookingDetailsModels.get(i).getPickupLon());
            locAndField.setAddressType(bookingDetailsModels.get(i).getFromAddressType());
            LocAndField locAndField1=new LocAndField();
            locAndField1.setField(bookingDetailsModels.get(i).gettoAddress());
            locAndField1.setDoorNo(bookingDetailsModels.get(i).gettoAddressDoorNO());
            locAndField1.setLat(bookingDetailsModels.get(i).getDropLat());
            locAndField1.setLon(bookingDetailsModels.get(i).getDropLon());
            locAndField1.setAddressType(bookingDetailsModels.get(i).gettoAddressType());

            locAndFieldSaved.add(locAndField);
            locAndFieldSaved.add(locAndField1);
        }
        for(int i=0;i<bookingDetailsModelsActive.size();i++){
            LocAndField locAndField=new LocAndField();
            locAndField.setField(bookingDetailsModelsActive.get(i).getFromAddress());
            locAndField.setDoorNo(bookingDetailsModelsActive.get(i).getFromAddressDoorNO());
            locAndField.setLat(bookingDetailsModelsActive.get(i).getPickupLat());
            locAndField.setLon(bookingDetailsModelsActive.get(i).getPickupLon());
            locAndField.setAddressType(bookingDetailsModelsActive.get(i).getFromAddressType());
            LocAndField locAndField1=new LocAndField();
            locAndField1.setField(bookingDetailsModelsActive.get(i).gettoAddress());
            locAndField1.setDoorNo(bookingDetailsModelsActive.get(i).gettoAddressDoorNO());
            locAndField1.setLat(bookingDetailsModelsActive.get(i).getDropLat());
            locAndField1.setLon(bookingDetailsModelsActive.get(i).getDropLon());
            locAndField1.setAddressType(bookingDetailsModelsActive.get(i).gettoAddressType());

            locAndFieldSaved.add(locAndField);
            locAndFieldSaved.add(locAndField1);
        }

        treeMap.put("Saved Locations", locAndFieldSaved);
        treeMap.put("Favourite Locations", favouritesList);
        treeMap.put("Nearby Locations", new ArrayList<>());
        treeMap.put("Airports", airports);
        treeMap.put("Stations", stations);
        return treeMap;
    }
}
