/*
 * Reads the airport list bundled as the airports.csv asset into LocAndField rows, one per line,
 * each typed "Airport" with name, address and coordinates. A failed read is logged, and whatever
 * rows were parsed before it are returned.
 */
package base.databaseoperations;

import android.content.Context;

import base.miscutilities.LocAndField;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The fixed airport list shipped in assets/airports.csv (name,address line,lat,lon).
 */
public class AddressesDatabase {
    private Context context;

    public AddressesDatabase(Context context) {
        this.context = context;
    }

    public List<LocAndField> getAirports() {
        ArrayList<LocAndField> airports = new ArrayList<>();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open("airports.csv"), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                // "name","address, with commas",lat,lon
                String[] q = line.split("\"");
                // Splitting on quotes turns "Central","1 Road, Town",51.47,-0.45 into five pieces:
                // the name at 1, the address at 3, and ",51.47,-0.45" at 4. Lines with fewer
                // pieces are skipped.
                if (q.length < 5) continue;
                // The fourth piece starts with a comma, so this split yields an empty first
                // element, with lat at index 1 and lon at index 2.
                String[] pos = q[4].split(",");
                LocAndField l = new LocAndField();
                l.setField(q[1]);
                l.setSubAddress(q[3]);
                l.setLat(pos[1].trim());
                l.setLon(pos[2].trim());
                l.setAddressType("Airport");
                airports.add(l);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return airports;
    }
}
