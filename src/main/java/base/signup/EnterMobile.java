/*
 * Collects a mobile number or an email address, depending on the stored "verificationCodeType"
 * preference, and registers the user through the SignupAppUser SOAP call before handing off to
 * AuthorizeCode. The confirm button validates the input, showDialogue asks the user to confirm it,
 * and UserSignUp posts the signup fields from the launching intent together with the device id.
 * Separately, requestappverification and verificationafterregistration talk to a socket server on
 * worker threads. They report back only by sending numbered messages to the handle Handler, which
 * updates dialogs, the local account table and the login preferences. Shared fields such as
 * MobileNo, Email and deviceid are written on the UI thread and read by those background threads.
 */
package base.signup;

import android.app.Activity;
import android.app.ProgressDialog;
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

import net.rimoto.intlphoneinput.IntlPhoneInput;

import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

@SuppressWarnings({"unchecked","deprecation"})
public class EnterMobile extends Activity {
	 // Signup values arrive from the launching intent in onCreate; MobileNo or Email is then
	 // overwritten with whatever the user types on this screen.
	 String ConfirmPassword, Email, Password,
			FullName, MobileNo, ValidationCode,varificationip;
	 Button yes,btnRes=null;
	 // Shown only by verificationafterregistration, but every handle branch dismisses it, which
	 // does nothing when it is not showing.
	 ProgressDialog pdLoading;
	 private TextView tvtitletxt;
	 TextView tvtxt;
	 private SharedPreferences sp;
	 // True when the stored verificationCodeType is anything other than "1"; it selects the email
	 // layout, the email validation and the dialog wording.
	 private boolean isEmailVerification = false;
	 IntlPhoneInput phoneInput;
	 private EditText edEmail;
	 EditText input;
	 private LinearLayout mobileLyt,emailLyt;
	/**
	 * variable for device info
	 **/
	 String deviceinfo, deviceid;

	/**
	 * class object of signup
	 **/
	 AsyncTask userSignup;

	/**
	 * Custom dialog for mobile alert.
	 **/
	SweetAlertDialog pDialog;

	/**
	 * Socket read stream to read textual stream data from socket.
	 **/
	 BufferedReader socketReadStream = null;

