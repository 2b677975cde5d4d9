/*
 * Entry screen that offers login and sign-up. onCreate loads the layout and the users stored in
 * the local database, and each of the two public handlers opens the matching activity and then
 * finishes this one, so Back does not return here.
 */
package base.signup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import base.databaseoperations.DatabaseHelper;
import base.databaseoperations.DatabaseOperations;

import com.eurosofttech.kingscars.R;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;
import java.util.List;

public class Start extends Activity {
	Context mContext = this;
	List<UserModel> usermodel = new ArrayList<UserModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ("brandone".equals("brandtwo")) {
			FacebookSdk.sdkInitialize(mContext);

			if (mContext != null) {
				AppEventsLogger.activateApp(mContext,
						"YOUR_FACEBOOK_APP_ID");
			}
		}



		setContentView(R.layout.start);
		usermodel = new ArrayList<UserModel>();
		// The empty list assigned just before is replaced by whatever the database returns.
		usermodel =(new DatabaseOperations(new DatabaseHelper(
					getApplicationContext()))).getUsers();
		// Every comparison here is between fixed, differing literals, so the login button is set
		// INVISIBLE. INVISIBLE still reserves the button's space in the layout.
		if ("brandone".equals("brandtwo")||"brandone".equals("brandtwo")
				|| "brandone".equals("brandthree")||"brandone".equalsIgnoreCase("Brandfour")) {
			findViewById(R.id.btnlogin).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.btnlogin).setVisibility(View.INVISIBLE);
		}
	}

	public void btnLogin(View v) {

		// With these literals the else branch runs and opens Login, and finish() then removes this
		// screen from the back stack.
		if ("brandone".equals("brandtwo")) {
			Intent p = new Intent(mContext, SocialMediaLogin.class);
			startActivity(p);
		} else {
			Intent p = new Intent(mContext, Login.class);
			startActivity(p);

		}
		finish();

	}
	public void btnsignup(View v){
		if ("brandone".equals("brandtwo")) {
			Intent p = new Intent(mContext, SocialMediaCreateAccount.class);
			startActivity(p);
		} else {
			Intent p = new Intent(mContext, CreatAccount.class);
			startActivity(p);
		}
		 finish();
	}
}
