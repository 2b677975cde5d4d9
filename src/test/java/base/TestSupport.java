package base;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.DirectionsServer;
import standin.DispatchServer;

/**
 * The host's part under Robolectric: starts the stand-in servers, runs the main looper while the
 * app's background work finishes, starts the activities the app asks for, and finds views by text.
 */
public final class TestSupport {

    private static boolean warm;

    private TestSupport() {
    }

    public static void startStandIns() throws Exception {
        DispatchServer.start();
        DirectionsServer.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(DirectionsServer.clientSocketFactory());
        if (!warm) {
            // the app allows the Directions answer one second: the JVM's first TLS handshake is done here
            new URL("https://maps.googleapis.com/maps/api/directions/json?origin=0,0&destination=0,0&key=warm")
                    .openStream().close();
            warm = true;
        }
    }

    /** Runs the main looper for one frame: what is due, and a screen refresh. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            settle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Holds once the latest toast shows the text. */
    public static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /** Waits for the app to start an activity, then starts it as the host would. */
    public static Activity next(String what) throws Exception {
        final Activity[] started = new Activity[1];
        waitFor(what, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                started[0] = startNext();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Starts the activity the app asked for last, or returns null when it asked for none. */
    public static Activity startNext() throws Exception {
        Intent intent;
        // a permission request is the host's own dialog, answered by the test
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        if (intent == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for a shown dialog that holds the text. */
    public static Dialog dialogWith(final String text) throws Exception {
        final Dialog[] found = new Dialog[1];
        waitFor("a dialog with " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) {
                        found[0] = dialog;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    public static void click(Dialog dialog, String text) {
        click(dialog.getWindow().getDecorView(), text);
    }

    public static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
        settle();
    }

    /** The first shown view whose text is the given text. */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text fields under the view, in layout order. */
    public static List<EditText> editTexts(View root) {
        List<EditText> fields = new ArrayList<>();
        if (root instanceof EditText) {
            fields.add((EditText) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                fields.addAll(editTexts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return fields;
    }

    /** All shown texts under the view, one a line. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        if (root.getVisibility() == View.VISIBLE) {
            if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
                out.append(((TextView) root).getText()).append('\n');
            }
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) root).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }
}