	/**
	 * Handler for pdLoading Dialog.
	 **/
	Handler handle = new Handler() {
		// Maps codes from the socket threads to UI work: 1 connection or I/O failure, 2 no reply
		// line, 3 authorisation refused, 4 authorised, 13 resend accepted, 14 resend refused. The
		// no-argument Handler binds to the looper of the thread that builds the activity, which is
		// the main thread, so toasts and startActivity run there.
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				try {
					pdLoading.dismiss();
					Toast.makeText(getApplicationContext(),
							"Connection Failed, Please check fields or internet connection", Toast.LENGTH_LONG)
							.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == 2) {
				try {
					pdLoading.dismiss();
					Toast.makeText(getApplicationContext(), "Try Again",
							Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == 4) {

				try {
					pdLoading.dismiss();
					// On success the account is stored locally and the user is marked as logged
					// in; then the main screen opens and finish removes this screen so Back does
					// not return to signup.
					new DatabaseOperations(
							new DatabaseHelper(getApplicationContext()))
							.INSERTAccount(FullName, "1", ValidationCode,
									varificationip,Email,MobileNo,Password);
					sp = PreferenceManager.getDefaultSharedPreferences(EnterMobile.this);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("Userlogin", FullName);
					editor.putBoolean("IsUserlogin", true);
					// commit writes synchronously, so the login flag is already persisted when the
					// next activity starts.
					editor.commit();
					startActivity(new Intent(EnterMobile.this,
							MainActivityNew.class));
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == 3) {
				try {
					pdLoading.dismiss();
					Toast.makeText(getApplicationContext(),
							"Please Resend Verification Code", Toast.LENGTH_LONG)
							.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (msg.what == 13) {
				try {
					pdLoading.dismiss();
					Toast.makeText(getApplicationContext(), "Code sent successfully",
							Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (msg.what == 14) {
				try {
					pdLoading.dismiss();
					Toast.makeText(getApplicationContext(), "please try again",
							Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enter_mobile);
		final Intent intent = getIntent();
		sp = PreferenceManager.getDefaultSharedPreferences(EnterMobile.this);
		try {
			// getStringExtra returns null for a missing extra, so any of these fields can be null
			// when later sent or stored.
			Email = intent.getStringExtra("Email");
			Password = intent.getStringExtra("Password");
			FullName = intent.getStringExtra("Name");
			MobileNo = intent.getStringExtra("MobileNo");
			// The "ip" extra is the socket server used by requestappverification.
			varificationip = intent.getStringExtra("ip");
		} catch (Exception e) {
			e.printStackTrace();
		}
		yes = findViewById(R.id.btnok);
		pdLoading = new ProgressDialog(this);
		edEmail = findViewById(R.id.edEmail);
		input = findViewById(R.id.userInput);
		tvtxt = findViewById(R.id.tvmobile);
		tvtitletxt = findViewById(R.id.txtTitle);
		phoneInput = findViewById(R.id.my_phone_input);
		input.setSelection(input.getText().toString().length());
		// Numeric keypad for the code input.
		input.setInputType(InputType.TYPE_CLASS_NUMBER);

		mobileLyt = findViewById(R.id.mobileLyt);
		emailLyt = findViewById(R.id.emaillyt);
		// The default "1" means SMS verification; any other stored value switches the screen to
		// email verification.
		if(!sp.getString("verificationCodeType", "1").equals("1")){
			tvtitletxt.setText("Enter Email Address");
			tvtxt.setText("Enter your email address and we will send you a verification code via email");
			isEmailVerification = true;
			mobileLyt.setVisibility(View.GONE);
			emailLyt.setVisibility(View.VISIBLE);
		}else{
			tvtxt.setText("Enter your country and mobile number and we will send you a verification code via sms");
			tvtitletxt.setText("Enter Mobile No");
			isEmailVerification = false;
			mobileLyt.setVisibility(View.VISIBLE);
			emailLyt.setVisibility(View.GONE);
		}

		btnRes = findViewById(R.id.btnresend);
          btnRes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Resend asks the server at varificationip for a fresh code for the current
				// MobileNo; no loading dialog is shown for it.
				requestappverification();
			}
		});
          


		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (!isEmailVerification){

					// If the widget reports an error, MobileNo briefly holds the error text; it is
					// replaced below whenever getNumber returns a number.
					if (phoneInput.getError() != null) {
						// Error with supplied number
						MobileNo = phoneInput.getError().toString();
					}
					if (phoneInput.getNumber() != null) {
						// number is in valid format
						MobileNo = phoneInput.getText().toString().replace("+44","0");
						// Validity is judged by the widget, not by the converted string that the
						// dialog shows.
						if(phoneInput.isValid()){
							showDialogue(MobileNo);}
						else
							FBToast.errorToast(EnterMobile.this, "Invalid mobile number", 0);
					} else {
						FBToast.errorToast(EnterMobile.this, "Invalid mobile number", 0);
					}
				}else{
				Email = edEmail.getText().toString().trim();
											
				// An empty entry gets its own message before the format check;
				// CreatAccount.validate decides what counts as a valid address.
				if( Email.equals("")){
					FBToast.errorToast(EnterMobile.this,"Please Enter Email Address", 0);
				}else if (!CreatAccount.validate(Email)) {
					FBToast.errorToast(EnterMobile.this,"Invalid Email Address", 0);
				}
				else{
					showDialogue(Email);}
				}
			}
		});
	}

	/** Method to request resend of verification code. */
	public void requestappverification() {
		// The device id is fetched once and then reused by all three network paths.
		if (deviceid == null || deviceid.equals("")) {
			deviceid = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		// Produces a label such as "Android - 10".
		deviceinfo = "Android - " + Build.VERSION.RELEASE;
		new Thread() {
			public void run() {
				try {
					try {
						// Connecting waits at most 5 seconds and each read at most 20 seconds; a
						// timeout throws and is reported as code 1.
						Socket socket = new Socket();
						socket.connect(new InetSocketAddress(varificationip,
								CommonVariables.REDIRECTED_SERVERPORT),
								5000);
						socket.setSoTimeout(20000);
						
						// Plain-text command with fields joined by "=", e.g. "request app
						// verification code=07700900123=abc123=Android - 10"; no line terminator
						// is written, and the reply is read as one line.
						String query="request app verification code="+MobileNo+"="+deviceid+"="+deviceinfo;
						
						
						DataOutputStream soutput = new DataOutputStream(
								socket.getOutputStream());
						soutput.write(query.getBytes());
						socketReadStream = new BufferedReader(
								new InputStreamReader(
										socket.getInputStream()));
						// readLine returns null if the server closes without replying; the equals
						// call below then throws, and the catch reports code 1.
						String responseLine = socketReadStream.readLine();
						Log.i("socket result",responseLine);
						// Only the exact reply "true" counts as success (code 13); any other text
						// gives code 14.
						if (responseLine.equals("true")) {
							soutput.close();
							socket.close();
							Message msg = new Message();
							msg.what = 13;
							handle.sendMessage(msg);
						} else {
							soutput.close();
							socket.close();
							Message msg = new Message();
							msg.what = 14;
							handle.sendMessage(msg);
						}

					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 1;
						handle.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	// Asks the socket server to authorise the app user with the validation code and signup
	// details; the outcome arrives in handle as code 4 (accepted), 3 (refused), 2 (no reply) or 1
	// (failure). It shows pdLoading before starting the worker thread, so it has to be called on
	// the UI thread.
	public void verificationafterregistration() {

		try {
			if (deviceid == null || deviceid.equals("")) {
				deviceid = Settings.Secure.getString(getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}
			deviceinfo = "Android - " + Build.VERSION.RELEASE;
			pdLoading.setMessage("Getting Code....");
			pdLoading.show();

			new Thread() {
				public void run() {
					try {
						try {
							Socket socket = new Socket();
							socket.connect(new InetSocketAddress(
									"203.0.113.10", CommonVariables.REDIRECTED_SERVERPORT),
									5000);
							socket.setSoTimeout(20000);
							// Fields are joined by "=" without escaping, so a value containing "="
							// changes how the fields split; e.g. code 1234 and number 07700900123
							// give "request authorize user app code=1234=07700900123=...".
							String query="request authorize user app code="+ValidationCode+"="+MobileNo+"="+FullName+"="+Email+"="+Password;
							DataOutputStream soutput = new DataOutputStream(
									socket.getOutputStream());
							soutput.write(query.getBytes());
							socketReadStream = new BufferedReader(
									new InputStreamReader(
											socket.getInputStream()));
							String responseLine = socketReadStream.readLine();
							Log.i("socket result",String.valueOf(responseLine));
							// A null line means the server closed the connection without
							// answering; this is reported as code 2, not as a connection failure.
							if(responseLine !=null)
							{
								if (responseLine.equals("true")) {
									soutput.close();
									socket.close();									
									Message msg = new Message();
									msg.what = 4;
									handle.sendMessage(msg);
								} else {
									soutput.close();
									socket.close();
									Message msg = new Message();
									msg.what = 3;
									handle.sendMessage(msg);
								}
							}else{
								Message msg = new Message();
								msg.what = 2;
								handle.sendMessage(msg);
							}
							
							soutput.close();
							socket.close();

						} catch (Exception e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = 1;
							handle.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void goBack(View view) {
		// Returns to CreatAccount with a slide-right animation and finishes this screen so it does
		// not stay on the back stack.
		startActivity(new Intent(EnterMobile.this, CreatAccount.class));
		Animatoo.animateSlideRight(EnterMobile.this);
		finish();
	}

	// Shows a Yes/No confirmation naming the number or email to be verified, and only Yes starts
	// signup. Any UserSignUp still running is cancelled first, so at most one signup request from
	// this dialog is active at a time.
	public void showDialogue(String num) {


		String message = "";

		if(isEmailVerification){
			message = "A "+"verification"+" code is sending to your email address "+num+". Is this your correct email address?";
		}else{
			message = "A "+"sms verification"+" code is sending to your number "+num+". Is this your correct mobile number?";
		}

		SweetAlertDialog dialog =new SweetAlertDialog(EnterMobile.this,SweetAlertDialog.NORMAL_TYPE)
				.setTitleText("Verification")
				.setContentText(message)
				.setConfirmText("Yes")
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismissWithAnimation();
						if(userSignup != null)
							userSignup.cancel(true);
						userSignup = new UserSignUp().execute();
					}

					// The second overload belongs to the listener interface and is left empty.
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog, String s) {
					}
				})
				.setCancelText("No")
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismissWithAnimation();
					}

					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog, String s) {
					}
				});
		dialog.show();
	}
	
	 boolean hasUpdate = false;
		@Override
		protected void onResume() {
			super.onResume();
			// isAcitivityFinished tracks whether the activity is in the foreground; UserSignUp
			// checks it before showing any dialog or toast.
			isAcitivityFinished = false;
			
		}

		@Override
		protected void onPause() {
			super.onPause();
			isAcitivityFinished = true;
			
		}

		@Override
		protected void onStop() {
			super.onStop();
			isAcitivityFinished = true;
			if(pDialog!=null)
				pDialog.dismiss();
		}

		// Starts false, is set true on pause and stop, and goes back to false on resume.
		public boolean isAcitivityFinished = false;



		@Override
		protected void onDestroy() {
			super.onDestroy();
			// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so it cannot start
			// AuthorizeCode from a destroyed screen.
			if (userSignup != null)
				userSignup.cancel(true);
		}

		// Sends the signup request off the UI thread, while onPreExecute and onPostExecute run on
		// the UI thread; MobileNo, Email, FullName and Password must be set before execute.
		public class UserSignUp extends AsyncTask<String[], Void, String> {

			/**
			 * The task's own progress dialog, separate from the activity's pDialog field that
			 * onStop dismisses.
			 */
			SweetAlertDialog  pDialog;
			SettingsModel model;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				 
				try {
					// When the activity is paused no progress dialog is created, and onPostExecute
					// then finds pDialog null and skips dismissing it.
					if (!isAcitivityFinished) {
						pDialog = new SweetAlertDialog(EnterMobile.this, SweetAlertDialog.PROGRESS_TYPE);
						pDialog.getProgressHelper().setRimColor(Color.parseColor("#A5DC86"));
						pDialog.setTitleText("Sending verification code...");
						pDialog.setCancelable(false);
						pDialog.show();
					}
				}catch (Exception e){e.printStackTrace();}
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try {
					// The reply is expected to be JSON with HasError, Message and Data; null or
					// empty means the SOAP call threw or returned nothing.
					if (result != null && !result.isEmpty()) {
						JSONObject jObject = new JSONObject(result);
						if (jObject.getBoolean("HasError")) {
							if (!isAcitivityFinished)
							new SweetAlertDialog(EnterMobile.this, SweetAlertDialog.ERROR_TYPE)
									.setTitleText("Registration Failed!")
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
						}else{
							// Address and telephone are passed on empty, matching the empty values
							// sent in the request.
							String address = "";
							String tel="";
							String data = jObject.getString("Data");
							// Data "true" in any case means the code was sent: the entered details
							// are saved to the settings model, ISAuthorized is set to "0", and
							// AuthorizeCode opens with the server address to use next.
							if(data.toLowerCase().equals("true")) {
								model = new SharedPrefrenceHelper(EnterMobile.this).getSettingModel();
								model.setName(FullName);
								model.setEmail(Email);
								model.setMobile(MobileNo);
								model.setPassword(Password);
								new SharedPrefrenceHelper(EnterMobile.this).putSettingModel(model);
								sp = PreferenceManager.getDefaultSharedPreferences(EnterMobile.this);
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("ISAuthorized","0");
								editor.commit();
								// Falls back to CommonVariables.Clientip when no Clientip
								// preference is stored.
								varificationip = sp.getString("Clientip", "");
								if (varificationip.equals(""))
									varificationip = CommonVariables.Clientip;
								startActivity(new Intent(EnterMobile.this, AuthorizeCode.class)
										.putExtra("MobileNo", MobileNo)
										.putExtra("Name", FullName)
										.putExtra("Email", Email)
										.putExtra("address", address)
										.putExtra("telno", tel)
										.putExtra("Password", Password)
										.putExtra("ip", varificationip));
								finish();
							}else if(data.toLowerCase().startsWith("this")){
								if (!isAcitivityFinished)
								FBToast.errorToast(EnterMobile.this, data, 0);
							}
						}
					}else{
						if(!isAcitivityFinished)
						Toast.makeText(EnterMobile.this, "Problems in getting data. Please check your internet connection", Toast.LENGTH_SHORT).show();
					}
				}catch (Exception e){}

				// Runs after the try even when parsing failed, so the progress dialog is not left
				// showing.
				if(pDialog!=null){
					pDialog.dismiss();
				}
			}

			@Override
			protected String doInBackground(String[]... params) {
				// Runs on the worker thread; deviceid and deviceinfo are shared fields that the
				// socket methods also write.
				if (deviceid == null || deviceid.equals("")) {
					deviceid = Settings.Secure.getString(getContentResolver(),
							Settings.Secure.ANDROID_ID);
				}
				deviceinfo = "Android - " + Build.VERSION.RELEASE;
				// Keys are left unquoted while values go through JSONObject.quote, so quotes and
				// backslashes in them are escaped. Address and Telephone are sent empty and
				// SendSMS is always "1".
				String jsonString = "{PhoneNo:" + JSONObject.quote(MobileNo)
						+ ","+"UniqueId:" + JSONObject.quote(deviceid)
						+ ","+"DeviceInfo:" + JSONObject.quote(deviceinfo)
						+ ","+"UserName:" + JSONObject.quote(FullName)
						+ ","+"Email:" + JSONObject.quote(Email)
						+ ","+"Passwrd:" + JSONObject.quote(Password)
						+ ","+"Address:\"" + ""
						+ "\","+"Telephone:\"" + ""
						+ "\","+"SendSMS:\"" + "1" + "\"}";

				try {
					// Sends the SignupAppUser SOAP call, with uniqueValue built from the client id
					// plus a fixed suffix. Any exception is printed and null returned, which
					// onPostExecute reports as a connection problem.
					return  new SoapHelper.Builder(2, EnterMobile.this)
							.setMethodName(METHOD_NAME_SignUp,true)
							.addProperty("defaultClientId", CommonVariables.clientid, PropertyInfo.LONG_CLASS)
							.addProperty("jsonString",jsonString,PropertyInfo.STRING_CLASS)
							.addProperty("uniqueValue", CommonVariables.clientid + "4321orue", PropertyInfo.STRING_CLASS)
							.getResponse();
				} catch (Exception e) {
					e.printStackTrace();
				}

			 	return null;
			}
		}

		// SOAP method name used by UserSignUp; as an instance field it is set before any task can
		// run.
		String METHOD_NAME_SignUp =  "SignupAppUser";
}
