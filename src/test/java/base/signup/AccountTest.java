/*
 * Exercises Login, ForgotPassword and ResetPassword by building each activity with Robolectric,
 * typing into its fields and clicking its button. Each test then checks the toast, the dialog, the
 * next started activity or the stored settings. login() and reset() are the shared drivers, and
 * both build a new activity on every call, so a test can submit several attempts in a row.
 * changePasswordIsStoredByTheDispatch ties the two together: a password changed through
 * ResetPassword is then used to log in.
 */
package base.signup;

import static base.TestSupport.click;
import static base.TestSupport.dialogWith;
import static base.TestSupport.next;
import static base.TestSupport.toast;
import static base.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.EditText;

import base.CommonVariables;
import base.TestSupport;
import base.mainactivities.MainActivityNew;
import base.miscutilities.SettingsModel;
import base.miscutilities.SharedPrefrenceHelper;

import com.eurosofttech.kingscars.R;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in, forgotten password, change password, against the dispatch stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startStandIns();
    }

    @Test
    public void loginStoresTheCustomerAndOpensTheMainScreen() throws Exception {
        // A successful login starts MainActivityNew. It writes the returned server id, name and
        // mobile into the settings model, and sets ISUSERLOGIN in the default preferences.
        Login login = login("sam@example.com", "secret1");
        assertTrue(next("the main screen") instanceof MainActivityNew);
        SettingsModel model = new SharedPrefrenceHelper(login).getSettingModel();
        assertEquals("5000", model.getUserServerID());
        assertEquals("Sam Rider", model.getName());
        assertEquals("07400100001", model.getMobile());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(login).getBoolean(CommonVariables.ISUSERLOGIN, false));
    }

    @Test
    public void loginErrorsAndForgotLink() throws Exception {
        // An empty password gets a toast. A wrong one gets the "Login Failed!" dialog, after which
        // the forgot link starts ForgotPassword.
        Login login = login("sam@example.com", "");
        assertEquals("Please enter email and password.", ShadowToast.getTextOfLatestToast());
        login = login("sam@example.com", "wrong");
        assertTrue(TestSupport.texts(dialogWith("Login Failed!").getWindow().getDecorView()).contains("Invalid email or password."));
        login.findViewById(R.id.txtForgot).performClick();
        assertTrue(next("forgot password") instanceof ForgotPassword);
    }

    @Test
    public void forgotPasswordSendsTheDetails() throws Exception {
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        ((EditText) forgot.findViewById(R.id.edEmail)).setText("sam");
        // A value that is not an email address is refused with a toast.
        forgot.findViewById(R.id.forgotBtn).performClick();
        assertEquals("Please Enter Email.", ShadowToast.getTextOfLatestToast());

        ((EditText) forgot.findViewById(R.id.edEmail)).setText("nobody@example.com");
        forgot.findViewById(R.id.forgotBtn).performClick();
        // An unknown email gets the "Unable to get details" dialog, which is dismissed with OK.
        click(dialogWith("Unable to get details"), "OK");

        ((EditText) forgot.findViewById(R.id.edEmail)).setText("sam@example.com");
        forgot.findViewById(R.id.forgotBtn).performClick();
        // For a known email, waitFor polls for the sent toast, and the email field must be empty
        // afterwards.
        waitFor("the toast", toast("Password details have been sent to sam@example.com."));
        assertEquals("", ((EditText) forgot.findViewById(R.id.edEmail)).getText().toString());
    }

    @Test
    public void changePasswordIsStoredByTheDispatch() throws Exception {
        // The user id and email are stored before reset() builds ResetPassword, so the change is
        // made for this user.
        SharedPrefrenceHelper helper = new SharedPrefrenceHelper(RuntimeEnvironment.getApplication());
        SettingsModel model = helper.getSettingModel();
        model.setUserServerID("5001");
        model.setEmail("pat@example.com");
        helper.putSettingModel(model);

        // A wrong current password is answered with a dialog. The right one gets Success, after
        // which the activity finishes and the new password is kept in the settings.
        ResetPassword reset = reset("wrong", "newpass2", "newpass2");
        click(dialogWith("Current password is incorrect."), "OK");

        reset = reset("secret2", "newpass2", "newpass2");
        click(dialogWith("Success"), "OK");
        assertTrue(reset.isFinishing());
        assertEquals("newpass2", helper.getSettingModel().getPassword());
        // The login that follows uses the new password and must still reach the main screen.
        login("pat@example.com", "newpass2");
        assertTrue(next("the main screen") instanceof MainActivityNew);
    }

    @Test
    public void changePasswordChecksTheFields() throws Exception {
        // Each field check is hit in turn: empty current password, empty new password, then new
        // and confirm not matching.
        reset("", "a", "a");
        assertEquals("Please Enter Your Current Password.", ShadowToast.getTextOfLatestToast());
        reset("old", "", "");
        assertEquals("Please Enter Your New Password.", ShadowToast.getTextOfLatestToast());
        reset("old", "a", "b");
        assertEquals("Password not matched!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds a fresh Login, fills email and password and taps Sign in. The activity is returned so
     * callers can reach its views, or use it as a context, after it has started the next screen.
     */
    private static Login login(String email, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.edEmail)).setText(email);
        ((EditText) login.findViewById(R.id.edPassword)).setText(password);
        login.findViewById(R.id.btnSignIn).performClick();
        return login;
    }

    /**
     * Builds a fresh ResetPassword and submits it. Its submit button shares the id forgotBtn with
     * ForgotPassword's.
     */
    private static ResetPassword reset(String old, String password, String confirm) {
        ResetPassword reset = Robolectric.buildActivity(ResetPassword.class).setup().get();
        ((EditText) reset.findViewById(R.id.edSetOldPassword)).setText(old);
        ((EditText) reset.findViewById(R.id.edSetPassword)).setText(password);
        ((EditText) reset.findViewById(R.id.edConfirmPassword)).setText(confirm);
        reset.findViewById(R.id.forgotBtn).performClick();
        return reset;
    }

}
