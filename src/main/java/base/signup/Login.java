/*
 * Signs a customer in against the dispatch web service. The sign-in button copies the typed email
 * and password into the Email and Password fields and, when both are non-empty, starts UserLogin.
 * UserLogin sends them through SoapHelper from doInBackground, then in onPostExecute either shows
 * the server's error message or saves the customer to SettingsModel and the default preferences
 * before opening MainActivityNew. The task reads those fields when it runs, so they carry the
 * values captured at the last click. The other two links only open ForgotPassword or Start.
 */
package base.signup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import base.CommonVariables;
import base.mainactivities.MainActivityNew;
import base.miscutilities.SettingsModel;
import base.miscutilities.SharedPrefrenceHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.eurosofttech.kingscars.R;
import com.support.parser.SoapHelper;
import com.tfb.fbtoast.FBToast;

import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class Login extends AppCompatActivity {

    EditText edEmail, edPassword;
    SweetAlertDialog mDialog;
    Context mContext = this;
    String Email, Password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        edEmail = findViewById(R.id.edEmail);
        edPassword = findViewById(R.id.edPassword);

        findViewById(R.id.btnSignIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is trimmed but the password is not, so a password's leading or
                // trailing spaces are sent as typed.
                Email = edEmail.getText().toString().trim();
                Password = edPassword.getText().toString();
                // The check runs after trimming, so an email of only spaces counts as empty and no
                // request is sent.
                if (Email.equals("") || Password.equals("")) {
                    Toast.makeText(mContext, "Please enter email and password.", Toast.LENGTH_SHORT).show();
                } else {
                    new UserLogin().execute();
                }
            }
        });
        findViewById(R.id.txtForgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, ForgotPassword.class));
                Animatoo.animateSlideLeft(mContext);
            }
        });
        findViewById(R.id.txtSignup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, Start.class));
                Animatoo.animateSlideLeft(mContext);
                // finish() drops Login from the back stack on this path only; after
                // ForgotPassword, Back returns here.
                finish();
            }
        });
    }

    /**
     * The String[] parameters are never read; the task takes its input from the outer Email and
     * Password fields.
     */
    public class UserLogin extends AsyncTask<String[], Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // If building or showing the dialog throws, the error is printed and the login
                // still runs with mDialog possibly null, which the check in onPostExecute allows
                // for.
                mDialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
                mDialog.setTitleText("Logging in");
                mDialog.setContentText("Please wait..");
                mDialog.setCancelable(false);
                mDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (mDialog != null) {
                mDialog.dismiss();
            }
            // A null result means doInBackground caught an exception (network error, SOAP fault or
            // non-200 status) or the reply had no result element.
            if (result == null || result.isEmpty()) {
                FBToast.errorToast(Login.this, "Check your internet connection and try again!", 0);
                return;
            }
            try {
                JSONObject jObject = new JSONObject(result);
                // A reply without HasError, or one that is not JSON, throws here and falls to the
                // catch below: the dialog is gone, nothing is shown, and the user stays on this
                // screen.
                if (jObject.getBoolean("HasError")) {
                    new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Login Failed!")
                            .setContentText(jObject.getString("Message"))
                            .setConfirmText("OK")
                            .showCancelButton(false)
                            .show();
                } else {
                    // Data is read as text and parsed again, so it can arrive as a nested object
                    // or as a string holding JSON.
                    JSONObject customer = new JSONObject(jObject.getString("Data"));
                    SharedPrefrenceHelper helper = new SharedPrefrenceHelper(mContext);
                    SettingsModel model = helper.getSettingModel();
                    // CustomerId is required, because getString throws when it is absent and
                    // nothing is saved. The other fields fall back to "", and the email falls back
                    // to the address the user typed.
                    model.setUserServerID(customer.getString("CustomerId"));
                    model.setName(customer.optString("UserName"));
                    model.setEmail(customer.optString("Email", Email));
                    model.setMobile(customer.optString("PhoneNo"));
                    model.setPassword(Password);
                    // The settings model is stored before the login flag, so the flag is never set
                    // while the customer details are unsaved.
                    helper.putSettingModel(model);

                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
                    editor.putString(CommonVariables.USerLogin, Email);
                    editor.putBoolean(CommonVariables.ISUSERLOGIN, true);
                    // commit() writes synchronously, so the login flag is stored before
                    // MainActivityNew starts.
                    editor.commit();
                    startActivity(new Intent(mContext, MainActivityNew.class));
                    Animatoo.animateSlideLeft(mContext);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String[]... params) {
            String deviceid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            String deviceinfo = "Android - " + Build.VERSION.RELEASE;
            // The JSON is assembled by hand with unquoted keys. Only the email and password go
            // through JSONObject.quote (for example a"b becomes "a\"b"). The device id and device
            // info are inserted as they are, and the key names are sent exactly as written.
            String jsonString = "{Email:" + JSONObject.quote(Email) + ","
                    + "Passwrd:" + JSONObject.quote(Password) + ","
                    + "UniqueId:\"" + deviceid + "\","
                    + "DeviceInfo:\"" + deviceinfo + "\"}";

            // Each addProperty becomes an escaped XML child of the LoginAppUser element, in this
            // order.
            SoapHelper.Builder builder = new SoapHelper.Builder(2, Login.this)
                    .setMethodName("LoginAppUser", true)
                    .addProperty("defaultClientId", CommonVariables.clientid, PropertyInfo.LONG_CLASS)
                    .addProperty("jsonString", jsonString, PropertyInfo.STRING_CLASS)
                    .addProperty("uniqueValue", CommonVariables.clientid + "4321orue", PropertyInfo.STRING_CLASS);
            try {
                // The reply is the text of the LoginAppUserResult element, which onPostExecute
                // parses as JSON.
                return builder.getResponse();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
