/*
 * Fetches the user's Google profile with the token returned by the subclass's fetchToken, stores
 * the id, name and login flags in shared preferences, then asks for an 11-character mobile number
 * in a dialog on the UI thread before opening the main screen. doInBackground drives the work and
 * passes IO and JSON failures to onError. The dialog, its input field and a text watcher share the
 * task's fields: the watcher enables OK only for a valid length, and OK saves the number and
 * finishes the CreatAccount activity.
 */
package base.signup.loginwithgoogleservice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import base.mainactivities.MainActivityNew;
import base.miscutilities.SettingsModel;
import base.miscutilities.SharedPrefrenceHelper;
import base.signup.CreatAccount;

import com.eurosofttech.kingscars.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractGetNameTask extends AsyncTask<Void, Void, Void> {
	protected CreatAccount mActivity;
	protected String mScope;
	protected String mEmail;
	protected int mRequest;

	SharedPreferences sp;
	SettingsModel model;
	String id, name, email, userImageUrl;
	AlertDialog dialog;
	MaterialEditText inputMobile;
	View promptsView;
	String mobile;

	public AbstractGetNameTask(CreatAccount activity, String email, String scope) {
		this.mActivity = activity;
		this.mScope = scope;
		this.mEmail = email;
	}

	/**
	 * Static, so it keeps the raw response of the last successful request across task instances,
	 * and it holds "No data" until then.
	 */
	public static String GOOGLE_USER_DATA="No data";
	/**
	 * Executes the asynchronous job. This runs when you call execute()
	 * on the AsyncTask instance.
	 */
	@Override
	protected Void doInBackground(Void... params) {
		try {
			fetchNameFromProfileServer();
		} catch (IOException ex) {
			onError("Following Error occured, please try again. " + ex.getMessage(), ex);
		} catch (JSONException e) {
			onError("Bad response: " + e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Logs only when an exception is given, so status-code errors passed with null produce no
	 * output. Subclasses can override it.
	 */
	protected void onError(String msg, Exception e) {
		if (e != null) {
			Log.e("", "Exception: ", e);
		}
	}

	/**
	 * Returns the access token used for the user info request.
	 */
	protected abstract String fetchToken() throws IOException;


	/**
	 * Contacts the user info server to get the profile of the user and stores its id and name,
	 * using the access token returned by fetchToken().
	 *
	 * @throws IOException if communication with user info server failed.
	 * @throws JSONException if the response from the server could not be parsed.
	 */
	private void fetchNameFromProfileServer() throws IOException, JSONException {
		// The token is appended to the query as given, so a null token becomes the text null in
		// the URL.
		String token = fetchToken();
		URL url = new URL("https://www.googleapis.com/oauth2/v1/userinfo?access_token=" + token);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		// getResponseCode sends the request. Only 200 leads to reading the body, and any other
		// code goes to onError without an exception.
		int sc = con.getResponseCode();
		if (sc == HttpURLConnection.HTTP_OK) {
			InputStream is = con.getInputStream();
			GOOGLE_USER_DATA = AbstractGetNameTask.readResponse(is);
			is.close();
			try {
				JSONObject json = new JSONObject(GOOGLE_USER_DATA);
				// Fields are read with has and optString, so a missing id or name leaves that
				// field null. The email comes from the constructor, not from the response.
				model = new SharedPrefrenceHelper(mActivity).getSettingModel();
				if (json.has("id")) {
					id = json.optString("id");
					model.setLoginID(id);
				}
				if (json.has("name")) {
					name = json.optString("name");
				}
				email = mEmail;

				// The model is saved with only the login id changed, and the login flags are
				// committed, before any mobile number is asked for. Both are saved again once a
				// valid number is given.
				new SharedPrefrenceHelper(mActivity).putSettingModel(model);
				sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("Userlogin", name);
				editor.putBoolean("IsUserlogin", true);
				editor.commit();
				Thread mobilePrompt = new Thread(new Runnable() {
					@Override
					public void run() {

						// Re-reads the saved model and fills in the id, name and email that
						// doInBackground stored in this task's fields before posting this
						// runnable.
						model = new SharedPrefrenceHelper(mActivity).getSettingModel();
						model.setLoginID(id);
						model.setName(name);
						model.setEmail(email);
						// Ask the user for a mobile number
						LayoutInflater layoutInflaterAndroid = LayoutInflater.from(mActivity);
						promptsView = layoutInflaterAndroid.inflate(R.layout.enter_mobile_number_popup, null);
						inputMobile = promptsView
								.findViewById(R.id.etMobileNumber);
						inputMobile.addTextChangedListener(new MyTextWatcher(inputMobile));
						android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(mActivity);
						alertDialogBuilder.setView(promptsView).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int id) {
								EditText userInput = promptsView
										.findViewById(R.id.etMobileNumber);
								mobile = userInput.getText().toString();
								// The same rule as the text watcher: exactly 11 characters, so a
								// 10-character entry is refused.
								if (!mobile.equals("") && mobile.length()==11) {
									model.setMobile(mobile);
									new SharedPrefrenceHelper(mActivity).putSettingModel(model);
									sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
									SharedPreferences.Editor editor = sp.edit();
									editor.putString("Userlogin", name);
									editor.putBoolean("IsUserlogin", true);
									editor.commit();
									mActivity.startActivity(new Intent(mActivity, MainActivityNew.class));
									mActivity.finish();
								} else {
									// On a bad number the dialog is cancelled, and the inflated
									// view is detached from its old parent so it can be attached
									// again. The same builder is then shown again with the typed
									// text still in the view.
									dialog.cancel();
									if (promptsView != null) {
										ViewGroup parent = (ViewGroup)promptsView.getParent();
										if (parent != null)
											parent.removeView(promptsView);
									}
									alertDialogBuilder.show();
								}

							}
						});

// create alert dialog
						dialog = alertDialogBuilder.create();

// show it
						dialog.show();
						// OK starts disabled, so the watcher must see a valid number before it can
						// be pressed. getButton returns the button only after show.
						dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
					}
				});
				mobilePrompt.setPriority(Thread.MAX_PRIORITY);
				// the prompt is built and shown on the UI thread; its OK button goes on to the main screen
				mActivity.runOnUiThread(mobilePrompt);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (sc == HttpURLConnection.HTTP_UNAUTHORIZED) {
			onError("Server auth error: ", null);
		} else {
			onError("Returned by server: " + sc, null);
		}
	}

	/**
	 * Reads the response from the input stream and returns it as a string.
	 */
	private static String readResponse(InputStream is) throws IOException {
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		byte[] buffer = new byte[2048];
		int len;
		// Reads 2048-byte chunks until read returns -1. The bytes are decoded as UTF-8 once at the
		// end, so a multibyte character split across chunks stays intact.
		while ((len=is.read(buffer, 0, buffer.length)) >= 0) {
			bao.write(buffer, 0, len);
		}
		return new String(bao.toByteArray(), "UTF-8");
	}

	private class MyTextWatcher implements TextWatcher {

		private View view;

		private MyTextWatcher(View view) {
			this.view = view;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		/**
		 * Runs after every edit, but the switch acts only for the mobile field. A valid entry
		 * turns the error text and underline green and reuses setError for the success message.
		 */
		public void afterTextChanged(Editable editable) {
			switch (view.getId()) {
				case R.id.etMobileNumber:
					mobile = ((EditText)promptsView.findViewById(R.id.etMobileNumber)).getText().toString();
					if (mobile.equals("") || mobile.length() != 11) {
						inputMobile.setError("Invalid mobile number!");
						dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
					} else {
						inputMobile.setErrorColor(mActivity.getResources().getColor(R.color.Greencolor));
						inputMobile.setUnderlineColor(mActivity.getResources().getColor(R.color.Greencolor));
						inputMobile.setError("Valid number!");
						dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);

					}
					break;
			}
		}
	}
}
