/*
 * Holds a stored booking's pickup and drop-off, each side with address text, door number,
 * coordinates and address type. Values are set only through the constructor and read through
 * getters, with coordinates kept as the stored strings.
 */
package base.miscutilities;

/**
 * A stored booking's pickup and drop-off, as read from the booking table.
 */
public class BookingDetailsModel {
    private String fromAddress, fromDoorNo, pickupLat, pickupLon, fromType;
    private String toAddress, toDoorNo, dropLat, dropLon, toType;

    /**
     * Argument order matches the projection in DatabaseOperations.getBookings: the from side
     * first, then the to side.
     */
    public BookingDetailsModel(String fromAddress, String fromDoorNo, String pickupLat, String pickupLon, String fromType,
                               String toAddress, String toDoorNo, String dropLat, String dropLon, String toType) {
        this.fromAddress = fromAddress;
        this.fromDoorNo = fromDoorNo;
        this.pickupLat = pickupLat;
        this.pickupLon = pickupLon;
        this.fromType = fromType;
        this.toAddress = toAddress;
        this.toDoorNo = toDoorNo;
        this.dropLat = dropLat;
        this.dropLon = dropLon;
        this.toType = toType;
    }

    public String getFromAddress() { return fromAddress; }
    public String getFromAddressDoorNO() { return fromDoorNo; }
    public String getPickupLat() { return pickupLat; }
    public String getPickupLon() { return pickupLon; }
    public String getFromAddressType() { return fromType; }
    public String gettoAddress() { return toAddress; }
    public String gettoAddressDoorNO() { return toDoorNo; }
    public String getDropLat() { return dropLat; }
    public String getDropLon() { return dropLon; }
    public String gettoAddressType() { return toType; }
}
