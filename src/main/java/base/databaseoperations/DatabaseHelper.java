/*
 * Creates the six local tables the first time the version-1 database is opened. Every column is
 * TEXT except the vehicle sortorder, which is INTEGER. The declared column order matters because
 * DatabaseOperations reads the account table by column index.
 */
package base.databaseoperations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's local database and creates its tables.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "taxiapp.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // getUsers reads columns by index in this order: name, status, code, ip, email, mobile,
        // password.
        db.execSQL("CREATE TABLE account (name TEXT, status TEXT, code TEXT, ip TEXT, email TEXT, mobile TEXT, password TEXT)");
        db.execSQL("CREATE TABLE vehicle (name TEXT, passengers TEXT, handluggages TEXT, luggages TEXT, sortorder INTEGER)");
        db.execSQL("CREATE TABLE promotion (code TEXT, title TEXT, message TEXT, startdate TEXT, enddate TEXT, typeid TEXT, charges TEXT)");
        db.execSQL("CREATE TABLE favourite (address TEXT, subaddress TEXT, doorno TEXT, lat TEXT, lon TEXT, addresstype TEXT)");
        db.execSQL("CREATE TABLE station (address TEXT, subaddress TEXT, doorno TEXT, lat TEXT, lon TEXT, addresstype TEXT)");
        // DatabaseOperations selects bookings by matching this status column against "history" or
        // "active".
        db.execSQL("CREATE TABLE booking (fromaddress TEXT, fromdoorno TEXT, fromlat TEXT, fromlon TEXT, fromtype TEXT,"
                + " toaddress TEXT, todoorno TEXT, tolat TEXT, tolon TEXT, totype TEXT, status TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
