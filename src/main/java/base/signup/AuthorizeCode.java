/*
 * Drives the sign-up verification screen: it shows where a code was sent, takes the code typed
 * into the pin field or read from an incoming SMS, and sends it with the sign-up details in a SOAP
 * call through SignUp_AuthCode. Background work reports back only by posting numbered messages to
 * the shared handle, whose handleMessage runs on the UI thread. Code 4 means success: it stores
 * the account locally, marks the user as logged in and authorized in default SharedPreferences,
 * and picks the next screen from the stored payment types. A 60-second CountDownTimer keeps the
 * resend button hidden, and resending goes through Resend_AuthCode. Every path that ends a request
 * posts a code that dismisses pdLoading.
 */
package base.signup;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.CommonVariables;
import base.databaseoperations.DatabaseHelper;
import base.databaseoperations.DatabaseOperations;
import base.mainactivities.MainActivityNew;
import base.miscutilities.Config;
import base.miscutilities.SettingsModel;
import base.miscutilities.SharedPrefrenceHelper;
import base.miscutilities.SmsBroadcastReceiver;
import base.newui.Default_Payment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.eurosofttech.kingscars.R;
import com.poovam.pinedittextfield.SquarePinField;
import com.support.parser.SoapHelper;
import com.tfb.fbtoast.FBToast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Implements SmsBroadcastReceiver.Listener so that a registered receiver can pass the text of an
 * incoming SMS to onTextReceived.
 */
