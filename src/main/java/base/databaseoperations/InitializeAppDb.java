/*
 * Fetches the app's start-up settings and vehicle list from a SOAP service on a background thread.
 * On the UI thread it then rebuilds the local vehicle and promotion tables, stores server settings
 * in the default SharedPreferences and in CommonVariables, and, when isFinish is set, downloads
 * each vehicle's image before choosing the next screen. doInBackground picks the request's
 * customer id from the IsUserlogin flag and returns the raw reply or an "Error : ..." string,
 * which onPostExecute parses. The vehicleImage list filled during parsing is consumed by
 * downloadVehicleImages, which walks it through the shared imageIndex field and ends by starting
 * AuthorizeCode, Login or MainActivityNew, or by offering a retry; every retry runs a new task
 * with isFinish true.
 */
package base.databaseoperations;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import base.CommonVariables;
import base.mainactivities.MainActivityNew;
import base.miscutilities.SettingsModel;
import base.miscutilities.SharedPrefrenceHelper;
import base.signup.AuthorizeCode;
import base.signup.Login;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.support.parser.SoapHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The String result is the SOAP reply text, null, or an error string built in doInBackground. An
 * AsyncTask instance executes only once, so each Retry button builds a new instance instead of
 * re-running this one.
 */
public class InitializeAppDb extends AsyncTask<Void, Void, String> {
    /**
     * SOAP operation name, sent through setMethodName by both request branches in doInBackground.
     */
    private static String METHOD_NAME = "GetInitialDetailsFromDispatch";

    /**
     * Base coordinate from the reply's BaseAddress.Coordinate, stored as strings after a
     * successful parse. They are static so other classes can read them after this task ends, and
     * they stay empty until then.
     */
    public static String LAT = "", LNG = "";
    /**
     * When false, a progress dialog is shown and the task only refreshes data. When true, no
     * dialog is shown, but after parsing the images are downloaded and the activity navigates away
     * or offers a retry.
     */
    private boolean isFinish = false;
    /**
     * Kept as an Activity rather than a plain Context because several paths call finish() on it
     * and start the next screen from it.
     */
    private Activity mContext;
    /**
     * Created only when isFinish is false, which is why onPostExecute checks it for null before
     * dismissing.
     */
    private ProgressDialog mProgress;
    /**
     * Assigned in doInBackground and again in onPostExecute, so downloadVehicleImages can read
     * ISAuthorized and IsUserlogin from it without loading it again.
     */
    SharedPreferences sp;
    SharedPreferences.Editor edit;

