/*
 * Robolectric tests of the Splash launcher, run with the local dispatch and directions servers
 * started first. Each test starts Splash or one of its helpers, then waits through TestSupport for
 * the next activity or dialog. Together they cover the screens reached for a new user, a logged-in
 * customer, an unauthorized sign-up, a server error and an unreachable server, and what the
 * start-up sync stores.
 */
package base.mainactivities;

import static base.TestSupport.click;
import static base.TestSupport.dialogWith;
import static base.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import base.CommonVariables;
import base.TestSupport;
import base.databaseoperations.DatabaseHelper;
import base.databaseoperations.DatabaseOperations;
import base.databaseoperations.InitializeAppDb;
import base.miscutilities.SettingsModel;
import base.miscutilities.SharedPrefrenceHelper;
import base.signup.AuthorizeCode;
import base.signup.Login;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.DispatchServer;

/** The start-up sync from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    SharedPreferences sp;

    @Before
    public void setUp() throws Exception {
        TestSupport.startStandIns();
        // This is the same default preference store the app reads and writes through
        // PreferenceManager.
        sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void syncStoresTheDispatchSettingsAndOpensLogin() throws Exception {
        // With no login or authorization flags set, the sync is expected to end on Login.
        Robolectric.buildActivity(Splash.class).setup();
        Activity shown = next("the screen after the sync");
        assertTrue(shown instanceof Login);
        DatabaseOperations db = new DatabaseOperations(new DatabaseHelper(shown));
        // Names come back in the order the dispatch server's data lists them.
        assertEquals(Arrays.asList("Saloon", "Estate", "MPV"), Arrays.asList(db.getAllVehiclesNames()));
        assertEquals("standin-map-key", sp.getString("googlemapkey", ""));
        assertEquals("1,2", sp.getString("PaymentTypes", ""));
        assertEquals("127.0.0.1", CommonVariables.Clientip);
        assertEquals("51.5074", InitializeAppDb.LAT);
        assertTrue(sp.contains("DrvConnectHost"));
        // The image file is named after the vehicle in lower case, so Saloon is stored as
        // saloon.png.
        assertTrue(new File(shown.getFilesDir(), "saloon.png").exists());
        Cursor promo = new DatabaseHelper(shown).getReadableDatabase().rawQuery("SELECT code FROM promotion", null);
        assertTrue(promo.moveToFirst());
        assertEquals("WELCOME10", promo.getString(0));
        promo.close();
    }

    @Test
    public void vehicleWithoutAnImageIsSkipped() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Entries are name=url. "Estate=" has no URL and must not stop the Saloon download. The
        // download runs in the background, so the test waits for the file.
        new InitializeAppDb(host, true).downloadVehicleImages(new ArrayList<>(Arrays.asList(
                "Estate=", "Saloon=http://127.0.0.1:8095/images/Saloon.png?size=70x108")));
        TestSupport.waitFor("the saloon image", () -> new File(host.getFilesDir(), "saloon.png").exists());
    }

    @Test
    public void loggedInCustomerGoesToTheMainScreen() throws Exception {
        // Customer 5000 is one the dispatch server accepts, so the sync goes straight to the main
        // screen.
        loggedIn("5000");
        Robolectric.buildActivity(Splash.class).setup();
        assertTrue(next("the main screen") instanceof MainActivityNew);
    }

    @Test
    public void unauthorizedSignUpGoesBackToTheCode() throws Exception {
        // ISAuthorized "0" together with a stored mobile number sends the app to the code screen
        // with that number as the MobileNo extra.
        sp.edit().putString(CommonVariables.ISAuthorized, "0").commit();
        SharedPrefrenceHelper helper = new SharedPrefrenceHelper(RuntimeEnvironment.getApplication());
        SettingsModel model = helper.getSettingModel();
        model.setMobile("07700900555");
        helper.putSettingModel(model);
        Robolectric.buildActivity(Splash.class).setup();
        Activity shown = next("the code screen");
        assertTrue(shown instanceof AuthorizeCode);
        assertEquals("07700900555", shown.getIntent().getStringExtra("MobileNo"));
    }

    @Test
    public void serverErrorOffersRetryAndExit() throws Exception {
        // The dispatch server answers customer 999999 with "Customer not found".
        loggedIn("999999");
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Dialog first = dialogWith("Customer not found");
        click(first, "Retry");
        Dialog second = dialogWith("Customer not found");
        // Retry re-runs the sync, which shows a fresh dialog rather than the first one again.
        assertTrue(second != first);
        click(second, "Exit!");
        assertTrue(splash.isFinishing());
    }

    @Test
    public void noServerShowsTheConnectionError() throws Exception {
        // With the server down, the error dialog shows "Error : " followed by the exception text.
        // The server is started again in finally, because it is static and later tests in the same
        // JVM need it.
        DispatchServer.stop();
        try {
            Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
            Dialog error = dialogWith("Error");
            assertTrue(TestSupport.texts(error.getWindow().getDecorView()).contains("Error : "));
            click(error, "OK");
            assertTrue(splash.isFinishing());
        } finally {
            DispatchServer.start();
        }
    }

    /**
     * Sets the same two values Login stores on success: the login flag and the customer's server
     * id.
     */
    private void loggedIn(String customerId) {
        sp.edit().putBoolean(CommonVariables.ISUSERLOGIN, true).commit();
        SharedPrefrenceHelper helper = new SharedPrefrenceHelper(RuntimeEnvironment.getApplication());
        SettingsModel model = helper.getSettingModel();
        model.setUserServerID(customerId);
        helper.putSettingModel(model);
    }
}
