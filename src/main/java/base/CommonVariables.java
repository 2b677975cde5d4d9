/*
 * Holds app-wide constants: journey kinds, preference key names, booking status strings, date
 * format selectors, and a few mutable static fields (AppMainActivity, Clientip, GOOGLE_API_KEY,
 * Timestatus) that any class can read or overwrite. getFormattedDate turns a Calendar into text by
 * asking getDateFormat for the pattern that matches a FORMAT_ selector. setFont loads one of four
 * PT Sans files from the app assets and applies it only when the given view is a TextView.
 */
package base;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import base.mainactivities.MainActivityNew;

import com.eurosofttech.kingscars.BuildConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CommonVariables {
    public static final int JOURNY_ONEWAY = 1;
    public static final int JOURNY_RETURN = 2;
    public static final int REDIRECTED_SERVERPORT = 1101;
    public static final String MEMBERACCEMAIL = "MEMBERACCEMAIL";
    public static final String MEMBERACCNAME = "MEMBERACCNAME";
    public static final String ANY_VEHICLE_TYPE = "Any Vehicle Type";
    public static final int FORMAT_TIME = 1;
    public static final int FORMAT_DATE = 2;
    public static final int FORMAT_DATE_TIME = 3;
    public static final String USerLogin = "Userlogin";
    public static final String ISUSERLOGIN = "IsUserlogin";
    public static final String ISMEMBERUSERLOGIN = "IsMemberUserlogin";
    public static final String ISAuthorized = "ISAuthorized";
    /**
     * Fixed at build time from the generated BuildConfig, so each build can carry its own client
     * id.
     */
    public static final long clientid = BuildConfig.clientid;
    public static final long localid = BuildConfig.clientid;
    public static final String enableVia = "isVia";
    public static final String enableSignup = "enableSignup";
    public static final String paymentType = "selectedPaymentType";
    public static final String STATUS_CANCLED = "Cancelled";
    public static final String STATUS_COMPLETED = "Completed";
    public static final String STATUS_CONFIRMED = "Confirmed";
    public static final String STATUS_ONROUTE = "OnRoute";
    public static final String STATUS_ARRIVED = "Arrived";
    public static final String STATUS_WAITING = "Waiting";
    public static final String STATUS_POB = "POB";
    public static final String STATUS_STC = "STC";
    public static final String STATUS_POB2 = "passengeronboard";
    public static final String STATUS_STC2 = "SoonToClear";

    public static String GOOGLE_API_KEY="";
    public static final String PP_SANDBOX_Client_ID = "";
    public static final String PP_LIVE_Client_ID = "";
    /**
     * Shared handle to the main screen; it stays null until some code assigns it.
     */
    public static MainActivityNew AppMainActivity;
    public static String Clientip = "";

    public static final String DEVICE_TYPE="android";

    public static int Timestatus = 0;

    /**
     * Each constant maps to one PT Sans asset file in setFont.
     */
    public enum FontType {
        Bold,
        BoldItalic,
        Italic,
        Regular,

    }

    /**
     * For example, FORMAT_TIME with a Calendar set to 9:05 pm gives "21:05". Locale.US keeps month
     * abbreviations in English whatever the device language is. A new formatter is built on every
     * call, so no SimpleDateFormat instance is shared between threads.
     */
    public static final String getFormattedDate(Calendar cal, int requestedFormat) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(getDateFormat(requestedFormat), Locale.US);
        return dateFormat.format(cal.getTime());
    }

    /**
     * Any selector other than the three FORMAT_ constants falls back to the date-time pattern. HH
     * is the 24-hour clock and MMM is the short month name.
     */
    public static final String getDateFormat(int requestedFormat) {
        switch (requestedFormat) {
            case FORMAT_TIME:
                return "HH:mm";
            case FORMAT_DATE:
                return "dd-MMM-yyyy";
            case FORMAT_DATE_TIME:
                return "dd-MMM-yyyy HH:mm";
            default:
                return "dd-MMM-yyyy HH:mm";
        }
    }

    /**
     * Null views and views that are not TextViews (Button is a TextView, so it counts) are left
     * untouched. Each call reads the font file from assets again. type must not be null, because a
     * switch on a null enum throws NullPointerException.
     */
    public static final void setFont(Context ctx, View view, FontType type) {
        if (view != null && view instanceof TextView) {
            TextView tv = (TextView) view;
            Typeface typeface = null;
            switch (type) {
                case Bold:
                    typeface = Typeface.createFromAsset(ctx.getAssets(), "font/PT_Sans-Web-Bold.ttf");
                    break;

                case BoldItalic:
                    typeface = Typeface.createFromAsset(ctx.getAssets(), "font/PT_Sans-Web-BoldItalic.ttf");
                    break;

                case Italic:
                    typeface = Typeface.createFromAsset(ctx.getAssets(), "font/PT_Sans-Web-Italic.ttf");
                    break;

                case Regular:
                    typeface = Typeface.createFromAsset(ctx.getAssets(), "font/PT_Sans-Web-Regular.ttf");
                    break;

                default:
                    typeface = Typeface.createFromAsset(ctx.getAssets(), "font/PT_Sans-Web-Regular.ttf");
                    break;
            }
            tv.setTypeface(typeface);
        }
    }

}
