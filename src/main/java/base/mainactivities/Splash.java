package base.mainactivities;

import android.app.Activity;
import android.os.Bundle;

import base.databaseoperations.InitializeAppDb;

/**
 * Launcher: syncs with the dispatch, and InitializeAppDb then moves on to the next screen.
 */
public class Splash extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new InitializeAppDb(this, true).execute();
    }
}
