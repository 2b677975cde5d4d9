/*
 * Walks the sign-up screens from Login through Start and CreatAccount to EnterMobile,
 * AuthorizeCode and Default_Payment, ending at MainActivityNew. fill() builds CreatAccount with
 * matching password fields, and enterMobile() starts EnterMobile with the extras the sign-up
 * passes. codeScreen() confirms a number to reach AuthorizeCode. Codes are read back through
 * DispatchServer.lastCodeFor so tests can type the right one, or pack it into an SMS through
 * smsPdu(). The default preferences in sp are seeded with options such as PaymentTypes before a
 * screen is built, and are read afterwards for the login and authorised flags.
 */
package base.signup;

import static base.TestSupport.click;
import static base.TestSupport.dialogWith;
import static base.TestSupport.next;
import static base.TestSupport.toast;
import static base.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import base.CommonVariables;
import base.TestSupport;
import base.databaseoperations.DatabaseHelper;
import base.databaseoperations.DatabaseOperations;
import base.mainactivities.MainActivityNew;
import base.miscutilities.SharedPrefrenceHelper;
import base.newui.Default_Payment;

import com.eurosofttech.kingscars.R;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import androidx.test.platform.app.InstrumentationRegistry;

import net.rimoto.intlphoneinput.IntlPhoneInput;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.DispatchServer;

