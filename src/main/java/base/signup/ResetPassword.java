/*
 * Lets a signed-in user change their password. The button handler checks the three fields in
 * order, then runs UserChangePassword, which sends the old and new passwords with the stored
 * profile to the server on a background thread and reacts to the JSON reply. The progress dialog
 * is kept in the activity field mDialog so that onPreExecute can show it and onPostExecute can
 * dismiss it. On success the new password is written back into the saved SettingsModel, so later
 * reads of the settings see it.
 */
package base.signup;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import base.CommonVariables;
import base.miscutilities.SettingsModel;
import base.miscutilities.SharedPrefrenceHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.eurosofttech.kingscars.R;
import com.support.parser.SoapHelper;
import com.tfb.fbtoast.FBToast;

import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class ResetPassword extends AppCompatActivity {
    /**
     * Current, new and confirmation inputs. The background task reads edOldPass and edPass
     * directly when it builds the request, and reads edPass again when it saves on success.
     */
    EditText edPass,edOldPass,edConfirmPass;
    Button changeBtn;
    TextView loginBtn;
    /**
     * Created in onPreExecute and dismissed in onPostExecute. It stays null until the first
     * request runs, which is why onPostExecute checks for null before dismissing.
     */
    SweetAlertDialog mDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_reset_pass);

        edOldPass=findViewById(R.id.edSetOldPassword);
        edPass=findViewById(R.id.edSetPassword);
        edConfirmPass=findViewById(R.id.edConfirmPassword);

        ImageView img=findViewById(R.id.imgBack);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        changeBtn=findViewById(R.id.forgotBtn);
        changeBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure, so only one toast appears. An
                // empty current password is reported before an empty new one, and so on.
                if (edOldPass.getText().toString() != null && edOldPass.getText().toString().equals("")) {
                    Toast.makeText(ResetPassword.this, "Please Enter Your Current Password.", Toast.LENGTH_SHORT).show();

                }
                else if (edPass.getText().toString() != null && edPass.getText().toString().equals("")) {
                    Toast.makeText(ResetPassword.this, "Please Enter Your New Password.", Toast.LENGTH_SHORT).show();

                }
                else if (edConfirmPass.getText().toString() != null && edConfirmPass.getText().toString().equals("")) {
                    Toast.makeText(ResetPassword.this, "Please Confirm Your New Password.", Toast.LENGTH_SHORT).show();

                }
                else if (edConfirmPass.getText().toString() != null && !edConfirmPass.getText().toString().equals("") &&!edConfirmPass.getText().toString().equals(edPass.getText().toString())) {
                    Toast.makeText(ResetPassword.this, "Password not matched!", Toast.LENGTH_SHORT).show();

                }
                else
                {
                    // Each tap that passes the checks needs a new task instance, because an
                    // AsyncTask can be executed only once.
                    new UserChangePassword().execute();
                }
            }
        });

        loginBtn=findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens Login with a swipe animation and closes this screen, so Back does not
                // return to it.
                startActivity(new Intent(ResetPassword.this, Login.class));
                Animatoo.animateSwipeRight(ResetPassword.this);
                finish();
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing whenever the activity stops being visible means that leaving this screen by
        // any route, including opening Login, discards the typed passwords.
        finish();
    }

    /**
     * Runs the change request. The params are ignored and the inputs are read from the activity's
     * fields, so the task relies on this activity's views.
     */
    public class UserChangePassword extends AsyncTask<String[],Void,String>
    {
        /**
         * Server method name passed to SoapHelper.Builder.setMethodName in doInBackground.
         */
        String METHOD_NAME_Change="ChangePasswordAppUser";
        String deviceinfo = null;
        String Name = null;

        protected void onPreExecute() {

            super.onPreExecute();

            try {
                // The dialog is not cancelable, so the user cannot dismiss it while the request
                // runs, and onPostExecute is where it is dismissed. An exception while building or
                // showing it is only logged.
                mDialog = new SweetAlertDialog(ResetPassword.this, SweetAlertDialog.PROGRESS_TYPE);
                mDialog.setTitleText("Getting Details");
                mDialog.setContentText("Please wait..");
                mDialog.setCancelable(false);
                mDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (mDialog != null)
                mDialog.dismiss();


            // A null result means doInBackground caught an exception from getResponse, and that
            // case is reported as a connectivity problem.
            if (result != null) {
                try {
                    JSONObject resValues = new JSONObject(result);
                    // The reply is read as a JSON object with a boolean HasError. When it is true,
                    // the Message text is shown and the screen stays open for another try. If a
                    // key is missing, the getter throws into the outer catch and nothing is shown.
                    if (resValues.getBoolean("HasError")) {
                        new SweetAlertDialog(ResetPassword.this,SweetAlertDialog.ERROR_TYPE )
                                .setTitleText("Error!")
                                .setContentText(resValues.getString("Message"))
                                .setConfirmText("OK")
                                .showCancelButton(false)
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }

                                    @Override
                                    public void onClick(SweetAlertDialog sDialog, String text) {

                                    }
                                })
                                .show();
                    }
                    else {
                        // On success, Data holds the text shown to the user. The new password is
                        // saved to the settings before the dialog appears, using the same trimmed
                        // value that was sent.
                        String message= resValues.getString("Data");
                        if (message != null) {
                            try {
                                SharedPrefrenceHelper helper=new SharedPrefrenceHelper(ResetPassword.this);
                                SettingsModel model=helper.getSettingModel();
                                model.setPassword(edPass.getText().toString().trim());
                                helper.putSettingModel(model);
                                new SweetAlertDialog(ResetPassword.this, SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText("Success")
                                        .setContentText(message)
                                        .setConfirmText("OK")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {

                                                sDialog.dismiss();
                                                // Confirming the success dialog closes this screen.
                                                finish();
                                            }

                                            @Override
                                            public void onClick(SweetAlertDialog sDialog, String text) {

                                            }
                                        })
                                        .show();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                }
            } else {
                FBToast.errorToast(ResetPassword.this, "Check your internet connection and try again!", 0);
            }

        }
        protected String doInBackground(String[]... params)
        {
            SharedPrefrenceHelper helper = new SharedPrefrenceHelper(ResetPassword.this);
            SettingsModel model = helper.getSettingModel();
            deviceinfo = "Android - " + Build.VERSION.RELEASE;
            String androidId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // The payload is built by hand with unquoted keys, and every value goes through
            // JSONObject.quote, which wraps it in quotes and escapes characters such as quotes and
            // backslashes. String.valueOf turns a null field into the text null, so a missing
            // mobile is sent as "null" rather than left out. Only the two passwords are trimmed,
            // and Address, Telephone and SendSMS are always sent as empty strings.
            final String newString= "{PhoneNo:"+JSONObject.quote(String.valueOf(model.getMobile()))+","
                    + "UniqueId:"+JSONObject.quote(String.valueOf(androidId))+","
                    + "DeviceInfo:"+JSONObject.quote(String.valueOf(deviceinfo))+","
                    + "UserName:"+JSONObject.quote(String.valueOf(model.getName()))+","
                    + "Email:"+JSONObject.quote(String.valueOf(model.getEmail()))+","
                    + "Passwrd:"+JSONObject.quote(edOldPass.getText().toString().trim())+","
                    + "CustomerId:"+JSONObject.quote(String.valueOf(model.getUserServerID()))+","
                    + "NewPassword:"+JSONObject.quote(edPass.getText().toString().trim())+","
                    + "defaultClientId:" + JSONObject.quote(String.valueOf(CommonVariables.clientid)) +","
                    + "uniqueValue:" + JSONObject.quote(CommonVariables.clientid +"4321orue") +","
                    + "Address:\"\","
                    + "Telephone:\"\","
                    + "SendSMS:\"\"}";
            // The whole payload is sent as one string property named values, after
            // SoapHelper.Builder.encryptAndEncode. Any exception from getResponse is logged and
            // becomes a null result.
            SoapHelper.Builder builder = new SoapHelper.Builder(2, ResetPassword.this);
            builder.setMethodName(METHOD_NAME_Change, true);
            builder.addProperty("values",SoapHelper.Builder.encryptAndEncode(newString),PropertyInfo.STRING_CLASS );
            try {
                return builder.getResponse();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }
    }
}
