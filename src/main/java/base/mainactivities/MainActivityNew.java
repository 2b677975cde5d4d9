/*
 * Hosts the booking map in homeContainer, with a side menu drawer opened from the menu icon. Of
 * the two menu entries, one puts the payment-type fragment over the map and the other opens the
 * password reset screen. The activity stores itself in the static CommonVariables.AppMainActivity
 * field. A static helper saves journey mileage in the default preferences.
 */
package base.mainactivities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import base.CommonVariables;
import base.adapters.CustomListAdapter;
import base.miscactivities.PaymentType;
import base.newui.HomeFragment;
import base.signup.ResetPassword;

import com.eurosofttech.kingscars.R;

/**
 * Main screen: the booking map (HomeFragment) with the side menu.
 */
public class MainActivityNew extends AppCompatActivity {

    DrawerLayout mDrawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        CommonVariables.AppMainActivity = this;
        // This runs only on a fresh start: after recreation the fragment manager restores
        // HomeFragment itself, and adding another would stack a second map.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.homeContainer, new HomeFragment()).commit();
        }
        mDrawer = findViewById(R.id.drawerLayout);
        findViewById(R.id.imgMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.openDrawer(GravityCompat.START);
            }
        });

        CustomListAdapter.CustomListAdapterModel payment = new CustomListAdapter.CustomListAdapterModel();
        payment.itemname = "Payment";
        payment.imgid = R.drawable.menu_payment;
        CustomListAdapter.CustomListAdapterModel password = new CustomListAdapter.CustomListAdapterModel();
        password.itemname = "Change Password";
        password.imgid = R.drawable.menu_password;
        ListView menu = findViewById(R.id.menuList);
        // The array order sets the positions the click handler tests: 0 is Payment, and any other
        // position, here 1, opens Change Password.
        menu.setAdapter(new CustomListAdapter(this, new CustomListAdapter.CustomListAdapterModel[]{payment, password}));
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDrawer.closeDrawer(GravityCompat.START);
                if (position == 0) {
                    // PaymentType closes itself with popBackStack, so it goes on the back stack
                    getSupportFragmentManager().beginTransaction().add(R.id.homeContainer, new PaymentType())
                            .addToBackStack(null).commit();
                } else {
                    startActivity(new Intent(MainActivityNew.this, ResetPassword.class));
                }
            }
        });
    }

    /**
     * Keeps the estimated miles of the current journey in the preferences.
     */
    public static void setMiles(String key, String miles, Context context) {
        // commit writes synchronously, so the value is stored before this returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, miles).commit();
    }
}
