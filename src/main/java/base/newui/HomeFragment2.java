package base.newui;

/**
 * Splits an address for two-line display.
 */
public class HomeFragment2 {

    // {text before the first comma, the rest}, both trimmed.
    public static String[] getFilteredAddress(String address) {
        if (address == null) {
            return new String[]{"", ""};
        }
        int i = address.indexOf(',');
        if (i < 0) {
            return new String[]{address.trim(), ""};
        }
        return new String[]{address.substring(0, i).trim(), address.substring(i + 1).trim()};
    }
}
