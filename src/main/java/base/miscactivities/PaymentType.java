/*
 * Lets the user choose cash or account payment, open account verification, or clear stored account
 * details, all kept in the SettingsModel from SharedPrefrenceHelper. onCreateView wires the four
 * controls, and InitializeUi marks the stored choice as selected. onClick reloads the settings on
 * every click, so each change is written over the latest stored model. Choosing a payment type
 * saves it and pops the back stack. Account payment is refused until ManageAccount has marked the
 * account verified.
 */
package base.miscactivities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import base.miscutilities.SettingsModel;
import base.miscutilities.SharedPrefrenceHelper;

import com.eurosofttech.kingscars.R;

public class PaymentType extends DialogFragment implements View.OnClickListener {


    public PaymentType() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_payment_type, container, false);
        v.findViewById(R.id.btnClear).setOnClickListener(this);
        v.findViewById(R.id.btnManage).setOnClickListener(this);
        v.findViewById(R.id.txtCash).setOnClickListener(this);
        v.findViewById(R.id.layAccount).setOnClickListener(this);
        if("ontime".equals("manorcar")){
            v.findViewById(R.id.layAccount).setVisibility(View.INVISIBLE);
        }
        InitializeUi(v);
        return v;
    }

    /**
     * Only "Cash" or "Account", ignoring letter case, change the selection, and a null or any
     * other value leaves both views as they are.
     */
    private void InitializeUi(View v) {
        SharedPrefrenceHelper clientPrefrence = new SharedPrefrenceHelper(getActivity());
        String type = clientPrefrence.getSettingModel().getPaymentType();
        if (type != null) {
            if (type.equalsIgnoreCase(ManageAccount.CASH)) {
                v.findViewById(R.id.txtCash).setSelected(true);
                v.findViewById(R.id.layAccount).setSelected(false);
            } else if (type.equalsIgnoreCase(ManageAccount.ACCOUNT)) {
                v.findViewById(R.id.txtCash).setSelected(false);
                v.findViewById(R.id.layAccount).setSelected(true);
            }
        }
    }

    @Override
    public void onClick(final View v) {
        // Loaded fresh on each click, so changes saved by ManageAccount in the meantime are seen
        // here.
        final SharedPrefrenceHelper helper = new SharedPrefrenceHelper(getActivity());
        final SettingsModel userSettings = helper.getSettingModel();
        if (v.getId() == R.id.btnClear) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("Confirm")
                    .setMessage("Are you sure you want to clear data?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clearing resets all credentials and falls back to cash, so account
                            // payment stays locked until a new verification.
                            userSettings.setVerified(false);
                            userSettings.setLoginID("");
                            userSettings.setAccountWebID("");
                            userSettings.setAccountNo("");
                            userSettings.setPassword("");
                            userSettings.setPaymentType(ManageAccount.CASH);
                            helper.putSettingModel(userSettings);

                            Toast.makeText(getActivity(), "Account details cleared.", Toast.LENGTH_SHORT).show();
                            // The clear button hides itself and shows the manage button, and then
                            // the selection is redrawn to show cash.
                            v.setVisibility(View.GONE);
                            getView().findViewById(R.id.btnManage).setVisibility(View.VISIBLE);
                            InitializeUi(getView());
                        }
                    })
                    .setNegativeButton("No", null)
                    .show();
        } else if (v.getId() == R.id.btnManage) {
            ManageAccount fragment = new ManageAccount();
            // ManageAccount opens on top of this dialog and saves the settings itself, and this
            // screen's selection is not redrawn when it closes.
            fragment.show(getFragmentManager(), null);
        } else if (v.getId() == R.id.txtCash) {
            userSettings.setPaymentType(ManageAccount.CASH);
            helper.putSettingModel(userSettings);
            // The choice is saved before the back stack is popped, so whatever runs after this
            // screen closes reads the new type.
            getFragmentManager().popBackStack();
        } else if (v.getId() == R.id.layAccount) {
            if (userSettings.isVerified()) {
                userSettings.setPaymentType(ManageAccount.ACCOUNT);
                helper.putSettingModel(userSettings);
                getFragmentManager().popBackStack();
            } else
                Toast.makeText(getActivity(), "Please Manage Account First", Toast.LENGTH_SHORT).show();
        }
    }

}
