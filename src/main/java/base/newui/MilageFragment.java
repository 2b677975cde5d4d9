/*
 * Parses a journey text passed in the arguments to pull out the distance, saves it through
 * MainActivityNew.setMiles, and shows a shortened time-and-distance line in the inflated
 * estimated_journey TextView. onCreate must run first, since onCreateView reads the mMilageText
 * and miles values it sets.
 */
package base.newui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.mainactivities.MainActivityNew;

import com.eurosofttech.kingscars.R;

public class MilageFragment extends Fragment {

    public static final String TAG = MilageFragment.class.getCanonicalName();
    public static final String KEY_MILAGE_TEXT = "keyMilageText";
    private String mMilageText = "";
    public String miles;

    String[] parts;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            String milageText = getArguments().getString(KEY_MILAGE_TEXT);
            if (milageText != null) {
                // Commas become dots before splitting, so "distance is 12,5 miles." yields miles
                // "12.5". The text needs "distance is " in it for parts[1] to exist.
                milageText = milageText.replace(",", ".");
                parts = milageText.split("distance is ");
                miles = parts[1];
                miles = miles.replace(" miles.", "");

                MainActivityNew.setMiles("KEY_Miles", miles, getActivity());

                mMilageText = milageText;
            }
        }
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView txtView = (TextView) inflater.inflate(R.layout.estimated_journey, container, false);
        // With "Your estimated journey time is 25 mins and distance is 12.5 miles.", parts[0] is
        // the text before "and", giving "Journey Time 25 mins  | Journey Distance 12.5 miles.".
        String[] parts = mMilageText.split("and");

        String finaldata = "Journey Time " + parts[0].replace("Your estimated journey time is ", "").replace("hour", "hr").replace("hours", "hrs") + " | Journey Distance " + miles + " miles.";
        txtView.setText(finaldata);

        return txtView;
    }

}