/** Welcome screen, create account, mobile number, verification code, default payment. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * Default preferences of the application, shared by every screen built in a test.
     */
    SharedPreferences sp;

    @Before
    public void setUp() throws Exception {
        TestSupport.startStandIns();
        sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void welcomeScreenLeadsToCreateAccount() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // The sign-up link leads to Start, whose login button is INVISIBLE; its Sign up button
        // then leads to CreatAccount.
        login.findViewById(R.id.txtSignup).performClick();
        Start start = (Start) next("the welcome screen");
        assertEquals(View.INVISIBLE, start.findViewById(R.id.btnlogin).getVisibility());
        click(start.getWindow().getDecorView(), "Sign up");
        assertTrue(next("create account") instanceof CreatAccount);
    }

    @Test
    public void accountDetailsAreValidatedThenMobileIsAsked() throws Exception {
        // A name with embedded quotes must reach the settings model unchanged, while email and
        // password travel to EnterMobile as intent extras.
        CreatAccount create = fill("Ann \"Annie\" Lee", "ann.lee@example.com", "pw1");
        create.findViewById(R.id.bottomLyt).performClick();
        EnterMobile enter = (EnterMobile) next("enter mobile");
        assertEquals("ann.lee@example.com", enter.getIntent().getStringExtra("Email"));
        assertEquals("pw1", enter.getIntent().getStringExtra("Password"));
        assertEquals("Ann \"Annie\" Lee", new SharedPrefrenceHelper(enter).getSettingModel().getName());
    }

    @Test
    public void accountDetailsErrors() throws Exception {
        // Empty name and password with an incomplete email: the name and password errors show, and
        // the email error reads "Email Not Valid". The confirm error stays hidden because fill()
        // gave both password fields the same empty value.
        CreatAccount create = fill("", "ann@example", "");
        create.findViewById(R.id.bottomLyt).performClick();
        assertEquals(View.VISIBLE, create.findViewById(R.id.errName).getVisibility());
        assertEquals(View.INVISIBLE, create.findViewById(R.id.errCpass_).getVisibility());
        assertEquals(View.VISIBLE, create.findViewById(R.id.errpass__).getVisibility());
        assertEquals("Email Not Valid", ((TextView) create.findViewById(R.id.errEmail_)).getText().toString());

        create = fill("Kim Page", "kim@example.com", "pw3");
        ((EditText) create.findViewById(R.id.edConfirmPassword)).setText("pw4");
        // Only the confirm field differs this time, so its error becomes visible.
        create.findViewById(R.id.bottomLyt).performClick();
        assertEquals(View.VISIBLE, create.findViewById(R.id.errCpass_).getVisibility());

        create = fill("Sam Rider", "sam@example.com", "pw");
        create.findViewById(R.id.bottomLyt).performClick();
        // An email already registered gets a toast, and no next activity is started.
        waitFor("the toast", toast("Email already exists"));
        assertNull(shadowOf(create).getNextStartedActivity());
    }

    @Test
    public void emailVerificationModeSkipsTheServer() throws Exception {
        // With verificationCodeType "2", the email can be left empty and a mobile typed on
        // CreatAccount. That number reaches EnterMobile as the MobileNo extra.
        sp.edit().putString("verificationCodeType", "2").commit();
        CreatAccount create = fill("Bo Chan", "", "pw2");
        ((IntlPhoneInput) create.findViewById(R.id.my_phone_input)).getInputText().setText("07400123402");
        create.findViewById(R.id.bottomLyt).performClick();
        EnterMobile enter = (EnterMobile) next("enter email");
        assertEquals("07400123402", enter.getIntent().getStringExtra("MobileNo"));
    }

    @Test
    public void mobileNumberIsConfirmedAndTheCodeSent() throws Exception {
        // The ANDROID_ID written here must match what deviceOf reports for the number. The code is
        // four characters long, and ISAuthorized reads "0" at the code screen.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        AuthorizeCode code = codeScreen("07400123403", "cy@example.com");
        assertEquals("a1b2c3d4e5f60718", DispatchServer.deviceOf("07400123403"));
        assertEquals("07400123403", ((TextView) code.findViewById(R.id.tvmobileNo)).getText().toString());
        assertEquals(4, DispatchServer.lastCodeFor("07400123403").length());
        assertEquals("0", sp.getString(CommonVariables.ISAuthorized, ""));
    }

    @Test
    public void mobileNumberErrorsAndResend() throws Exception {
        EnterMobile enter = enterMobile("dee@example.com");
        // A four-digit number is refused with a toast before any dialog appears.
        phone(enter, "0123");
        enter.findViewById(R.id.btnok).performClick();
        assertEquals("Invalid mobile number", ShadowToast.getTextOfLatestToast());

        phone(enter, "07400100001");
        enter.findViewById(R.id.btnok).performClick();
        // A number that is already registered gets a toast after Yes in the Verification dialog.
        click(dialogWith("Verification"), "Yes");
        waitFor("the toast", toast("This mobile number is already registered."));

        // Resend asks the verification socket for a new code for the number last confirmed
        enter.findViewById(R.id.btnresend).performClick();
        waitFor("the toast", toast("Code sent successfully"));
        assertEquals(4, DispatchServer.lastCodeFor("07400100001").length());

        // the sign-up ends while the screen is paused: its progress still closes
        phone(enter, "07400123411");
        enter.findViewById(R.id.btnok).performClick();
        TestSupport.find(dialogWith("Verification").getWindow().getDecorView(), "Yes").performClick();
        // The dialog showing right after Yes is kept so its state can be checked once the code
        // screen has started.
        Dialog progress = ShadowDialog.getLatestDialog();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(enter);
        assertTrue(next("the code screen") instanceof AuthorizeCode);
        assertFalse(progress.isShowing());
    }

    @Test
    public void rightCodeSavesTheAccountAndAsksForThePayment() throws Exception {
        // PaymentTypes is seeded before the code screen. With the right code, that screen leads on
        // to Default_Payment.
        sp.edit().putString("PaymentTypes", "1,2").commit();
        AuthorizeCode code = codeScreen("07400123405", "eve@example.com");
        ((EditText) code.findViewById(R.id.squareField)).setText(DispatchServer.lastCodeFor("07400123405"));
        code.findViewById(R.id.btnok).performClick();
        Activity payment = next("default payment");
        assertTrue(payment instanceof Default_Payment);
        assertTrue(sp.getBoolean(CommonVariables.ISUSERLOGIN, false));
        assertEquals("07400123405", new DatabaseOperations(new DatabaseHelper(code)).getUsers().get(0).getMobile());
        assertTrue(new SharedPrefrenceHelper(code).getSettingModel().getUserServerID().matches("\\d+"));

        // the type chosen here is shown as selected by the side menu's Payment
        ((ListView) payment.findViewById(R.id.paymentList)).performItemClick(null, 1, 1);
        // Side-menu row 0 opens PaymentType in homeContainer, whose view is read once the pending
        // transactions have run.
        MainActivityNew main = (MainActivityNew) next("the main screen");
        ((ListView) main.findViewById(R.id.menuList)).performItemClick(null, 0, 0);
        main.getSupportFragmentManager().executePendingTransactions();
        View shown = main.getSupportFragmentManager().findFragmentById(R.id.homeContainer).getView();
        assertTrue(shown.findViewById(R.id.layAccount).isSelected());
        assertFalse(shown.findViewById(R.id.txtCash).isSelected());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        AuthorizeCode code = codeScreen("07400123406", "fay@example.com");
        String right = DispatchServer.lastCodeFor("07400123406");
        ((EditText) code.findViewById(R.id.squareField)).setText(right.equals("1111") ? "2222" : "1111");
        code.findViewById(R.id.btnok).performClick();
        // A wrong code gives the Invalid Code dialog, then a toast after OK, and the screen stays
        // open.
        click(dialogWith("Invalid Code!"), "OK");
        assertEquals("Please Resend Verification Code", ShadowToast.getTextOfLatestToast());
        assertFalse(code.isFinishing());
    }

    @Test
    public void codeFromAnIncomingSmsIsVerified() throws Exception {
        sp.edit().putString("PaymentTypes", "2").commit();
        AuthorizeCode code = codeScreen("07400123407", "gus@example.com");
        // The code screen asks for READ_SMS when it starts. The grant and its result callback are
        // then delivered by hand.
        assertEquals(Manifest.permission.READ_SMS, shadowOf(code).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        code.onRequestPermissionsResult(8963, new String[]{Manifest.permission.READ_SMS}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The code follows "Your code is " in the SMS body. It is sent as a raw PDU in an
        // SMS_RECEIVED broadcast with format 3gpp. The screen must reach the main screen with
        // payment type "account" stored.
        byte[] pdu = smsPdu("447400000000", "Your code is " + DispatchServer.lastCodeFor("07400123407"));
        code.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu}).putExtra("format", "3gpp"));
        assertTrue(next("the main screen") instanceof MainActivityNew);
        assertEquals("account", new SharedPrefrenceHelper(code).getSettingModel().getPaymentType());
    }

    @Test
    public void resendAfterTheTimerCanReenterTheNumber() throws Exception {
        AuthorizeCode code = codeScreen("07400123408", "hal@example.com");
        // Resend is hidden at first and can be clicked after 61 seconds of main-looper time.
        assertEquals(View.GONE, code.findViewById(R.id.btnresend).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        code.findViewById(R.id.btnresend).performClick();
        // Re-enter opens a second dialog whose first edit text takes the new number. Send Code
        // then shows that number on the code screen.
        click(dialogWith("Is this your correct mobile number?"), "Re-enter Mobile No");
        Dialog input = dialogWith("Enter Mobile Number");
        TestSupport.editTexts(input.getWindow().getDecorView()).get(0).setText("07400123409");
        click(input, "Send Code");
        assertEquals("07400123409", ((TextView) code.findViewById(R.id.tvmobileNo)).getText().toString());
    }

    @Test
    public void defaultPaymentOffersTheEnabledTypes() throws Exception {
        // With PaymentTypes "1,3" the list has two entries, the second "Credit Card". Picking it
        // stores "credit card" in lower case and opens the main screen.
        sp.edit().putString("PaymentTypes", "1,3").commit();
        Default_Payment payment = Robolectric.buildActivity(Default_Payment.class).setup().get();
        ListView list = payment.findViewById(R.id.paymentList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Credit Card", list.getAdapter().getItem(1));
        list.performItemClick(null, 1, 1);
        assertEquals("credit card", new SharedPrefrenceHelper(payment).getSettingModel().getPaymentType());
        assertTrue(next("the main screen") instanceof MainActivityNew);
    }

    @Test
    public void backFromTheCodeGoesToLogin() throws Exception {
        AuthorizeCode code = codeScreen("07400123410", "ida@example.com");
        // Back leads to Login and leaves ISAuthorized as an empty string; the default "x" tells an
        // empty value apart from a missing one.
        click(code.getWindow().getDecorView(), "Back");
        assertTrue(next("login") instanceof Login);
        assertEquals("", sp.getString(CommonVariables.ISAuthorized, "x"));
    }

    /**
     * Builds a fresh CreatAccount and types the password into both password fields, so they match
     * unless a test overwrites one.
     */
    private CreatAccount fill(String name, String email, String password) {
        CreatAccount create = Robolectric.buildActivity(CreatAccount.class).setup().get();
        ((EditText) create.findViewById(R.id.edFullName)).setText(name);
        ((EditText) create.findViewById(R.id.edEmail)).setText(email);
        ((EditText) create.findViewById(R.id.edSetPassword)).setText(password);
        ((EditText) create.findViewById(R.id.edConfirmPassword)).setText(password);
        return create;
    }

    private EnterMobile enterMobile(String email) {
        // Starts EnterMobile with name, email and password extras and empty MobileNo and ip
        // extras; the number itself is typed later with phone().
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterMobile.class)
                .putExtra("Name", "Test \"TR\" Rider").putExtra("Email", email).putExtra("Password", "pw")
                .putExtra("MobileNo", "").putExtra("ip", "");
        return Robolectric.buildActivity(EnterMobile.class, intent).setup().get();
    }

    /**
     * Types the number into the inner edit text of the IntlPhoneInput widget.
     */
    private static void phone(Activity activity, String number) {
        ((IntlPhoneInput) activity.findViewById(R.id.my_phone_input)).getInputText().setText(number);
    }

    /** Drives EnterMobile to the code screen, as the sign-up does. */
    private AuthorizeCode codeScreen(String mobile, String email) throws Exception {
        EnterMobile enter = enterMobile(email);
        phone(enter, mobile);
        enter.findViewById(R.id.btnok).performClick();
        // Yes in the Verification dialog sends the number, and the AuthorizeCode that starts is
        // returned.
        click(dialogWith("Verification"), "Yes");
        return (AuthorizeCode) next("the code screen");
    }


    /** A GSM SMS-DELIVER PDU (7-bit text), as a phone's radio hands it over. */
    private static byte[] smsPdu(String from, String body) {
        // Bytes are written in field order. The sender length written first is the count of
        // digits, not of bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);
        out.write(0x04);
        out.write(from.length());
        out.write(0x91);
        // Digits go two per byte with the second digit in the high nibble: "447400000000" gives
        // 0x44, 0x47, then four 0x00. An odd digit count puts 0xF in the last high nibble.
        for (int i = 0; i < from.length(); i += 2) {
            int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
            out.write((high << 4) | (from.charAt(i) - '0'));
        }
        out.write(0x00);
        out.write(0x00);
        // Seven repeated 0x21 bytes come before the text length.
        for (int i = 0; i < 7; i++) {
            out.write(0x21);
        }
        // The length written is the number of characters, not the number of packed bytes that
        // follow.
        out.write(body.length());
        // Each character is packed as 7 bits from the low end upward, and a byte is written
        // whenever eight bits have gathered. For "Yo", 0x59 then 0x6F make value 0x37D9; 0xD9 is
        // written at once, and the 6 leftover bits, 0x37, are written at the end.
        int bits = 0;
        int value = 0;
        for (char c : body.toCharArray()) {
            // The mask keeps only the low 7 bits, so any character above 0x7F loses its top bits.
            value |= (c & 0x7F) << bits;
            bits += 7;
            while (bits >= 8) {
                out.write(value & 0xFF);
                value >>>= 8;
                bits -= 8;
            }
        }
        // Fewer than eight leftover bits are written as one last byte, with its upper bits zero.
        if (bits > 0) {
            out.write(value & 0xFF);
        }
        return out.toByteArray();
    }
}