    /**
     * One "Name=ImageUrl" entry per stored vehicle, in response order, added during parsing and
     * read by downloadVehicleImages.
     */
    ArrayList<String> vehicleImage = new ArrayList<>();
    public InitializeAppDb(Activity context, boolean isFinish) {
        this.mContext = context;
        this.isFinish = isFinish;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // The dialog appears only for the foreground refresh; retry runs pass isFinish true
            // and skip it.
            if (!isFinish) {
                mProgress = new ProgressDialog(mContext);
                mProgress.setTitle("Fetching Vehicle List");
                mProgress.setMessage("Please Wait..");
                mProgress.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        try {
            // Opened before the reply is checked so that the vehicle, promotion and delete calls
            // below all share one instance.
            DatabaseOperations dbOP = new DatabaseOperations(new DatabaseHelper(mContext));
            sp = PreferenceManager.getDefaultSharedPreferences(mContext);
            // Both flags are reset to "0" for every outcome, including error and empty replies,
            // before the reply is examined.
            sp.edit().putString("isStationLoaded", "0").putString("isStoreLoaded", "0").commit();
            if (s != null && !s.isEmpty()) {
                try {
                    // Matches the "Error : ..." strings built in doInBackground, ignoring case,
                    // and pressing OK closes the activity. Parsing is skipped, but the isFinish
                    // step further down still runs.
                    if (s.toLowerCase().startsWith("error")) {
                        new AlertDialog.Builder(mContext).setTitle("Error").setMessage(s).setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        mContext.finish();
                                    }
                                }).show();


                    } else {
                        JSONObject jsonParentObject = new JSONObject(s);
                        // A server-reported failure leaves the vehicle table and settings
                        // untouched. Retry starts a fresh task with isFinish true, and Exit
                        // finishes the activity.
                        if (jsonParentObject.getBoolean("HasError")) {
                            new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Try Again")
                                    .setContentText(jsonParentObject.getString("Message"))
                                    .setCancelText("Exit!")
                                    .setConfirmText("Retry")
                                    .showCancelButton(true)
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                            new InitializeAppDb(mContext, true).execute();
                                        }

                                        // The listener type declares a second onClick overload
                                        // that takes a string; the dialog uses only the
                                        // one-argument form, so this one stays empty.
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog, String s) {
                                        }
                                    })
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.cancel();
                                            mContext.finish();
                                        }

                                        @Override
                                        public void onClick(SweetAlertDialog sDialog, String s) {
                                        }
                                    })
                                    .show();
                        } else {
                            // Data holds JSON encoded as a string inside the reply, so it is
                            // parsed a second time. From here on, jsonParentObject refers to this
                            // inner object.
                            jsonParentObject = new JSONObject(jsonParentObject.getString("Data"));
                            JSONArray jsonVehicles = jsonParentObject.getJSONArray("VehicleList");
                            // The table is cleared before inserting so that it mirrors this reply.
                            // If a later getString call throws, the rows inserted so far remain
                            // and the JSONException handler below shows a toast.
                            dbOP.deleteVehicle();
                            for (int vehicle = 0; vehicle < jsonVehicles.length(); vehicle++) {
                                JSONObject objVehicle = jsonVehicles.getJSONObject(vehicle);
                                String Name = objVehicle.getString("Name");
                                // Entries named "shopping collection", in any letter case, are
                                // kept out of both the vehicle table and the image list.
                                if (!Name.toLowerCase().equals("shopping collection")) {
                                String TotalPassengers = objVehicle.getString("TotalPassengers");
                                String TotalHandLuggages = objVehicle.getString("TotalHandLuggages");
                                String TotalLuggages = objVehicle.getString("TotalLuggages");
                                String SortOrderNo = objVehicle.getString("SortOrderNo");
                                String VehicleImage = objVehicle.getString("VehicleImage");
                                vehicleImage.add(Name + "=" + VehicleImage);
                                // A JSON null comes back from getString as the text "null", so it
                                // is replaced with "0" before insertion.
                                if (SortOrderNo.equals("null")) {
                                    SortOrderNo = "0";
                                }
                                dbOP.insertVehicle(Name, TotalPassengers, TotalHandLuggages, TotalLuggages, SortOrderNo);
                                }
                            }

                            sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                            // MapKey is required here, and a missing key ends parsing through the
                            // JSONException toast. Navigation later also depends on this key being
                            // non-empty.
                            CommonVariables.GOOGLE_API_KEY = jsonParentObject.getString("MapKey");

                            // Clientip is optional; when it is absent, CommonVariables keeps
                            // whatever value it held before.
                            try {
                                CommonVariables.Clientip = jsonParentObject.getString("Clientip");
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                            // Read before the editor is created, so a missing BaseAddress or
                            // Coordinate aborts parsing before any preference below is staged.
                            JSONObject jsonBaseAddress = jsonParentObject.getJSONObject("BaseAddress").getJSONObject("Coordinate");

                            // These values are staged in one editor and committed together below.
                            // Keys added to the same editor afterwards need their own commit
                            // calls.
                            edit = sp.edit();
                            edit.putString("googlemapkey", jsonParentObject.getString("MapKey"));
                            edit.putString("Clientip", CommonVariables.Clientip);
                            // optString returns an empty string for an absent key, so these
                            // optional settings are stored as "" instead of throwing.
                            edit.putString("PaymentTypes", jsonParentObject.optString("PaymentTypes"));
                            try {
                                edit.putString("enableSignup", jsonParentObject.optString("enableSignup"));
                                edit.putString("isVia", jsonParentObject.optString("isVia"));
                                edit.putString("showFares", jsonParentObject.optString("showFares"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                edit.putString("ParamId", jsonParentObject.optString("ParamId"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // getString throws when the key is absent, and the catch then
                                // stores "2" instead.
                                edit.putString("verificationCodeType", jsonParentObject.getString("verificationCodeType"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                edit.putString("verificationCodeType", "2");
                            }
                            try {
                                edit.putString("shoppingEnabled", jsonParentObject.optString("shoppingEnabled"));
                                edit.putString("shoppingNotice", jsonParentObject.optString("shoppingNotice"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // optInt yields 0 when the key is absent or not numeric, and the
                                // value is stored as a float.
                                edit.putFloat("maxMilesLimit", jsonParentObject.optInt("maxMilesLimit"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                edit.putInt("maxMilesLimit", 0);
                            }
                            try {
                                // An empty string leaves any stored value unchanged, while an
                                // absent key stores "0" through the catch.
                                if(!jsonParentObject.getString("autorefreshvehicles").equals(""))
                                    edit.putString("autorefreshvehicles", jsonParentObject.getString("autorefreshvehicles"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                edit.putString("autorefreshvehicles", "0");
                            }

                            try {
                                // The base coordinates are persisted only when autorefreshvehicles
                                // is a non-empty string. An absent key skips them through the
                                // catch.
                                if(!jsonParentObject.getString("autorefreshvehicles").equals("")){
                                    edit.putString("BaseLat", jsonBaseAddress.getString("Lat"));
                                    edit.putString("BaseLng", jsonBaseAddress.getString("Lng"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                            edit.commit();

                            // The static copies are set whatever the outcome of the preference
                            // block above.
                            LAT = jsonBaseAddress.getString("Lat");
                            LNG = jsonBaseAddress.getString("Lng");

                            try {
                                // Judo credentials are stored only when JudoId is non-empty.
                                // Gateway shares this try block, so a missing JudoId, JudoSecret
                                // or JudoToken key skips Gateway as well.
                                if (jsonParentObject.getString("JudoId") == null || jsonParentObject.getString("JudoId").equals("")) {
                                } else {
                                    edit.putString("JudoId", jsonParentObject.getString("JudoId"));
                                    edit.putString("JudoSecret", jsonParentObject.getString("JudoSecret"));
                                    edit.putString("JudoToken", jsonParentObject.getString("JudoToken"));
                                    edit.commit();
                                }
                                edit.putString("Gateway", jsonParentObject.getString("Gateway"));
                                edit.commit();
                            } catch (Exception ex) {

                            }
                            try {
                                edit.putString("ApplyPromotion", jsonParentObject.getString("ApplyPromotion"));
                                edit.commit();
                            } catch (Exception ex) {
                            }
                            try {
                                // The promotion and CallConnect blocks share one try, so a missing
                                // JobPromotion object also skips CallConnect. deletePromo runs
                                // before the seven getString arguments are read, so a missing
                                // promotion field leaves the table empty.
                                JSONObject jsonPromo = jsonParentObject.getJSONObject("JobPromotion");
                                if (jsonPromo != null && !jsonPromo.equals("") && !jsonPromo.equals("PromotionCode")) {
                                    dbOP.deletePromo();
                                    dbOP.insertPromoCode(
                                            jsonPromo.getString("PromotionCode"),
                                            jsonPromo.getString("PromotionTitle"),
                                            jsonPromo.getString("PromotionMessage"),
                                            jsonPromo.getString("PromotionStartDateTime"),
                                            jsonPromo.getString("PromotionEndDateTime"),
                                            jsonPromo.getString("PromotionTypeID"),
                                            jsonPromo.getString("Charges"));
                                }


                                // Call-connect settings are written through their own editor and
                                // committed separately from the earlier batch.
                                JSONObject jsonCallConnect = jsonParentObject.getJSONObject("CallConnect");

                                if (jsonCallConnect != null && !jsonCallConnect.equals("")) {
                                    if (sp == null)
                                        sp = PreferenceManager.getDefaultSharedPreferences(mContext);

                                    SharedPreferences.Editor editor = sp.edit();

                                    editor.putString("DrvConnectHost", jsonCallConnect.getString("CallConnectHostName"));
                                    editor.putString("DrvConnectPass", jsonCallConnect.getString("CallConnectPassword"));
                                    editor.putString("DrvConnectPort", jsonCallConnect.getString("CallConnectPort"));
                                    editor.putString("DrvConnectUsername", jsonCallConnect.getString("CallConnectUserName"));
                                    // getBoolean accepts a JSON boolean or the strings "true" and
                                    // "false", and throws on anything else.
                                    editor.putBoolean("DrvConnectEnabled", jsonCallConnect.getBoolean("IsCallConnectActive"));

                                    editor.commit();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "Error fetching vehicles", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Reached when doInBackground returned null, which happens when the caught
                // exception carried no message.
                Toast.makeText(mContext, "Please check internet connection and sync later",Toast.LENGTH_SHORT).show();

            }
            // Runs after every outcome above. On error or empty replies vehicleImage is empty, so
            // downloadVehicleImages goes straight to the navigation check, using whatever vehicles
            // and map key are already stored.
            if (isFinish)
                downloadVehicleImages(vehicleImage);
            // Only the foreground refresh created a dialog, so retry runs find this null.
            if (mProgress != null)
                mProgress.dismiss();


        }
        catch (Exception ex){
            // Catches failures not handled inside, such as one thrown by the database calls or by
            // the start of downloadVehicleImages. It offers the same Retry and Exit choice as a
            // HasError reply.
            new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Try Again")
                    .setContentText("Failed to sync data from server!")
                    .setCancelText("Exit!")
                    .setConfirmText("Retry")
                    .showCancelButton(true)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            new InitializeAppDb(mContext, true).execute();
                        }

                        @Override
                        public void onClick(SweetAlertDialog sDialog, String s) {
                        }
                    })
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                            mContext.finish();
                        }

                        @Override
                        public void onClick(SweetAlertDialog sDialog, String s) {
                        }
                    })
                    .show();
        }
    }


    /**
     * Position in the list walked by downloadVehicleImages. It starts at 0 and is never reset, so
     * each instance can walk its list only once.
     */
    int imageIndex = 0;
    @Override
    protected String doInBackground(Void... params) {
        try {
            sp = PreferenceManager.getDefaultSharedPreferences(mContext);
            // A logged-out user sends an empty CustomerId. A logged-in user sends the server id
            // from the saved settings under the key customerId, spelled with a lower-case c.
            if(sp.getBoolean("IsUserlogin",false)==false) {
                return new SoapHelper.Builder(2, mContext)
                        .addProperty("defaultclientId", CommonVariables.clientid, PropertyInfo.LONG_CLASS)
                        .addProperty("hashKey", "YOUR_HASH_KEY", PropertyInfo.STRING_CLASS)
                        .addProperty("CustomerId", "", PropertyInfo.STRING_CLASS)
                        .setMethodName(METHOD_NAME, true).getResponse();
            }else{
                SettingsModel settingsModel = new SharedPrefrenceHelper(mContext).getSettingModel();
                return new SoapHelper.Builder(2, mContext)
                        .addProperty("defaultclientId", CommonVariables.clientid, PropertyInfo.LONG_CLASS)
                        .addProperty("hashKey", "YOUR_HASH_KEY", PropertyInfo.STRING_CLASS)
                        .addProperty("customerId", settingsModel.getUserServerID(), PropertyInfo.STRING_CLASS)
                        .setMethodName(METHOD_NAME, true).getResponse();
            }
        } catch (IOException | XmlPullParserException | NullPointerException e) {
            e.printStackTrace();
            // A message becomes "Error : <message>", which onPostExecute recognises by its prefix.
            // Without a message, null is returned and treated as a connection problem.
            if (e.getMessage() != null) {
                return "Error : " + e.getMessage();
            } else
                return null;
        }
    }

    /**
     * Writes the bitmap into app-private storage as the lower-cased name plus ".png". It returns
     * false and logs if anything throws. PNG is lossless, so the quality argument of 100 has no
     * effect, and MODE_PRIVATE replaces any existing file with that name.
     */
    public boolean saveImageToInternalStorage(String image,Bitmap profile) {

        try {
            removeFile(image);
            FileOutputStream fos = mContext.openFileOutput(image.toLowerCase() + ".png", Context.MODE_PRIVATE);

            // Writing the bitmap to the output stream
            profile.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();

            return true;
        } catch (Exception e) {
            Log.e("saveToInternalStorage()", e.getMessage());
            return false;
        }
    }

    /**
     * Returns true when no file exists, so the result is false only when an existing file could
     * not be deleted. The name is used exactly as passed, without lower-casing.
     */
    public boolean removeFile(String image) {
        File file = mContext.getFilesDir();
        File mypath = new File(file, image + ".png");

        if (mypath.exists()) {
            return mypath.delete();
        }
        return true;
    }

    /**
     * Walks carList one entry at a time, driven by the field imageIndex: each Glide callback bumps
     * imageIndex and calls back in, so a second call while a download is in flight would advance
     * the shared index twice. Entries are "Name=ImageUrl", split at the first '=' only; an entry
     * without '=' throws ArrayIndexOutOfBounds at carlistitem[1].
     */
    public void downloadVehicleImages(final ArrayList<String> carList)
    {
        // Downloads one image per call, moving to the next entry once it is saved or has failed
         if (imageIndex < carList.size()) {
            final String []carlistitem=carList.get(imageIndex).split("=", 2);
            Glide.with(mContext)
                    .load(carlistitem[1])
                    .asBitmap()
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            // A failed load skips the entry by advancing the index here, so one
                            // bad URL does not stop the chain.
                            imageIndex++;
                            downloadVehicleImages(carList);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Returning false lets Glide deliver the bitmap to the SimpleTarget
                            // below, which is where the index advances on success.
                            return false;
                        }
                    })
                    .override(70,108)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // Forces exactly 70 by 108 pixels with no filtering, whatever size
                            // Glide decoded at the requested override.
                            Bitmap scaled = Bitmap.createScaledBitmap(resource, 70, 108, false);
                            // The boolean result is ignored, so a failed save still moves on to
                            // the next entry.
                            saveImageToInternalStorage(carlistitem[0], scaled);
                            imageIndex++;
                            downloadVehicleImages(carList);
                        }
                    });
        }
        else {
            // Reached only when imageIndex has passed the end, so this guard never returns in
            // practice; an empty list goes straight to navigation.
            if (imageIndex < carList.size()-1)
                return;
            // Reached after the last image, or at once for an empty list.
            DatabaseOperations dbOP = new DatabaseOperations(new DatabaseHelper(mContext));
            // Navigation needs at least one stored vehicle and a non-empty map key. Both can come
            // from an earlier sync, because error, empty and HasError replies leave the table and
            // CommonVariables unchanged.
            if (dbOP.getAllVehiclesNames().length > 0 && !CommonVariables.GOOGLE_API_KEY.equals("")) {

                // "0" sends the user to code authorisation with the saved profile and Clientip.
                // Any other value, including an absent key, falls through to the login checks.
                if (sp.getString("ISAuthorized", "").equals("0")) {

                    SettingsModel settings = new SharedPrefrenceHelper(mContext).getSettingModel();

                    mContext.startActivity(new Intent(mContext, AuthorizeCode.class)
                            .putExtra("MobileNo", settings.getMobile())
                            .putExtra("Name", settings.getName())
                            .putExtra("Email", settings.getEmail())
                            .putExtra("address", settings.getAddress())
                            .putExtra("telno", settings.getPhone())
                            .putExtra("Password", settings.getPassword())
                            .putExtra("ip", CommonVariables.Clientip));

                    mContext.finish();

                } else if (sp.getBoolean("IsUserlogin", false) == false) {
                    // The login screen is shown unless enableSignup is exactly "0". An absent key
                    // defaults to "1", and an empty stored value also leads to Login.
                    if (!sp.getString("enableSignup", "1").equals("0")) {
                        mContext.startActivity(new Intent(mContext, Login.class));
                        mContext.finish();
                    } else {
                        mContext.startActivity(new Intent(mContext, MainActivityNew.class));
                        mContext.finish();
                    }
                } else {
                    mContext.startActivity(new Intent(mContext, MainActivityNew.class));
                    mContext.finish();
                }
            }else{
                // Without stored vehicles or a map key, the same Retry and Exit dialog is offered,
                // and Retry runs a fresh task with isFinish true.
                new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Try Again")
                        .setContentText("Failed to sync data from server!")
                        .setCancelText("Exit!")
                        .setConfirmText("Retry")
                        .showCancelButton(true)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                new InitializeAppDb(mContext, true).execute();
                            }

                            @Override
                            public void onClick(SweetAlertDialog sDialog, String s) {
                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                                mContext.finish();
                            }

                            @Override
                            public void onClick(SweetAlertDialog sDialog, String s) {
                            }
                        })
                        .show();
            }
        }
    }
}
