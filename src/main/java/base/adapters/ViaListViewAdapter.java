package base.adapters;

import android.location.Address;

/**
 * Turns a geocoded address into one display line.
 */
public class ViaListViewAdapter {

    // The address lines joined with ", "; without lines, the feature name (possibly "null").
    public static String getAddressAsString(Address address) {
        if (address.getMaxAddressLineIndex() < 0) {
            return String.valueOf(address.getFeatureName());
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (i > 0) sb.append(", ");
            sb.append(address.getAddressLine(i));
        }
        return sb.toString();
    }
}
