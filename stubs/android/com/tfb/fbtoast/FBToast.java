// Stand-in for the FBToast styled-toast library: only the members this app calls, shown as
// plain toasts (duration 0 short, 1 long).
package com.tfb.fbtoast;

import android.content.Context;
import android.widget.Toast;

public class FBToast {
    public static void errorToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void successToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void infoToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
