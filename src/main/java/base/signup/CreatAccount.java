/*
 * Account-creation screen. It collects a name, either an email address or a mobile number, and a
 * password with its confirmation; the stored verificationCodeType preference decides whether email
 * or mobile is asked for. The signup button and the keyboard Done action on the password field run
 * the same checks, and when all pass they start UserSignUp. In email mode UserSignUp calls the
 * ValidateAppUser SOAP method in the background and reads the JSON reply; in mobile mode it skips
 * the network and goes straight to EnterMobile. The form values are copied into activity fields at
 * validation time, and the background task, the Handler and the socket path in
 * requestappverification read them from there, so validation must run first. The Handler turns
 * numeric codes posted from worker threads into UI actions on the main thread.
 */
package base.signup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.CommonVariables;
import base.databaseoperations.DatabaseHelper;
import base.databaseoperations.DatabaseOperations;
import base.miscutilities.SettingsModel;
import base.miscutilities.SharedPrefrenceHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.eurosofttech.kingscars.R;
import com.support.parser.SoapHelper;
import com.tfb.fbtoast.FBToast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.rimoto.intlphoneinput.IntlPhoneInput;

import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class CreatAccount extends AppCompatActivity {

    /**
     * deviceid is filled from Settings.Secure.ANDROID_ID the first time a submit or
     * requestappverification needs it, and is reused after that. deviceinfo is rebuilt before each
     * send as "Android - " plus the OS release, e.g. "Android - 9".
     */
    String deviceid, deviceinfo;
    EditText edEmail, edSetPassword, edConfirmPassword;
    EditText edFullName, edMobileNo;
    RelativeLayout emailLyt;
    RelativeLayout mobileLyt;
    TextView errName, errEmail, errPass, errCpass, errMobile;
    ProgressDialog pdLoading;
    String response;
    Activity context = this;
    String NAMESPACE = "http://tempuri.org/";
    String URL = "http://service.example/Service1.asmx?";
    String METHOD_NAME = "GetRegistrationInfo";
    String SOAP_ACTION = "http://tempuri.org/GetRegistrationInfo";
    /**
     * Host for the socket path. It is set just before connecting and also passed on as the "ip"
     * extra and stored with a saved account.
     */
    String varificationip;
    /**
     * Port of the verification socket opened in requestappverification.
     */
    int REDIRECTED_SERVERPORT = 1101;
    BufferedReader socketReadStream = null;
    public static final Pattern VALID_EMAIL_ADDRESS_REGEX =
            Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);
    Context mContext = this;
    String METHOD_NAME_SignUp = "ValidateAppUser";
    SweetAlertDialog mDialog;
    private DatabaseHelper mDatabaseHelper;
    private DatabaseOperations mDatabaseOperations;
    /**
     * Snapshot of the form taken at submit time. The background task, the Handler and the next
     * screen's extras read these fields instead of the views. MobileNo is assigned only by the
     * mobile-mode branch of validation.
     */
    String FullName, MobileNo, Email, Password, ConfirmPassword, ValidationCode;
    private LinearLayout loginLyt;
    SharedPreferences sp;
    IntlPhoneInput phoneInput;
    SettingsModel model;
    /**
     * False selects email mode and true selects mobile mode. It is set once in iniViews from the
     * verificationCodeType preference and read by validation and by UserSignUp.doInBackground.
     */
    public boolean isEmailVerification = false;
    LinearLayout btnsigup;


    /**
     * Binds every view and wires its listeners; onCreate calls it after setContentView, because
     * findViewById needs the inflated layout. Some listeners use views that are looked up further
     * down (errMobile, edConfirmPassword, edFullName). That works only because listeners run on
     * later user input, after this method has finished.
     */
    public void iniViews() {

        phoneInput = findViewById(R.id.my_phone_input);
        phoneInput.setTextColor(Color.WHITE);
        phoneInput.getInputText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each field's watcher only hides its own error once text is present. Errors are
                // made visible only by submit validation, never here.
                if (editable.toString().length() > 0) {
                    errMobile.setVisibility(View.INVISIBLE);

                }
            }
        });

        btnsigup = findViewById(R.id.bottomLyt);

        edEmail = findViewById(R.id.edEmail);
        edEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0) {
                    errEmail.setVisibility(View.INVISIBLE);
                }

            }
        });
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        mobileLyt = findViewById(R.id.mobileLyt);
        emailLyt = findViewById(R.id.emaillyt);

        // A missing preference defaults to "1", which means email mode: the email row is shown and
        // the mobile row is removed from the layout with GONE. Any other value, e.g. "2", switches
        // to mobile mode.
        if (sp.getString("verificationCodeType", "1").equals("1")) {
            isEmailVerification = false;
            mobileLyt.setVisibility(View.GONE);
            emailLyt.setVisibility(View.VISIBLE);
        } else {
            isEmailVerification = true;
            mobileLyt.setVisibility(View.VISIBLE);
            emailLyt.setVisibility(View.GONE);
        }

        edSetPassword = findViewById(R.id.edSetPassword);
        edSetPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0) {
                    errPass.setVisibility(View.INVISIBLE);
                }

            }
        });
        // Pressing Done submits the form with the same checks as the signup button in
        // ButtonClickListner. Returning false leaves the action unconsumed, so the system's
        // default Done handling still happens.
        edSetPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {


                    try {
                        // ANDROID_ID is read once and cached in deviceid.
                        if (deviceid == null || deviceid.equals("")) {
                            deviceid = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                                    Settings.Secure.ANDROID_ID);
                        }
                        FullName = edFullName.getText().toString();
                        Email = edEmail.getText().toString().trim();

                        // isvalid starts false and only the contact check can set it true; the
                        // password, confirmation and name checks can only clear it. Every check
                        // still runs, so each failing field shows its error at the same time.
                        boolean isvalid = false;
                        if (!isEmailVerification) {
                            if (Email.equals("")) {
                                errEmail.setText("Email required");
                                errEmail.setVisibility(v.VISIBLE);
                            } else if (!validate(Email)) {
                                errEmail.setText("Email Not Valid");
                                errEmail.setVisibility(v.VISIBLE);
                            } else {
                                isvalid = true;
                            }
                        } else {
                            // If the phone widget reports an error, its text is first copied into
                            // MobileNo; the branch below overwrites it whenever a number is
                            // present.
                            if (phoneInput.getError() != null) {
                                MobileNo = phoneInput.getError().toString();
                            }
                            if (phoneInput.getNumber() == null) {
                                errMobile.setText("Invalid Mobile No");
                                errMobile.setVisibility(v.VISIBLE);
                            } else {
                                // Every "+44" in the entered text becomes "0" before storing, so
                                // "+447700900123" is kept as "07700900123"; other prefixes pass
                                // through unchanged.
                                MobileNo = phoneInput.getText().toString().replace("+44", "0");
                                if (!phoneInput.isValid()) {
                                    errMobile.setText("Invalid Mobile No");
                                    errMobile.setVisibility(v.VISIBLE);

                                } else {
                                    isvalid = true;
                                }
                            }
                        }

                        if (edSetPassword.getText().toString().equals("")) {
                            errPass.setVisibility(v.VISIBLE);
                            isvalid = false;
                        }
                        Password = edSetPassword.getText().toString();
                        ConfirmPassword = edConfirmPassword.getText().toString();
                        // An empty confirmation against an empty password counts as a match here;
                        // the empty password itself is caught by the check above.
                        if (!Password.equals(ConfirmPassword)) {
                            errCpass.setVisibility(v.VISIBLE);
                            isvalid = false;
                        }
                        if (FullName.equals("")) {
                            errName.setVisibility(v.VISIBLE);
                            isvalid = false;
                        }

                        // Only a form that passed every check reaches the network step.
                        if (isvalid) {
                            new UserSignUp().execute();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
                return false;
            }

        });

        edConfirmPassword = findViewById(R.id.edConfirmPassword);
        edConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // The confirmation error is only ever hidden here, and only when both fields hold the
            // same text; a mismatch leaves its visibility as it was. Both branches reduce to that
            // equality test.
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0) {
                    if (!edSetPassword.getText().toString().equals(editable.toString())) {
                    } else {
                        errCpass.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (edSetPassword.getText().toString().equals(editable.toString())) {
                        errCpass.setVisibility(View.INVISIBLE);
                    }
                }

            }
        });

        edFullName = findViewById(R.id.edFullName);
        edFullName.setHeight(100);
        edFullName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0) {
                    errName.setVisibility(View.INVISIBLE);
                }

            }
        });

        edMobileNo = findViewById(R.id.edMobileNo);

        errName = findViewById(R.id.errName);
        errEmail = findViewById(R.id.errEmail_);
        errPass = findViewById(R.id.errpass__);
        errCpass = findViewById(R.id.errCpass_);
        errMobile = findViewById(R.id.errMobile_);


        pdLoading = new ProgressDialog(this);
        loginLyt = findViewById(R.id.lyt_login);
        // One listener class serves both layouts and picks its action by the id of the view passed
        // in here.
        loginLyt.setOnClickListener(new ButtonClickListner(loginLyt));
        btnsigup.setOnClickListener(new ButtonClickListner(btnsigup));

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, which is why the title bar
        // is removed first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setFinishOnTouchOutside exists from API 11 on, hence the version check; false keeps a
        // touch outside the window from closing the screen.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(false);
        }
        setContentView(R.layout.create_account);
        // This helper and operations pair is built once here; the Handler's account insert creates
        // its own new pair instead.
        mDatabaseHelper = new DatabaseHelper(getApplicationContext());
        mDatabaseOperations = new DatabaseOperations(mDatabaseHelper);
        iniViews();
    }

    /**
     * Returns to Login with a slide-right animation. finish() removes this screen, so Back from
     * Login does not come back here.
     */
    public void goBack(View view) {
        startActivity(new Intent(mContext, Login.class));
        Animatoo.animateSlideRight(mContext);
        finish();
    }

    /**
     * Submits over a raw TCP socket instead of SOAP. A worker thread sends a SignupAppUser(...)
     * command built from the form fields. It never touches views itself and reports the outcome to
     * handle as a message code.
     */
    public void requestappverification() {
        if (deviceid == null || deviceid.equals("")) {
            deviceid = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }

        deviceinfo = "Android - " + android.os.Build.VERSION.RELEASE;
        Thread cThread = new Thread() {
            public void run() {
                try {

                    varificationip = "verify.example";
                    Socket socket = new Socket();
                    // The connect waits at most 5 seconds and each later read at most 20 seconds.
                    // A timeout throws and ends in the catch, which posts code 1.
                    socket.connect(new InetSocketAddress(varificationip, REDIRECTED_SERVERPORT), 5000);
                    socket.setSoTimeout(20000);
                    // The payload is the client id, then a brace block holding mobile, device id,
                    // device info, name, email and password separated by commas, then the client
                    // id again with a fixed suffix. All of it is wrapped in SignupAppUser(...).
                    String socketrequest = "SignupAppUser(" + CommonVariables.clientid +
                            "{" + MobileNo + "," + deviceid + "," + deviceinfo + "," + FullName + "," + Email + "," + Password + " " + "\"SendSMS\":\"0\"}" +
                            CommonVariables.clientid + "4321orue)";
                    DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
                    dos.write(socketrequest.getBytes());

                    socketReadStream = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Only the first reply line decides the outcome: exactly "true" posts 13, and
                    // any other text posts 14. If the server closes without sending a line,
                    // readLine returns null, the following calls throw, and the catch posts 1
                    // instead.
                    String socketString = socketReadStream.readLine();
                    Log.e("socket result", socketString);
                    if (!(socketString.equals("true"))) {
                        dos.close();
                        socket.close();
                        Message msg = new Message();
                        msg.what = 14;
                        handle.sendMessage(msg);
                    } else {
                        dos.close();
                        socket.close();
                        Message msg = new Message();
                        msg.what = 13;
                        handle.sendMessage(msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 1;
                    handle.sendMessage(msg);
                }
            }
        };
        cThread.start();
    }

    /**
     * Uses find(), but because the pattern is anchored with ^ and $ this is a whole-string match.
     * A null address throws from matcher().
     */
    public static boolean validate(final String emailAddr) {

        Matcher matcher = VALID_EMAIL_ADDRESS_REGEX.matcher(emailAddr);
        return matcher.find();

    }

    /**
     * Created in a field initializer while the activity is built on the main thread, so the
     * no-argument Handler binds to the main looper and handleMessage runs there. That lets results
     * from the socket thread touch views and start activities. Codes: 1 shows a connection-failure
     * toast, 2 only dismisses, 3 shows a resend-code toast, 4 stores the account and opens Login,
     * 13 opens AuthorizeCode, and 14 shows a generic failure toast. Any other code is ignored.
     */
    Handler handle = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                try {
                    pdLoading.dismiss();
                    Toast.makeText(getApplicationContext(), "Connection Failed, Please check fields or internet connection", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 2) {
                try {
                    pdLoading.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 4) {
                try {
                    pdLoading.dismiss();
                    // Saves the account locally with status "1" before moving to Login. If the
                    // insert throws, the error is logged and the screen stays open, because
                    // startActivity is never reached.
                    DatabaseOperations op = new DatabaseOperations(new DatabaseHelper(getApplicationContext()));
                    op.INSERTAccount(FullName, "1", ValidationCode, varificationip, Email, MobileNo, Password);

                    Intent myIntent = new Intent(CreatAccount.this, Login.class);
                    startActivity(myIntent);
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 3) {
                try {
                    pdLoading.dismiss();
                    Toast.makeText(getApplicationContext(), "Please Resend Verification Code", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 14) {
                try {
                    pdLoading.dismiss();
                    Toast.makeText(getApplicationContext(), "something went wrong ", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 13) {
                try {
                    pdLoading.dismiss();
                    // Password is read again from the field rather than reused, so AuthorizeCode
                    // receives whatever the field holds when the reply arrives.
                    Password = edSetPassword.getText().toString();
                    Intent myIntent = new Intent(CreatAccount.this, AuthorizeCode.class);
                    myIntent.putExtra("MobileNo", MobileNo);
                    myIntent.putExtra("Name", FullName);
                    myIntent.putExtra("Email", Email);
                    myIntent.putExtra("Password", Password);
                    myIntent.putExtra("ip", varificationip);
                    startActivity(myIntent);
                    finish();

                } catch (Exception e) {
                }
            }


        }
    };

    /**
     * Runs the submit in the background. onPreExecute shows a non-cancelable progress dialog,
     * doInBackground builds and sends the request or returns early, and onPostExecute interprets
     * the reply and dismisses the dialog on every path.
     */
    public class UserSignUp extends AsyncTask<String[], Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                mDialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
                mDialog.setTitleText("Verifying Details");
                mDialog.setContentText("Please wait..");
                mDialog.setCancelable(false);
                mDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null result comes from an exception in doInBackground; a null or empty result ends
            // in the connection toast below.
            if (s != null && !s.isEmpty()) {

                try {
                    // "ignore" marks mobile mode, where no server call was made. The name, email
                    // and mobile are saved to the settings model, and EnterMobile receives the
                    // entered number. The dialog is dismissed here because the early return skips
                    // the dismissal at the end.
                    if (s.equals("ignore")) {
                        //EnterMobile

                        model = new SharedPrefrenceHelper(mContext).getSettingModel();

                        model.setName(FullName);
                        model.setEmail(Email);
                        model.setMobile(MobileNo);
                        new SharedPrefrenceHelper(mContext).putSettingModel(model);

                        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                        varificationip = "verify.example";
                        startActivity(new Intent(CreatAccount.this, EnterMobile.class)

                                .putExtra("MobileNo", MobileNo)

                                .putExtra("Name", FullName)
                                .putExtra("Email", Email)
                                .putExtra("Password", Password)
                                .putExtra("ip", ""));
                        Animatoo.animateSlideLeft(CreatAccount.this);
                        finish();
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        return;
                    }

                    // The reply is expected to be an object with a boolean HasError, plus Message
                    // when it is true or Data when it is false. A missing key or non-JSON text
                    // throws into the empty catch, which leaves only the dialog dismissal.
                    JSONObject jsonObject = new JSONObject(s);
                    boolean isError = jsonObject.getBoolean("HasError");
                    if (isError) {
                        new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Warning!")
                                .setContentText(jsonObject.getString("Message"))
                                .setConfirmText("OK")
                                .showCancelButton(false)
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }

                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog, String s) {

                                    }
                                })
                                .show();

                    } else {
                        // Data is checked by prefix without regard to case, so "False" or "false:
                        // exists" both count as an existing email; any other value is success.
                        if (jsonObject.getString("Data").toLowerCase().startsWith("false")) {
                            FBToast.errorToast(CreatAccount.this, "Email already exists", 0);
                        } else {
                            // On success the profile is stored in the settings model, and
                            // EnterMobile gets an empty MobileNo, unlike the mobile-mode branch,
                            // which passes the entered number.
                            model = new SharedPrefrenceHelper(mContext).getSettingModel();
                            model.setName(FullName);
                            model.setEmail(Email);
                            model.setMobile(MobileNo);
                            new SharedPrefrenceHelper(mContext).putSettingModel(model);
                            sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                            varificationip = "verify.example";
                            startActivity(new Intent(CreatAccount.this, EnterMobile.class)
                                    .putExtra("MobileNo", "")
                                    .putExtra("Name", FullName)
                                    .putExtra("Email", Email)
                                    .putExtra("Password", Password)
                                    .putExtra("ip", ""));
                            Animatoo.animateSlideLeft(CreatAccount.this);
                            finish();

                        }
                    }


                } catch (Exception e) {
                }
            } else {
                Toast.makeText(mContext, "Problems in getting data. Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }

        @Override
        protected String doInBackground(String[]... params) {
            // Only email mode contacts the server. The JSON is built by hand, with
            // JSONObject.quote adding the quotes and escaping to each value, so a name Ann "A"
            // becomes "Ann \"A\"". MobileNo is not set by email-mode validation, so it is sent as
            // whatever value it last held; null quotes to an empty string.
            String jsonString;
            if (!isEmailVerification) {
                deviceinfo = "Android - " + android.os.Build.VERSION.RELEASE;
                jsonString = "{PhoneNo:" + JSONObject.quote(MobileNo) + ",UniqueId:" + JSONObject.quote(deviceid) + ",DeviceInfo:"
                        + JSONObject.quote(deviceinfo) + ",UserName:" + JSONObject.quote(FullName) + ",Email:" + JSONObject.quote(Email) + ",Passwrd:" +
                        JSONObject.quote(Password) + ",SendSMS:\"0\"}";
            } else {
                return "ignore";

            }

            // The call carries three properties: the client id as a long, the JSON string, and a
            // check value made of the client id followed by a fixed suffix.
            SoapHelper.Builder builder = new SoapHelper.Builder(2, CreatAccount.this)
                    .setMethodName(METHOD_NAME_SignUp, true)
                    .addProperty("defaultClientId", CommonVariables.clientid, PropertyInfo.LONG_CLASS)
                    .addProperty("jsonString", jsonString, PropertyInfo.STRING_CLASS)
                    .addProperty("uniqueValue", CommonVariables.clientid + "4321orue", PropertyInfo.STRING_CLASS);


            String result = null;
            try {
                // Any exception from the call is logged, and the null result is passed on to
                // onPostExecute.
                result = builder.getResponse();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Click handler shared by the signup and login layouts. It chooses its action from the view it
     * was built with rather than the clicked argument; as wired in iniViews, the two are the same
     * view.
     */
    private class ButtonClickListner implements View.OnClickListener {

        private View view;

        private ButtonClickListner(View view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // Same validation sequence as the Done action on the password field; the two copies
            // have to change together to keep both ways of submitting consistent.
            if (view.getId() == R.id.bottomLyt) {
                try {


                    if (deviceid == null || deviceid.equals("")) {
                        deviceid = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                    }
                    FullName = edFullName.getText().toString();
                    Email = edEmail.getText().toString().trim();

                    boolean isvalid = false;
                    if (!isEmailVerification) {
                        if (Email.equals("")) {
                            errEmail.setText("Email required");
                            errEmail.setVisibility(v.VISIBLE);
                        } else if (!validate(Email)) {
                            errEmail.setText("Email Not Valid");
                            errEmail.setVisibility(v.VISIBLE);
                        } else {
                            isvalid = true;
                        }
                    } else {
                        if (phoneInput.getError() != null) {
                            MobileNo = phoneInput.getError().toString();
                        }
                        if (phoneInput.getNumber() == null) {
                            errMobile.setText("Invalid Mobile No");
                            errMobile.setVisibility(v.VISIBLE);
                        } else {
                            MobileNo = phoneInput.getText().toString().replace("+44", "0");
                            if (!phoneInput.isValid()) {
                                errMobile.setText("Invalid Mobile No");
                                errMobile.setVisibility(v.VISIBLE);

                            } else {
                                isvalid = true;
                            }
                        }
                    }

                    if (edSetPassword.getText().toString().equals("")) {
                        errPass.setVisibility(v.VISIBLE);
                        isvalid = false;
                    }
                    Password = edSetPassword.getText().toString();
                    ConfirmPassword = edConfirmPassword.getText().toString();
                    if (!Password.equals(ConfirmPassword)) {
                        errCpass.setVisibility(v.VISIBLE);
                        isvalid = false;
                    }
                    if (FullName.equals("")) {
                        errName.setVisibility(v.VISIBLE);
                        isvalid = false;
                    }

                    if (isvalid) {
                        new UserSignUp().execute();

                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
            // The login link discards this form: Login starts with a swipe-right animation and
            // this activity finishes.
            if (view.getId() == R.id.lyt_login) {
                startActivity(new Intent(mContext, Login.class));
                Animatoo.animateSwipeRight(mContext);
                finish();
            }
        }
    }
}
