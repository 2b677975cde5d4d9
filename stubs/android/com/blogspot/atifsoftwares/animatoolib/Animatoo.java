// Stand-in for the Animatoo activity-transition library: only the members this app calls,
// using the platform's own animations.
package com.blogspot.atifsoftwares.animatoolib;

import android.app.Activity;
import android.content.Context;

public class Animatoo {
    public static void animateSlideLeft(Context context) {
        animate(context, android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void animateSlideRight(Context context) {
        animate(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public static void animateSwipeRight(Context context) {
        animate(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    private static void animate(Context context, int enter, int exit) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(enter, exit);
        }
    }
}
