/*
 * Persists a SettingsModel as a single JSON string under one preferences key, so a whole profile
 * is read or written in one step. putSettingModel replaces the stored object entirely. Changing
 * one field therefore means reading the model, changing it and putting the whole model back.
 */
package base.miscutilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the SettingsModel as one JSON string in the app's default preferences.
 */
public class SharedPrefrenceHelper {
    private static final String KEY = "SettingsModel";
    private SharedPreferences sp;

    public SharedPrefrenceHelper(Context context) {
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public SettingsModel getSettingModel() {
        SettingsModel m = new SettingsModel();
        try {
            // An absent key parses as an empty object, giving a model with every string null and
            // Verified false. Malformed stored text throws here before any setter runs, so the
            // same empty model is returned.
            JSONObject o = new JSONObject(sp.getString(KEY, "{}"));
            m.setLoginID(o.optString("LoginID", null));
            m.setName(o.optString("Name", null));
            m.setEmail(o.optString("Email", null));
            m.setMobile(o.optString("Mobile", null));
            m.setPassword(o.optString("Password", null));
            m.setAddress(o.optString("Address", null));
            m.setPhone(o.optString("Phone", null));
            m.setUserServerID(o.optString("UserServerID", null));
            m.setPaymentType(o.optString("PaymentType", null));
            m.setAccountWebID(o.optString("AccountWebID", null));
            m.setAccountNo(o.optString("AccountNo", null));
            // optBoolean yields false when the key is missing or is not a boolean.
            m.setVerified(o.optBoolean("Verified"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return m;
    }

    public void putSettingModel(SettingsModel m) {
        try {
            // put with a null value removes the key, so unset fields are left out of the stored
            // text and read back as null.
            JSONObject o = new JSONObject()
                    .put("LoginID", m.getLoginID())
                    .put("Name", m.getName())
                    .put("Email", m.getEmail())
                    .put("Mobile", m.getMobile())
                    .put("Password", m.getPassword())
                    .put("Address", m.getAddress())
                    .put("Phone", m.getPhone())
                    .put("UserServerID", m.getUserServerID())
                    .put("PaymentType", m.getPaymentType())
                    .put("AccountWebID", m.getAccountWebID())
                    .put("AccountNo", m.getAccountNo())
                    .put("Verified", m.isVerified());
            // commit writes synchronously before returning.
            sp.edit().putString(KEY, o.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
