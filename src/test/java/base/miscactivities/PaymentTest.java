/*
 * Drives the PaymentType fragment inside a bare FragmentActivity and checks what it writes to the
 * settings model that SharedPrefrenceHelper stores. Each test adds a fresh PaymentType through
 * show(), which commits it to the back stack and flushes the transaction so its view exists before
 * any click. After each action the tests read back the stored payment type, verified flag and
 * account web id. The third test also reaches the ManageAccount fragment opened by the Manage
 * button and feeds it account details through account().
 */
package base.miscactivities;

import static base.TestSupport.click;
import static base.TestSupport.toast;
import static base.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import base.TestSupport;
import base.miscutilities.SettingsModel;
import base.miscutilities.SharedPrefrenceHelper;

import com.eurosofttech.kingscars.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Payment type and business account verification. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * Activity that hosts every fragment under test; setUp builds a new one for each test.
     */
    FragmentActivity host;
    /**
     * Reads and writes the same stored settings the fragments use, so a test can seed state before
     * show() and check it afterwards.
     */
    SharedPrefrenceHelper helper;

    @Before
    public void setUp() throws Exception {
        TestSupport.startStandIns();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        helper = new SharedPrefrenceHelper(host);
    }

    @Test
    public void cashIsChosenAndAccountNeedsVerifying() {
        PaymentType payment = show();
        // No verified account is stored yet, so tapping the account row gives the toast asserted
        // next.
        payment.getView().findViewById(R.id.layAccount).performClick();
        assertEquals("Please Manage Account First", ShadowToast.getTextOfLatestToast());
        payment.getView().findViewById(R.id.txtCash).performClick();
        // Idling the main looper lets the work posted by the cash click run. show() left one
        // back-stack entry, so a count of zero means that entry was popped after cash was saved.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cash", helper.getSettingModel().getPaymentType());
        assertEquals(0, host.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void verifiedAccountIsChosenAndCanBeCleared() {
        // A verified account stored as the payment type before show() makes the fragment open with
        // the account row selected, as asserted below.
        SettingsModel model = helper.getSettingModel();
        model.setVerified(true);
        model.setPaymentType(ManageAccount.ACCOUNT);
        helper.putSettingModel(model);
        PaymentType payment = show();
        assertTrue(payment.getView().findViewById(R.id.layAccount).isSelected());
        payment.getView().findViewById(R.id.btnClear).performClick();
        // Confirming with Yes resets the model: verification is dropped and the type falls back to
        // CASH. The view then selects cash and hides Clear.
        click(ShadowAlertDialog.getLatestDialog(), "Yes");
        assertFalse(helper.getSettingModel().isVerified());
        assertEquals(ManageAccount.CASH, helper.getSettingModel().getPaymentType());
        assertTrue(payment.getView().findViewById(R.id.txtCash).isSelected());
        assertEquals(View.GONE, payment.getView().findViewById(R.id.btnClear).getVisibility());
    }

    @Test
    public void businessAccountIsVerifiedThroughManage() throws Exception {
        PaymentType payment = show();
        payment.getView().findViewById(R.id.btnManage).performClick();
        // Flushing the transaction started by Manage makes the new fragment visible to
        // getFragments; the loop keeps the last ManageAccount it finds.
        host.getSupportFragmentManager().executePendingTransactions();
        ManageAccount manage = null;
        for (android.support.v4.app.Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ManageAccount) {
                manage = (ManageAccount) fragment;
            }
        }
        View view = manage.getView();
        // Done with all three fields still empty is refused with a toast.
        view.findViewById(R.id.btnDone).performClick();
        assertEquals("All fields are required", ShadowToast.getTextOfLatestToast());

        // With a wrong password, waitFor polls until the refusal toast appears, and the model must
        // still be unverified.
        account(view, "ACC100", "acme", "wrong");
        waitFor("the refusal", toast("Account details not recognised"));
        assertFalse(helper.getSettingModel().isVerified());

        // With the right details, the reply sets verified, stores web id 9001 and switches the
        // payment type to ACCOUNT.
        account(view, "ACC100", "acme", "acme123");
        waitFor("the verification", toast("Account Verified"));
        SettingsModel model = helper.getSettingModel();
        assertTrue(model.isVerified());
        assertEquals("9001", model.getAccountWebID());
        assertEquals(ManageAccount.ACCOUNT, model.getPaymentType());

        // the answer comes after the screen has gone (e.g. a rotation): it is still kept
        account(view, "ACC200", "globex", "globex123");
        // dismiss runs straight after Done, and the removal is flushed before polling. The stored
        // web id then changes from 9001 to 9002 only when the second account's reply has been
        // applied.
        manage.dismiss();
        host.getSupportFragmentManager().executePendingTransactions();
        waitFor("the second account", () -> "9002".equals(helper.getSettingModel().getAccountWebID()));
    }

    /**
     * Adds a new PaymentType over android.R.id.content with a back-stack entry, so a back-stack
     * count of one means it is still there. executePendingTransactions runs the commit at once, so
     * getView() is non-null on return.
     */
    private PaymentType show() {
        PaymentType payment = new PaymentType();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, payment).addToBackStack(null).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        return payment;
    }

    /**
     * Fills the three ManageAccount fields and taps Done. The view is the fragment's root view,
     * which the caller keeps using even after the fragment is dismissed.
     */
    private static void account(View view, String number, String login, String password) {
        ((EditText) view.findViewById(R.id.txtAccountNumber)).setText(number);
        ((EditText) view.findViewById(R.id.txtLoginId)).setText(login);
        ((EditText) view.findViewById(R.id.txtPassword)).setText(password);
        view.findViewById(R.id.btnDone).performClick();
    }
}
