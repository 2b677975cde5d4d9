/*
 * Collects an account number, login and password, checks them with a remote VerifyAccount SOAP
 * call, and on success stores them as the account payment settings. onClick checks that no field
 * is empty and starts VerifyAccountTask. The task shows a progress dialog, calls the service off
 * the main thread, and in onPostExecute parses the reply and writes the settings through
 * SharedPrefrenceHelper. PaymentType reads those settings to decide whether account payment may be
 * chosen. The dialog stays open after a verification, and only the back image closes it.
 */
package base.miscactivities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import base.CommonVariables;
import base.miscutilities.SettingsModel;
import base.miscutilities.SharedPrefrenceHelper;

import com.eurosofttech.kingscars.R;
import com.support.parser.SoapHelper;

import java.io.IOException;

import org.ksoap2.serialization.PropertyInfo;
import org.xmlpull.v1.XmlPullParserException;

public class ManageAccount extends DialogFragment implements View.OnClickListener {

    private static final String METHOD_NAME = "VerifyAccount";
    /**
     * These strings are the stored payment type values, and ACCOUNT is also the first field that a
     * successful reply starts with.
     */
    public static final String CASH = "Cash";
    public static final String ACCOUNT = "Account";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.account_manage_activity, container, false);
        CommonVariables.setFont(getActivity(), v.findViewById(R.id.txtAccountNumber), CommonVariables.FontType.Bold);
        CommonVariables.setFont(getActivity(), v.findViewById(R.id.txtLoginId), CommonVariables.FontType.Bold);
        CommonVariables.setFont(getActivity(), v.findViewById(R.id.txtPassword), CommonVariables.FontType.Bold);

        v.findViewById(R.id.btnDone).setOnClickListener(this);
        v.findViewById(R.id.imgBack).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDone) {
            String accountNumber = ((TextView) getView().findViewById(R.id.txtAccountNumber)).getText().toString();
            String login = ((TextView) getView().findViewById(R.id.txtLoginId)).getText().toString();
            String password = ((TextView) getView().findViewById(R.id.txtPassword)).getText().toString();

            // Any empty field shows a message instead of calling the service, while input made
            // only of spaces passes this check.
            if (accountNumber.equals("") || login.equals("") || password.equals(""))
                Toast.makeText(getActivity(), "All fields are required", Toast.LENGTH_SHORT).show();
            else
                new VerifyAccountTask().execute(new String[][]{{accountNumber, login, password}});
        } else if (v.getId() == R.id.imgBack) {
            dismiss();
        }
    }

    private class VerifyAccountTask extends AsyncTask<String[], Void, String> {
        private ProgressDialog mProgressDialog;
        /**
         * Filled in doInBackground and read in onPostExecute, which AsyncTask runs afterwards, so
         * the saved credentials are the ones that were sent.
         */
        private String mPassword = "";
        private String mLogin = "";
        private String mAccount = "";
        // the verification outlives the fragment's screen (e.g. a rotation): it works on the app's context
        private Context mContext;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Read on the main thread before the background call, which passes this context to
            // SoapHelper and uses it again later for toasts and settings.
            mContext = getActivity().getApplicationContext();
            try {
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setTitle("Verifying Account");
                mProgressDialog.setMessage("Verifynig..");
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Success is a reply such as "Account,123", where the part after the first comma
            // becomes the account web ID. Any other non-empty reply is shown as the error text,
            // and a null or empty reply means the service could not be reached.
            if (result != null && !result.isEmpty() && result.startsWith(ACCOUNT + ",")) {
                String[] data = result.split(",");
                if (data != null) {
                    if (data[0].equals(ACCOUNT)) {
                        SharedPrefrenceHelper helper = new SharedPrefrenceHelper(mContext);
                        SettingsModel settingsModel = helper.getSettingModel();

                        // A bare "Account," splits to a single element, so nothing is saved and no
                        // message is shown.
                        if (data.length > 1) {
                            settingsModel.setAccountWebID(data[1]);
                            Toast.makeText(mContext, "Account Verified", Toast.LENGTH_SHORT).show();
                            settingsModel.setVerified(true);
                            settingsModel.setAccountNo(mAccount);
                            settingsModel.setLoginID(mLogin);
                            settingsModel.setPassword(mPassword);
                            settingsModel.setPaymentType(ACCOUNT);
                            helper.putSettingModel(settingsModel);
                        }
                    }
                }
            } else if (result != null && !result.isEmpty()) {
                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(mContext, "Unable to connect to service, Please check your internet connection", Toast.LENGTH_SHORT).show();

            if (mProgressDialog != null)
                mProgressDialog.dismiss();
        }

        @Override
        protected String doInBackground(String[]... params) {

            String[] data = params[0];
            String response = null;
            // Fewer than three values returns null, which onPostExecute reports as a connection
            // problem.
            if (data == null || data.length < 3)
                return response;
            mAccount = data[0];
            mLogin = data[1];
            mPassword = data[2];
            try {
                response = new SoapHelper
                        .Builder(2, mContext)
                        .setMethodName(METHOD_NAME, true)
                        .addProperty("defaultClientId", CommonVariables.localid, PropertyInfo.INTEGER_CLASS)
                        .addProperty("accountNumber", mAccount, PropertyInfo.STRING_CLASS)
                        .addProperty("loginId", mLogin, PropertyInfo.STRING_CLASS)
                        .addProperty("password", mPassword, PropertyInfo.STRING_CLASS)
                        .addProperty("hashKey", CommonVariables.localid + mAccount + mLogin + mPassword, PropertyInfo.STRING_CLASS)
                        .getResponse();
            } catch (IOException | XmlPullParserException e) {
                e.printStackTrace();
            }
            return response;
        }
    }
}
