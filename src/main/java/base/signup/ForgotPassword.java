/*
 * Lets a user request a password reset by email through the ForgetPasswordAppUser SOAP call. The
 * button checks only that the text contains "@". UserForgetPassword then reads the email on the UI
 * thread and sends a request in which every field but Email is empty. The server's Data appears as
 * a success toast, or its Message in an error dialog. The login link returns to Login, and onStop
 * finishes the activity.
 */
package base.signup;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import base.CommonVariables;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.eurosofttech.kingscars.R;
import com.support.parser.SoapHelper;
import com.tfb.fbtoast.FBToast;

import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class ForgotPassword extends AppCompatActivity {

    Button forgotBtn;
    TextView loginBtn;
    EditText edEmail;
    /**
     * Progress dialog created for each request in onPreExecute and dismissed in onPostExecute; a
     * new request replaces the reference.
     */
    SweetAlertDialog mDialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_forgot_pass);

        edEmail = findViewById(R.id.edEmail);

        forgotBtn = findViewById(R.id.forgotBtn);
        forgotBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toString never returns null, so the real check is the "@": "a@b" passes, while
                // "ab" shows the toast. Each tap starts a new task.
                if(edEmail.getText().toString() != null && edEmail.getText().toString().contains("@")) {
                    (new UserForgetPassword()).execute();
                }
                else
                    Toast.makeText(ForgotPassword.this,"Please Enter Email.",Toast.LENGTH_SHORT).show();
            }
        });

        loginBtn = findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back to Login with a swipe animation and finishes so this screen is not
                // kept.
                startActivity(new Intent(ForgotPassword.this,Login.class));
                Animatoo.animateSwipeRight(ForgotPassword.this);
                finish();
            }
        });

    }

    /**
     * Email is captured in onPreExecute on the UI thread, so doInBackground never reads the
     * EditText.
     */
    public class UserForgetPassword extends AsyncTask<String[], Void, String>
    {
        String METHOD_NAME_Forget = "ForgetPasswordAppUser";
        String deviceinfo = null, Email = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                Email = edEmail.getText().toString().trim();
                mDialog = new SweetAlertDialog(ForgotPassword.this,SweetAlertDialog.PROGRESS_TYPE);
                mDialog.setTitleText("Getting Details");
                mDialog.setContentText("Please wait..");
                mDialog.setCancelable(false);
                mDialog.show();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // null means the SOAP call threw; otherwise the reply is JSON with HasError,
                // Message and Data.
                if (result != null) {
                    JSONObject jObject = new JSONObject(result);
                    if (jObject.getBoolean("HasError")) {
                        new SweetAlertDialog(ForgotPassword.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Unable to get details")
                                .setContentText(jObject.getString("Message"))
                                .setConfirmText("OK")
                                .showCancelButton(false)
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }

                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog, String s) {
                                    }
                                })
                                .show();
                    } else {
                        // On success the field is cleared and the server's Data text is shown as
                        // it is.
                        String Data = jObject.getString("Data");
                        if (Data != null) {
                            try {
                                edEmail.setText("");
                                FBToast.successToast(ForgotPassword.this, Data, 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                         } else {
                             String msg = Data.split(">>")[1];
                             FBToast.errorToast(ForgotPassword.this, msg, 0);
                        }
                    }
                } else {
                    FBToast.errorToast(ForgotPassword.this, "Check your internet connection and try again!", 0);
                }
            }catch (Exception e){}

            // Runs even if parsing threw, since the catch above swallows errors, so the progress
            // dialog is always dismissed once it exists.
            if(mDialog!=null) {
                mDialog.dismiss();
            }
        }

        @Override
        protected String doInBackground(String[]... params) {
            deviceinfo = "Android - " + Build.VERSION.RELEASE;

            // Only Email carries a value, escaped by JSONObject.quote; the other keys are sent as
            // empty strings, so the body has the same shape as the signup request.
            String jsonString = "{PhoneNo:\"" + "" + "\"" + ","
                    + "UniqueId:\"" + "" + "\""+ ","
                    + "DeviceInfo:\"" + "" + "\""+ ","
                    + "UserName:\"" + "" + "\""+ ","
                    + "Email:" + JSONObject.quote(Email) + ","
                    + "Passwrd:\"" + "" + "\""+ ","
                    + "Address:\"" + "" + "\""+ ","
                    + "Telephone:\"" + "" + "\""+ ","
                    + "SendSMS:\"" + "" + "\"}";


            // Same client id and uniqueValue as the signup call, but the method is
            // ForgetPasswordAppUser.
            SoapHelper.Builder builder = new SoapHelper.Builder(2, ForgotPassword.this)
                    .setMethodName(METHOD_NAME_Forget,true)
                    .addProperty("defaultClientId", CommonVariables.clientid, PropertyInfo.LONG_CLASS)
                    .addProperty("jsonString",jsonString,PropertyInfo.STRING_CLASS)
                    .addProperty("uniqueValue", CommonVariables.clientid + "4321orue", PropertyInfo.STRING_CLASS);

            try {
                return  builder.getResponse();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means that leaving the app closes this screen, so it is not restored
        // on return.
        finish();
    }
}
