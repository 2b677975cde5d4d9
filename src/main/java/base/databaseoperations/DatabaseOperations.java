/*
 * Wraps the local tables created by DatabaseHelper. The account, vehicle and promotion tables are
 * rewritten by delete and insert calls, while favourites, stations and bookings are read back into
 * LocAndField and BookingDetailsModel objects. Each call opens the helper's database on demand and
 * closes its own cursor before returning. Favourites and stations share one column layout and one
 * reader, getAddresses; bookings are split by their status column into history and active lists.
 */
package base.databaseoperations;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import base.miscutilities.BookingDetailsModel;
import base.miscutilities.LocAndField;
import base.signup.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the local tables created by DatabaseHelper.
 */
public class DatabaseOperations {
    private DatabaseHelper helper;

    public DatabaseOperations(DatabaseHelper helper) {
        this.helper = helper;
    }

    public List<UserModel> getUsers() {
        List<UserModel> users = new ArrayList<>();
        Cursor c = helper.getReadableDatabase().query("account", null, null, null, null, null, null);
        while (c.moveToNext()) {
            // The query names no columns, so indexes 0 to 6 follow the table's declared order and
            // must stay in step with the UserModel constructor's arguments.
            users.add(new UserModel(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                    c.getString(4), c.getString(5), c.getString(6)));
        }
        c.close();
        return users;
    }

    // Only one account is kept: the previous one is replaced.
    public void INSERTAccount(String name, String status, String code, String ip, String email, String mobile, String password) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("name", name);
        v.put("status", status);
        v.put("code", code);
        v.put("ip", ip);
        v.put("email", email);
        v.put("mobile", mobile);
        v.put("password", password);
        // The delete and the insert share one transaction, so readers never see the table empty
        // between them. If either call throws, endTransaction runs without the success mark and
        // the delete is rolled back.
        db.beginTransaction();
        try {
            db.delete("account", null, null);
            db.insert("account", null, v);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * insertVehicle only appends, so this clears the table before the full vehicle list is
     * inserted again.
     */
    public void deleteVehicle() {
        helper.getWritableDatabase().delete("vehicle", null, null);
    }

    public void insertVehicle(String name, String passengers, String handluggages, String luggages, String sortorder) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        v.put("passengers", passengers);
        v.put("handluggages", handluggages);
        v.put("luggages", luggages);
        // sortorder is passed as text but the column is INTEGER, so SQLite stores numeric strings
        // as numbers and "10" sorts after "2".
        v.put("sortorder", sortorder);
        helper.getWritableDatabase().insert("vehicle", null, v);
    }

    public String[] getAllVehiclesNames() {
        // rowid breaks ties, so vehicles with equal sortorder keep their insertion order.
        Cursor c = helper.getReadableDatabase().query("vehicle", new String[]{"name"}, null, null, null, null,
                "sortorder, rowid");
        // The array is sized from the row count up front; an empty table gives an empty array.
        String[] names = new String[c.getCount()];
        for (int i = 0; c.moveToNext(); i++) {
            names[i] = c.getString(0);
        }
        c.close();
        return names;
    }

    public void deletePromo() {
        helper.getWritableDatabase().delete("promotion", null, null);
    }

    public void insertPromoCode(String code, String title, String message, String start, String end, String typeId, String charges) {
        ContentValues v = new ContentValues();
        v.put("code", code);
        v.put("title", title);
        v.put("message", message);
        v.put("startdate", start);
        v.put("enddate", end);
        v.put("typeid", typeId);
        v.put("charges", charges);
        helper.getWritableDatabase().insert("promotion", null, v);
    }

    /**
     * Returns the favourites' display texts in the same order as getFavAdress.
     */
    public List<String> getFavAdressNames() {
        List<String> names = new ArrayList<>();
        for (LocAndField l : getFavAdress()) {
            names.add(l.getField());
        }
        return names;
    }

    public ArrayList<LocAndField> getFavAdress() {
        return getAddresses("favourite");
    }

    public List<LocAndField> getStations() {
        return getAddresses("station");
    }

    public ArrayList<BookingDetailsModel> getHistoryBookings() {
        return getBookings("history");
    }

    public ArrayList<BookingDetailsModel> getActiveBookings() {
        return getBookings("active");
    }

    /**
     * Shared reader for the favourite and station tables, whose columns are identical. The order
     * of the column array decides which setter each index feeds.
     */
    private ArrayList<LocAndField> getAddresses(String table) {
        ArrayList<LocAndField> list = new ArrayList<>();
        Cursor c = helper.getReadableDatabase().query(table,
                new String[]{"address", "subaddress", "doorno", "lat", "lon", "addresstype"}, null, null, null, null, null);
        while (c.moveToNext()) {
            LocAndField l = new LocAndField();
            l.setField(c.getString(0));
            l.setSubAddress(c.getString(1));
            l.setDoorNo(c.getString(2));
            l.setLat(c.getString(3));
            l.setLon(c.getString(4));
            l.setAddressType(c.getString(5));
            list.add(l);
        }
        c.close();
        return list;
    }

    /**
     * Returns only rows whose status equals the argument exactly. With no ORDER BY, rows come in
     * whatever order SQLite yields. Indexes follow the projection and match the constructor's
     * pickup-then-drop-off argument order.
     */
    private ArrayList<BookingDetailsModel> getBookings(String status) {
        ArrayList<BookingDetailsModel> list = new ArrayList<>();
        Cursor c = helper.getReadableDatabase().query("booking",
                new String[]{"fromaddress", "fromdoorno", "fromlat", "fromlon", "fromtype",
                        "toaddress", "todoorno", "tolat", "tolon", "totype"},
                "status = ?", new String[]{status}, null, null, null);
        while (c.moveToNext()) {
            list.add(new BookingDetailsModel(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                    c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9)));
        }
        c.close();
        return list;
    }
}
