/*
 * Shows the payment types listed in the stored PaymentTypes preference and saves the one tapped as
 * the user's default payment. The preference is a comma-separated list of Config codes. Each known
 * code adds a stored name and a display label at the same index, so the tapped position picks the
 * matching name. After saving, the main screen is started and this one finished.
 */
package base.newui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import base.mainactivities.MainActivityNew;
import base.miscutilities.Config;
import base.miscutilities.SettingsModel;
import base.miscutilities.SharedPrefrenceHelper;

import com.eurosofttech.kingscars.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose a default payment type among those the dispatch enables (PaymentTypes,
 * Config's codes), stored under the names AuthorizeCode uses.
 */
public class Default_Payment extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.default_payment);
        // With no stored list only cash is offered. Unknown codes are skipped, so a list of only
        // unknown codes shows nothing.
        String types = PreferenceManager.getDefaultSharedPreferences(this).getString(Config.PaymentTypes, Config.CASH);
        final List<String> names = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (String type : types.split(",")) {
            // Trimming lets entries separated by ", " still match the codes.
            type = type.trim();
            if (type.equals(Config.CASH)) {
                names.add("cash");
                labels.add("Cash");
            } else if (type.equals(Config.ACCOUNT)) {
                names.add("account");
                labels.add("Account");
            } else if (type.equals(Config.CARD)) {
                names.add("credit card");
                labels.add("Credit Card");
            } else if (type.equals(Config.CARDCAR)) {
                names.add("card in car");
                labels.add("Card in Car");
            }
        }
        ListView list = findViewById(R.id.paymentList);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The model is read first and only PaymentType is changed, because putSettingModel
                // overwrites the whole stored object.
                SharedPrefrenceHelper helper = new SharedPrefrenceHelper(Default_Payment.this);
                SettingsModel model = helper.getSettingModel();
                model.setPaymentType(names.get(position));
                helper.putSettingModel(model);
                startActivity(new Intent(Default_Payment.this, MainActivityNew.class));
                // finish removes this screen, so Back from the main screen does not return here.
                finish();
            }
        });
    }
}
