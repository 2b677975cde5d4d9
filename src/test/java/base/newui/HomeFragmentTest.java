/*
 * Builds MainActivityNew under Robolectric and drives its HomeFragment through pickup, door
 * number, drop-off choice, flight details, route drawing and the side menu. setUp fixes the
 * starting coordinates and the map key in shared preferences. Before the activity opens, row()
 * inserts favourite or station rows straight into the app database so they appear in the drop-off
 * list. open() waits until pickdone shows; moveTo() primes the shadow geocoder and pans the map,
 * and openAtDowning() waits until the fragment has taken DOWNING as its pickup. dropoffList()
 * confirms pickup and door number to reach the list dialog, and choose() clicks a row by its
 * stored field.
 */
package base.newui;

import static base.TestSupport.click;
import static base.TestSupport.dialogWith;
import static base.TestSupport.next;
import static base.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.location.Address;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import base.TestSupport;
import base.databaseoperations.DatabaseHelper;
import base.databaseoperations.InitializeAppDb;
import base.mainactivities.MainActivityNew;
import base.miscactivities.DoorNo;
import base.miscactivities.PaymentType;
import base.miscutilities.LocAndField;
import base.signup.ResetPassword;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.eurosofttech.kingscars.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Pickup, door number, drop-off lists, flight details, route and estimate, side menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Full address line used as the pickup. Its first comma splits it into the main text and the
     * subtext checked in pickupIsTheGeocodedMapCentre.
     */
    static final String DOWNING = "10 Downing Street, London SW1A 2AA, UK";

    /**
     * Kept as a field so routeAndJourneyEstimateAreShown can pause, stop and destroy the activity
     * partway through.
     */
    ActivityController<MainActivityNew> controller;
    MainActivityNew main;
    HomeFragment home;

    @Before
    public void setUp() throws Exception {
        TestSupport.startStandIns();
        // the route animation loops for ever: frames come only as the clock is moved on
        ShadowChoreographer.setPaused(true);
        // These static fields and the map key preference are written before open() builds the
        // activity, so every test starts from the same values.
        InitializeAppDb.LAT = "51.5074";
        InitializeAppDb.LNG = "-0.1278";
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("googlemapkey", "standin-map-key").commit();
    }

    @Test
    public void pickupIsTheGeocodedMapCentre() throws Exception {
        // A favourite row with exactly the DOWNING address is inserted first; the test then
        // expects alreadInFav to be true.
        row("favourite", DOWNING, "51.5034", "-0.1276", "Address");
        openAtDowning();
        // The line is split at its first comma: "10 Downing Street" goes to mFromText and " London
        // SW1A 2AA, UK", with its leading space, goes to mFromSubText.
        assertEquals("10 Downing Street", home.mFromText.getText().toString());
        assertEquals(" London SW1A 2AA, UK", home.mFromSubText.getText().toString());
        assertEquals(View.GONE, home.noareapin.getVisibility());
        assertTrue(HomeFragment.alreadInFav);
        // The first marker sits at the geocoded 51.5034, -0.1276, not at the starting 51.5074,
        // -0.1278.
        Marker pin = home.mMap.getMarkers().get(0);
        assertEquals(new LatLng(51.5034, -0.1276), pin.getPosition());
    }

    @Test
    public void pickupWithoutAddressOrOutsideTheUk() throws Exception {
        // open() primes no address, so the first lookup finds nothing; the fragment shows the
        // no-address message with nopin visible.
        open();
        assertEquals("Cannot find address. Please check internet connection.", home.mFromSubText.getText().toString());
        assertEquals(View.VISIBLE, home.nopin.getVisibility());

        // A Paris address shows the out-of-area pin and hides the centre pin.
        moveTo(address("1 Rue de Rivoli, 75001 Paris, France", 48.86, 2.34));
        waitFor("the out-of-area pin", () -> home.noareapin.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.marker_center_pin.getVisibility());

        // An Address with no address line at all gives the retry message and hides the main text.
        moveTo(address(null, 51.6, -0.2));
        waitFor("the message", () -> home.mFromSubText.getText().toString().equals("Unable to find address. Please try again"));
        assertEquals(View.GONE, home.mFromText.getVisibility());
    }

    @Test
    public void doorNumberIsKeptForThePickup() throws Exception {
        openAtDowning();
        // pickdone opens the DoorNo fragment with the full pickup line. Save then keeps the typed
        // door number in pickupDoorNo and leaves an AlertDialog showing, the same dialog that
        // dropoffList() returns.
        home.pickdone.performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        View door = main.getSupportFragmentManager().findFragmentByTag("DoorNo").getView();
        assertEquals(DOWNING, ((TextView) door.findViewById(R.id.txtAddress)).getText().toString());
        ((EditText) door.findViewById(R.id.txtDoorNo)).setText("12A");
        door.findViewById(R.id.btnSave).performClick();
        assertEquals("12A", home.pickupDoorNo);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void dropoffListHoldsSavedFavouriteStationAndAirportAddresses() throws Exception {
        row("favourite", "Home, 1 Acacia Avenue, London", "51.52", "-0.10", "Address");
        row("station", "King's Cross Station", "51.5308", "-0.1238", "Station");
        openAtDowning();
        // Each row is rendered through the adapter's getView, and its two text views are joined as
        // "text1|text2", one row per line, so a check can match title and detail together.
        ListAdapter list = dropoffList().getListView().getAdapter();
        String rows = "";
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getView(i, null, null);
            rows += ((TextView) row.findViewById(R.id.text1)).getText() + "|" + ((TextView) row.findViewById(R.id.text2)).getText() + "\n";
        }
        // The airport row is listed although none was inserted. The favourite is split at its
        // first comma into title and detail, while the station row keeps its full name with an
        // empty detail.
        assertTrue(rows, rows.contains("London Heathrow Airport (LHR)|"));
        assertTrue(rows, rows.contains("Home|1 Acacia Avenue, London"));
        assertTrue(rows, rows.contains("King's Cross Station|"));
    }

    @Test
    public void routeAndJourneyEstimateAreShown() throws Exception {
        row("favourite", "Home, 1 Acacia Avenue, London", "51.52", "-0.10", "Address");
        openAtDowning();
        // Choosing a favourite starts the route. waitFor polls until the mileage container exists
        // and its texts begin with "Journey Time ".
        choose(dropoffList(), "Home, 1 Acacia Avenue, London");
        waitFor("the estimate", () -> main.findViewById(R.id.milageContainer) != null
                && TestSupport.texts(main.findViewById(R.id.milageContainer)).startsWith("Journey Time "));
        String estimate = TestSupport.texts(main.findViewById(R.id.milageContainer)).trim();
        // KEY_Miles must have one digit after the point, e.g. "3.2", and the estimate must end
        // with that same figure.
        String miles = PreferenceManager.getDefaultSharedPreferences(main).getString("KEY_Miles", "");
        assertTrue(estimate, miles.matches("\\d+\\.\\d") && estimate.endsWith("| Journey Distance " + miles + " miles."));
        // Two markers are expected: the pickup first, then the drop-off at the favourite's 51.52,
        // -0.10.
        assertEquals(2, home.mMap.getMarkers().size());
        assertEquals(new LatLng(51.52, -0.10), home.mMap.getMarkers().get(1).getPosition());
        // The choreographer is paused, so idling the looper for 1.5 s is what moves the animation
        // frames on. After that, at least two polylines must exist and the last must have more
        // than two points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(home.mMap.getPolylines().size() >= 2);
        assertTrue(home.mMap.getPolylines().get(home.mMap.getPolylines().size() - 1).getPoints().size() > 2);

        // the route's animation loop ends with the screen: the traced line then stays still
        controller.pause().stop().destroy();
        // The last polyline is held across the destroy so its point count can still be read after
        // the activity is gone.
        com.google.android.gms.maps.model.Polyline traced = home.mMap.getPolylines().get(home.mMap.getPolylines().size() - 1);
        // the animation moves on a frame at a time: the pass under way at destroy ends in 8 seconds
        for (int frame = 0; frame < 80; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The count is taken after the 8 s run-out; 40 further 100 ms steps, or 4 s, must leave it
        // unchanged.
        int full = traced.getPoints().size();
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(full, traced.getPoints().size());
        }
    }

    @Test
    public void unreadableDropoffDrawsNoRoute() throws Exception {
        // The latitude "x" and longitude "y" are not numbers. The test expects a SweetAlertDialog
        // that has closed again, no markers on the map and no MilageFragment.
        row("favourite", "Somewhere, nowhere", "x", "y", "Address");
        openAtDowning();
        choose(dropoffList(), "Somewhere, nowhere");
        waitFor("the directions answer", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, home.mMap.getMarkers().size());
        assertNull(main.getSupportFragmentManager().findFragmentByTag(MilageFragment.TAG));
    }

    @Test
    public void airportDropoffAsksForTheFlight() throws Exception {
        openAtDowning();
        choose(dropoffList(), "London Heathrow Airport (LHR)");
        Dialog flight = dialogWith("Flight Details");
        // Done with no flight number gives a toast and keeps the dialog open. The dialog's first
        // two edit texts then take the flight number and origin, which end up in flightNo and
        // comingFrom.
        click(flight, "Done");
        assertEquals("Please enter flight no", ShadowToast.getTextOfLatestToast());
        assertTrue(flight.isShowing());
        List<EditText> fields = TestSupport.editTexts(flight.getWindow().getDecorView());
        fields.get(0).setText("BA117");
        fields.get(1).setText("New York");
        click(flight, "Done");
        assertEquals("BA117", home.flightNo);
        assertEquals("New York", home.comingFrom);
    }

    @Test
    public void cancelClosesTheFlightDialog() throws Exception {
        openAtDowning();
        choose(dropoffList(), "London Heathrow Airport (LHR)");
        click(dialogWith("Flight Details"), "Cancel");
        // After Cancel, running the pending transactions must leave no fragment tagged FlightNo.
        main.getSupportFragmentManager().executePendingTransactions();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("FlightNo"));
    }

    @Test
    public void alreadyAtTheAirportNeedsNoFlightNumber() throws Exception {
        openAtDowning();
        choose(dropoffList(), "London Heathrow Airport (LHR)");
        Dialog flight = dialogWith("Flight Details");
        // Already at airport followed by Done stores the fixed text "Already at airport." as
        // flightNo, with no number typed.
        click(flight, "Already at airport");
        click(flight, "Done");
        assertEquals("Already at airport.", home.flightNo);
    }

    @Test
    public void sideMenuOpensPaymentAndChangePassword() throws Exception {
        openAtDowning();
        // The view labelled Menu in the window opens the drawer.
        click(main.getWindow().getDecorView(), "Menu");
        android.support.v4.widget.DrawerLayout drawer = (android.support.v4.widget.DrawerLayout) main.findViewById(R.id.drawerLayout);
        // the drawer slides as it is drawn: the frame's scroll step is run here
        waitFor("the side menu", () -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(android.view.Gravity.START);
        });
        android.widget.ListView menu = (android.widget.ListView) main.findViewById(R.id.menuList);
        // Menu row 0 puts PaymentType in homeContainer with one back-stack entry; row 1 starts
        // ResetPassword, which next() returns.
        menu.performItemClick(null, 0, 0);
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.homeContainer) instanceof PaymentType);
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        menu.performItemClick(null, 1, 1);
        assertTrue(next("change password") instanceof ResetPassword);
    }

    /**
     * Builds a fresh activity, takes the HomeFragment from homeContainer, and polls until pickdone
     * is visible.
     */
    private void open() throws Exception {
        controller = Robolectric.buildActivity(MainActivityNew.class).setup();
        main = controller.get();
        home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.homeContainer);
        waitFor("the first pickup lookup", () -> home.pickdone.getVisibility() == View.VISIBLE);
    }

    /** Pans the map to the address, which the device's geocoder then finds there. */
    private void moveTo(Address found) {
        // The geocoder is primed before moveCamera so the address is already in place when the
        // camera move is handled.
        shadowOf(home.geocoder).setFromLocation(Arrays.asList(found));
        home.mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(found.getLatitude(), found.getLongitude())));
    }

    private void openAtDowning() throws Exception {
        open();
        moveTo(address(DOWNING, 51.5034, -0.1276));
        // waitFor polls until home.pickup equals the whole DOWNING line before the test goes on.
        waitFor("the pickup", () -> DOWNING.equals(home.pickup));
        TestSupport.settle();
    }

    /** Confirms the pickup and its door number; the drop-off list follows. */
    private AlertDialog dropoffList() {
        home.pickdone.performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // DoorNo is found by its tag. Save is pressed without typing a door number, and the latest
        // AlertDialog is returned as the drop-off list.
        DoorNo door = (DoorNo) main.getSupportFragmentManager().findFragmentByTag("DoorNo");
        door.getView().findViewById(R.id.btnSave).performClick();
        TestSupport.settle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Rows are matched on LocAndField.getField, so field must be the whole stored address, e.g.
     * "Home, 1 Acacia Avenue, London", not the split title. An AssertionError is thrown when no
     * row matches.
     */
    private static void choose(AlertDialog list, String field) {
        ListAdapter adapter = list.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (field.equals(((LocAndField) adapter.getItem(i)).getField())) {
                shadowOf(list).clickOnItem(i);
                TestSupport.settle();
                return;
            }
        }
        throw new AssertionError("no drop-off " + field);
    }

    /**
     * A null line leaves the Address with no address lines, which the no-address case in
     * pickupWithoutAddressOrOutsideTheUk uses.
     */
    private static Address address(String line, double lat, double lng) {
        Address address = new Address(Locale.UK);
        if (line != null) {
            address.setAddressLine(0, line);
        }
        address.setLatitude(lat);
        address.setLongitude(lng);
        return address;
    }

    /**
     * Inserts one row with bound values into the named table. lat and lon are bound as strings, so
     * values such as "x" are stored as given. table is joined into the SQL text, so it must be an
     * existing table: "favourite" or "station" here.
     */
    private static void row(String table, String address, String lat, String lon, String type) {
        new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
                "INSERT INTO " + table + " (address, lat, lon, addresstype) VALUES (?, ?, ?, ?)",
                new Object[]{address, lat, lon, type});
    }
}