public class AuthorizeCode extends Activity implements SmsBroadcastReceiver.Listener {
    String Email;
    String MobileNo;
    String FullName;
    String Password;
    String ConfirmPassword;
    /**
     * Set from the trimmed pin field when OK is pressed, or from a whole SMS body in
     * onTextReceived. SignUp_AuthCode reads it later on a background thread.
     */
    String ValidationCode;
    TextView tvtxtNo,tvtxt;
    EditText input;
    SquarePinField inputPin;
    /**
     * Copied from CommonVariables.Clientip in onCreate. It is the host that requestappverification
     * connects to, and it is also stored with the local account on success.
     */
    String varificationip;
    Button yes;
    /**
     * Filled lazily from Settings.Secure.ANDROID_ID by whichever request needs it first, and
     * reused after that.
     */
    String deviceid;
    String deviceinfo;
    /**
     * Created once in onCreate and shown while a code is validated. Every handler branch dismisses
     * it, so a request's outcome is what closes it.
     */
    SweetAlertDialog pdLoading;
    BufferedReader socketReadStream = null;
    Button btnRes,btnRes1,btnRes2;
    private TextView tvtitletxt;
    private boolean isEmailVerification = false;
    private CountDownTimer countDownTimer;
    private SharedPreferences sp;
    LinearLayout resendLyt;
    private Button btnRes3;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the activity, which is the main thread. Messages from worker threads can therefore
     * touch views here. Message codes: 1 connection failure, 2 null response, 3 code rejected, 4
     * success, 13 code resent, 14 resend failed.
     */
    Handler handle = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                try {
                    pdLoading.dismiss();
                    Toast.makeText(getApplicationContext(), "Connection Failed, Please check fields or internet connection", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if(msg.what == 2)
            {
                try {
                    pdLoading.dismiss();
                    Toast.makeText(getApplicationContext(), "Try Again", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (msg.what == 4) {
                try {
                    // Unlike the other branches, this one checks pdLoading for null before
                    // dismissing it.
                    if(pdLoading!= null)
                        pdLoading.dismiss();
                    DatabaseHelper openHelper = new DatabaseHelper(getApplicationContext());
                    DatabaseOperations myDB = new DatabaseOperations(openHelper);
                    // Stores the account in the local database with the details received through
                    // the intent and the code that was just accepted.
                    myDB.INSERTAccount(FullName, "1", ValidationCode, varificationip, Email,
                            MobileNo,Password);

                    // Marks the user as logged in and authorized. goBack later clears ISAuthorized
                    // back to an empty string.
                    sp = PreferenceManager.getDefaultSharedPreferences(AuthorizeCode.this);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("Userlogin", Email);
                    editor.putBoolean("IsUserlogin", true);
                    editor.putString("ISAuthorized", "1");
                    // commit writes synchronously, so the flags are saved before the next activity
                    // starts and this one finishes.
                    editor.commit();

                    SharedPrefrenceHelper helper = new SharedPrefrenceHelper(AuthorizeCode.this);
                    SettingsModel settingModel = helper.getSettingModel();
                    // PaymentTypes is read as a comma-separated list, defaulting to Config.CASH.
                    // For example, two comma-separated values split into 2 parts and open
                    // Default_Payment. A single value is mapped to a readable name and opens
                    // MainActivityNew.
                    String paymenttype = sp.getString("PaymentTypes", Config.CASH);
                    // Several payment types available: let the user choose a default one
                    if (!paymenttype.equals(Config.CASH) && paymenttype.split(",").length != 1) {
                        startActivity(new Intent(AuthorizeCode.this, Default_Payment.class));
                    } else {
                        // A single value that matches none of the four constants leaves the
                        // model's payment type as it was.
                        if (paymenttype.equals(Config.CASH)) {
                            settingModel.setPaymentType("cash");
                        } else if (paymenttype.equals(Config.CARD)) {
                            settingModel.setPaymentType("credit card");
                        } else if (paymenttype.equals(Config.CARDCAR)) {
                            settingModel.setPaymentType("card in car");
                        } else if (paymenttype.equals(Config.ACCOUNT)) {
                            settingModel.setPaymentType("account");
                        }
                        startActivity(new Intent(AuthorizeCode.this, MainActivityNew.class));
                    }

                    // Data of the form "true=<id>" carries the server user id, and the prefix test
                    // ignores case. For example, "TRUE=42" split on "=" gives "42" at index 1,
                    // which is saved as the user server id.
                    if (msg.obj != null && msg.obj.toString().toLowerCase().startsWith("true=")) {
                        try {
                            String userID = msg.obj.toString().split("=")[1];
                            settingModel.setMobile(MobileNo);
                            // Gives the model a cash default when the type is still null, so a
                            // saved model has a payment type in this branch.
                            if (settingModel.getPaymentType() == null)
                                settingModel.setPaymentType("cash");
                            settingModel.setUserServerID(userID);
                            helper.putSettingModel(settingModel);
                        } catch (Exception e) {}
                    }
                    else {
                        // A plain "true" result has no id, so only the mobile number is written to
                        // the saved model.
                        settingModel.setMobile(MobileNo);
                        helper.putSettingModel(settingModel);
                    }
                    // Runs after startActivity, so the slide animation applies to the switch to
                    // the next screen before this activity finishes.
                    Animatoo.animateSlideLeft(AuthorizeCode.this);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (msg.what == 3) {
                try {
                    pdLoading.dismiss();
                    Toast.makeText(getApplicationContext(), "Please Resend Verification Code", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (msg.what == 13) {
                try {
                    pdLoading.dismiss();
                    FBToast.infoToast(getApplicationContext(), "Code sent successfully", 1);
                    // A successful resend restarts the 60-second countdown, which hides the resend
                    // button again.
                    startTimer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (msg.what == 14) {
                try {
                    pdLoading.dismiss();
                    FBToast.errorToast(getApplicationContext(), "please try again", 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private SmsBroadcastReceiver smsBroadcastReceiver;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final static int SMS_PERMISSION_CODE = 8963;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorize_code);
        Intent intent = getIntent();
        inputPin = findViewById(R.id.squareField);
        try {
            // Email, Password, Name and MobileNo come from the starting intent. A missing extra
            // leaves the field null.
            Email = intent.getStringExtra("Email");
            Password = intent.getStringExtra("Password");
            tvtitletxt = findViewById(R.id.txtTitle);
            FullName = intent.getStringExtra("Name");
            MobileNo = intent.getStringExtra("MobileNo");
            varificationip = CommonVariables.Clientip;
            sp = PreferenceManager.getDefaultSharedPreferences(AuthorizeCode.this);
            // verificationCodeType defaults to "1", which means SMS verification. Any other stored
            // value switches the screen to email verification.
            String type = sp.getString("verificationCodeType", "1");
            if (type.equals("1")){
                isEmailVerification = false;
                tvtitletxt.setText("Verify Mobile Number");
            }else {
                tvtitletxt.setText("Verify Email Address");
                isEmailVerification = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        yes = findViewById(R.id.btnok);
        pdLoading = new SweetAlertDialog(AuthorizeCode.this, SweetAlertDialog.PROGRESS_TYPE);
        input = findViewById(R.id.userInput);
        tvtxt = findViewById(R.id.tvmobile);
        tvtxtNo = findViewById(R.id.tvmobileNo);
        // Puts the cursor at the end of any existing text in the plain input field.
        input.setSelection(input.getText().toString().length());
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        btnRes = findViewById(R.id.btnresend);
        btnRes1 = findViewById(R.id.btnresendtxt);
        btnRes2 = findViewById(R.id.btnresend2);
        btnRes3 = findViewById(R.id.btnresend3);
        resendLyt = findViewById(R.id.resendLyt);

        // Starts the countdown immediately, so the resend option appears only after 60 seconds.
        startTimer();
        // SMS permission is requested only for mobile verification, because only then can the code
        // arrive by SMS and be read automatically.
        if (!isEmailVerification) {
            requestReadAndSendSmsPermission();
        }

        btnRes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResendDialogue();
            }
        });

        if (isEmailVerification){
            tvtxt.setText("We have sent you a verification code on your email address ");
            tvtxtNo.setText(Email);
        }else {
            tvtxt.setText("We have sent you a verification code on your number ");
            tvtxtNo.setText(MobileNo);
        }


        yes.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Trimmed, so stray spaces in the pin field are not sent as part of the code. The
                // loading dialog is shown before the request starts so that the request's outcome
                // can close it.
                ValidationCode = inputPin.getText().toString().trim();
                if(ValidationCode.length() < 5) {
                    pdLoading.setTitleText("Validating Code....");
                    pdLoading.show();
                     verificationafterregistration();
                }
                else
                    Toast.makeText(getApplicationContext(), "Re-enter Code", Toast.LENGTH_LONG).show();

            }
        });

    }

    /**
     * Checks the READ_SMS grant at runtime, as the permission callback does again before
     * registering the receiver.
     */
    public boolean isSmsPermissionGranted() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Requests a new code over a raw socket instead of SOAP. It sends one line and reads one line
     * in reply, where "true" posts 13 and anything else posts 14. Any exception, including a
     * connection failure or a timeout, posts 1.
     */
    public void requestappverification()
    {
        if (deviceid == null || deviceid.equals(""))
        {
            deviceid = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        deviceinfo="Android - " + android.os.Build.VERSION.RELEASE;
        Thread thread = new Thread()
        {
            @Override
            public void run() {
                try {

                    // Ask the verification server on port 1101 to send a new code
                    Socket socket = new Socket();
                    // Gives up connecting after 5 seconds. The 20-second read timeout set next
                    // limits how long readLine can block.
                    socket.connect(new InetSocketAddress(varificationip, CommonVariables.REDIRECTED_SERVERPORT), 5000);
                    socket.setSoTimeout(20000);
                    // Fields are joined with "=", for example "request app verification
                    // code=<mobile>=<device id>=Android - <release>".
                    String datatobesend = "request app verification code="+MobileNo+"="+deviceid+"="+deviceinfo;
                    DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                    out.write(datatobesend.getBytes());
                    socketReadStream = new BufferedReader(
                            new InputStreamReader(
                                    socket.getInputStream()));
                    // If the server closes without sending a line, the exception that follows
                    // lands in the catch and posts 1.
                    String ch = socketReadStream.readLine();
                    Log.i("socket result", ch);
                    if(!ch.equals("true"))
                    {
                        out.close();
                        socket.close();
                        android.os.Message msg = new android.os.Message();
                        msg.what = 14;
                        handle.sendMessage(msg);
                    }
                    else {

                        out.close();
                        socket.close();
                        android.os.Message msg = new android.os.Message();
                        msg.what = 13;
                        handle.sendMessage(msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    android.os.Message msg = new android.os.Message();
                    msg.what = 1;
                    handle.sendMessage(msg);
                }
            }
        };
        thread.start();

    }

    @Override
    public void onTextReceived(String message) {
        // Takes the whole SMS body as the code and submits it at once, without the OK button or
        // the length check.
        ValidationCode = message;
        new SignUp_AuthCode().execute();
    }

    /**
     * Fills deviceid and deviceinfo, then starts SignUp_AuthCode from a new thread. Errors thrown
     * while starting it post 1.
     */
    public void verificationafterregistration()
    {
        try {
            if (deviceid == null || deviceid.equals("")) {
                deviceid = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            deviceinfo = "Android - " + android.os.Build.VERSION.RELEASE;
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        new SignUp_AuthCode().execute();

                    } catch (Exception e) {
                        e.printStackTrace();
                        android.os.Message msg = new android.os.Message();
                        msg.what = 1;
                        handle.sendMessage(msg);
                    }
                }
            };
            thread.start();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Clears ISAuthorized and returns to Login. sp is reloaded when it is null, because onCreate
     * assigns it inside a try that can fail before that point.
     */
    public void goBack(View v) {
        if(sp == null)
            sp = PreferenceManager.getDefaultSharedPreferences(AuthorizeCode.this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("ISAuthorized","");
        editor.commit();
        startActivity(new Intent(AuthorizeCode.this, Login.class));
        Animatoo.animateSlideLeft(AuthorizeCode.this);
        finish();
    }

/**
 * Shows the countdown layout and hides the resend button. When the 60 seconds end it swaps them
 * back and re-enables the button.
 */
public void startTimer(){
    resendLyt.setVisibility(View.VISIBLE);
    btnRes.setVisibility(View.GONE);
    // Counts 60000 ms in 1000 ms steps.
    countDownTimer = new CountDownTimer(60000, 1000){
        @Override
        public void onTick(long l) {
        // Shows whole seconds left using integer division. For example, 45300 ms shows "45".
        btnRes3.setText(""+l/1000);
        }

        @Override
        public void onFinish() {
            resendLyt.setVisibility(View.GONE);
            btnRes.setVisibility(View.VISIBLE);
            btnRes.setClickable(true);
            btnRes.setEnabled(true);
        }
    }.start();
}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
        // unregisterReceiver throws if the receiver is not registered, and that exception is
        // swallowed here.
        try {
            if (smsBroadcastReceiver != null) {
                unregisterReceiver(smsBroadcastReceiver);
            }
        } catch (Exception e) {

        }
    }

/**
 * Asks whether the shown number or address is correct. "Yes" resends to it. The other button opens
 * an input dialog whose value replaces Email or MobileNo, depending on the mode, before resending.
 */
public void showResendDialogue(){
        String message = "Is this your correct mobile number?";
        String btn2Text = "Re-enter Mobile No";
        if (isEmailVerification){
            message = "Is this your correct email address?";
            btn2Text = "Re-enter email address";
        }
    // The title shows the address or number being verified, chosen by isEmailVerification like the
    // texts above.
    SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
            .setTitleText(isEmailVerification?Email:MobileNo)
            .setContentText(message)
            .setConfirmText("Yes")
            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                    // Resends to the current Email and MobileNo without changing them.
                    new Resend_AuthCode().execute();
                }

                @Override
                public void onClick(SweetAlertDialog sDialog, String s) {
                }
            })
            .setCancelText(btn2Text)
            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                    String title = "Enter Email Address";
                    if (!isEmailVerification){
                        title = "Enter Mobile Number";
                    }
                    // Input dialog to correct the mobile number or email address
                    new SweetAlertDialog(AuthorizeCode.this, 6)
                            .setTitleText(title)
                            .setConfirmText("Send Code")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog, String s) {
                                    // An empty entry keeps the dialog open and shows a toast, so
                                    // no resend happens.
                                    if (s == null || s.length() == 0){
                                        Toast.makeText(AuthorizeCode.this, "Enter Mobile Number", Toast.LENGTH_SHORT).show();
                                    }else {
                                        // Only the field for the current mode is replaced, and the
                                        // labels are refreshed so the screen shows the new target
                                        // before the resend.
                                        if (isEmailVerification){
                                            Email = s;
                                            tvtxt.setText("We have sent you a verification code on your email address ");
                                            tvtxtNo.setText(Email);
                                        }else {
                                            MobileNo = s;
                                            tvtxt.setText("We have sent you a verification code on your number ");
                                            tvtxtNo.setText(MobileNo);
                                        }
                                        sDialog.dismissWithAnimation();
                                        new Resend_AuthCode().execute();
                                    }
                                }

                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                }
                            }).showCancelButton(true)
                            .setCancelText("Cancel")
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }

                                @Override
                                public void onClick(SweetAlertDialog sDialog, String s) {
                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                }

                @Override
                public void onClick(SweetAlertDialog sDialog, String s) {
                }
            });
    pDialog.show();
}
    /**
     * Submits the code with the sign-up details. doInBackground returns the raw SOAP response, and
     * onPostExecute turns it into a handler code and closes the loading dialog.
     */
    class SignUp_AuthCode extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected String doInBackground(String... params) {
            // Builds a JSON object literal by hand. JSONObject.quote adds the quotes and escapes
            // each value, and Address is sent as an empty string.
            String jsonStr = "{Code:" + JSONObject.quote(ValidationCode) + ",PhoneNo:" + JSONObject.quote(MobileNo) + ",UserName:" + JSONObject.quote(FullName) + ",Email:" + JSONObject.quote(Email) + ",Passwrd:" + JSONObject.quote(Password) + ",Address:\"\"}";

            SoapHelper.Builder builder = new SoapHelper.Builder(2, AuthorizeCode.this)
                    .setMethodName("AuthorizeAppUser", true)
                    .addProperty("defaultClientId",CommonVariables.clientid,PropertyInfo.LONG_CLASS)
                    .addProperty("jsonString", jsonStr, PropertyInfo.STRING_CLASS)
                    .addProperty("uniqueValue", CommonVariables.clientid+"YOUR_UNIQUE_VALUE_SUFFIX", PropertyInfo.STRING_CLASS);
            try {
                // On an exception this returns null after posting 1, so onPostExecute then also
                // posts 2 for the null result.
                return builder.getResponse();
            } catch (Exception e) {
                e.printStackTrace();
                android.os.Message msg = new android.os.Message();
                msg.what = 1;
                handle.sendMessage(msg);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try
                {
                    JSONObject jsonObject = new JSONObject(result);
                    // The response is expected to be a JSON object with HasError, plus Message on
                    // error or Data on success. Parse errors are caught below and post nothing.
                    boolean hasError = jsonObject.getBoolean("HasError");
                    if (hasError){
                        // A rejected code shows the server's Message. Pressing OK posts 3, which
                        // prompts the user to resend.
                        new SweetAlertDialog(AuthorizeCode.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Invalid Code!")
                                .setContentText(jsonObject.getString("Message"))
                                .setConfirmText("OK")
                                .showCancelButton(false)
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();

                                        android.os.Message msg = new android.os.Message();
                                        msg.what = 3;
                                        handle.sendMessage(msg);

                                    }

                                    @Override
                                    public void onClick(SweetAlertDialog sDialog, String s) {
                                    }
                                })
                                .show();
                    }
                    else {
                        String signUp = jsonObject.getString("Data");
                            // A plain "true" is exact and case-sensitive, while the "true=" form
                            // below ignores case. Both post 4, and only the second attaches the
                            // Data string for the user id.
                            if (signUp.equals("true")) {
                                android.os.Message msg = new android.os.Message();
                                msg.what = 4;
                                handle.sendMessage(msg);
                            } else if (signUp.toLowerCase().startsWith("true=")) {
                                android.os.Message msg = new android.os.Message();
                                msg.what = 4;
                                msg.obj = signUp;
                                handle.sendMessage(msg);

                            } else {
                                // Any other Data value is treated as a failed check and posts 3.
                                android.os.Message msg = new android.os.Message();
                                msg.what = 3;
                                handle.sendMessage(msg);
                            }
                    }

                }
                catch (Exception e)
                {

                }
            } else {
                android.os.Message msg = new android.os.Message();
                msg.what = 2;
                handle.sendMessage(msg);
            }
            // Closes the loading dialog whatever the result. A null check is made because the
            // handler branches may also dismiss it.
            if (pdLoading != null)
                pdLoading.dismissWithAnimation();
        }
    }

    /**
     * Asks the server to send the code again to the current Email and MobileNo. It reports only 13
     * (sent), 14 (refused) or 1 (no response), and a parse error posts nothing.
     */
    class Resend_AuthCode extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected String doInBackground(String... params) {
            // Fills deviceinfo and deviceid the same way as the other request paths before
            // building the JSON.
            deviceinfo = "Android - " + android.os.Build.VERSION.RELEASE;
            if (deviceid == null || deviceid.equals("")) {
                deviceid = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            // Built the same way as the sign-up JSON, but with the device id and OS release in
            // place of the account details.
            String jsonStr = "{Email:" + JSONObject.quote(Email) + ",PhoneNo:" + JSONObject.quote(MobileNo) + ",UniqueId:" + JSONObject.quote(deviceid) + ",DeviceInfo:" + JSONObject.quote(deviceinfo) + "}";

            SoapHelper.Builder builder = new SoapHelper.Builder(2, AuthorizeCode.this)
                    .setMethodName("", true)
                    .addProperty("defaultClientId",CommonVariables.clientid,PropertyInfo.LONG_CLASS)
                    .addProperty("jsonString", jsonStr, PropertyInfo.STRING_CLASS)
                    .addProperty("uniqueValue", CommonVariables.clientid+"YOUR_UNIQUE_VALUE_SUFFIX", PropertyInfo.STRING_CLASS);
            try {
                // As in SignUp_AuthCode, an exception posts 1 and returns null, and onPostExecute
                // then posts 1 again.
                return builder.getResponse();
            } catch (Exception e) {
                e.printStackTrace();
                android.os.Message msg = new android.os.Message();
                msg.what = 1;
                handle.sendMessage(msg);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try
                {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean hasError = jsonObject.getBoolean("HasError");
                    // HasError and any Data other than exactly "true" are both reported as 14.
                    if (hasError){
                        android.os.Message msg = new android.os.Message();
                        msg.what = 14;
                        handle.sendMessage(msg);

                    }
                    else {
                        String signUp = jsonObject.getString("Data");
                        // Only an exact "true" counts as sent, which also restarts the countdown
                        // through message 13.
                        if (signUp.equals("true")) {
                            android.os.Message msg = new android.os.Message();
                            msg.what = 13;
                            handle.sendMessage(msg);
                        } else {
                            android.os.Message msg = new android.os.Message();
                            msg.what = 14;
                            handle.sendMessage(msg);
                        }
                    }

                }
                catch (Exception e)
                {

                }
            } else {
                android.os.Message msg = new android.os.Message();
                msg.what = 1;
                handle.sendMessage(msg);
            }
        }
    }

    /**
     * The rationale result is not used, and the permission is requested whatever it returns. The
     * answer arrives in onRequestPermissionsResult with SMS_PERMISSION_CODE.
     */
    private void requestReadAndSendSmsPermission() {
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_SMS);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_SMS},SMS_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case SMS_PERMISSION_CODE:{
                // Only the first grant result is checked, because exactly one permission was
                // requested. An empty array, which the system passes when the request is
                // interrupted, registers nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    boolean hasPermissionSms = isSmsPermissionGranted();
                    if (hasPermissionSms) {
                        // A new receiver is created on each grant and stored in the field that
                        // onDestroy uses to unregister it.
                        smsBroadcastReceiver = new SmsBroadcastReceiver();
                        smsBroadcastReceiver.setListener(this);
                        // Listens for the SMS_RECEIVED broadcast, so incoming texts reach
                        // onTextReceived through the listener set above.
                        registerReceiver(smsBroadcastReceiver,new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
                    }
                }
            }
        }


    }


}
