/*
 * Activity with no members of its own; Start can route sign-up here.
 */
package base.signup;

import android.support.v7.app.AppCompatActivity;

public class SocialMediaCreateAccount extends AppCompatActivity {
}
