package base.miscutilities;

import android.location.Address;

/**
 * A geocoded address with the kind of place it is (e.g. "Address").
 */
public class AddressModel {
    public Address address;
    public String type;

    public AddressModel(Address address, String type) {
        this.address = address;
        this.type = type;
    }
}
