package base.mainactivities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import base.TestSupport;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): the stand-ins, then the launcher Splash under Robolectric until the
 * app settles; prints the activity it shows with its texts and saves a screenshot under target/.
 * Not part of the test suite (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        TestSupport.startStandIns();
        Activity shown = Robolectric.buildActivity(Splash.class).setup().get();
        // the host starts each activity the app asks for; it settles after 5 s without one
        for (int quiet = 0; quiet < 100; quiet++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            Activity next = TestSupport.startNext();
            if (next != null) {
                shown = next;
                quiet = 0;
            }
        }
        System.out.println("Activity: " + shown.getClass().getName() + (shown.isFinishing() ? " (finished)" : ""));
        System.out.print(TestSupport.texts(shown.getWindow().getDecorView()));
        screenshot(shown.getWindow().getDecorView(), "launch.png");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog:");
                System.out.print(TestSupport.texts(dialog.getWindow().getDecorView()));
                screenshot(dialog.getWindow().getDecorView(), "launch-dialog.png");
            }
        }
    }

    private static void screenshot(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File out = new File("target/screenshots/" + name);
        out.getParentFile().mkdirs();
        FileOutputStream stream = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } finally {
            stream.close();
        }
        System.out.println("Screenshot: " + out.getPath());
    }
}
