/*
 * Mutable holder for one address entry, filled through setters from the airport asset or from the
 * favourite and station tables. Any field that is not set stays null.
 */
package base.miscutilities;

/**
 * One address row in the address lists: its text, sub line, door number, position and type.
 */
public class LocAndField {
    /**
     * Coordinates are strings. Airport rows never set DoorNo, so it is null for them.
     */
    private String Field, SubAddress, DoorNo, Lat, Lon, AddressType;

    public String getField() { return Field; }
    public void setField(String field) { Field = field; }
    public String getSubAddress() { return SubAddress; }
    public void setSubAddress(String subAddress) { SubAddress = subAddress; }
    public String getDoorNo() { return DoorNo; }
    public void setDoorNo(String doorNo) { DoorNo = doorNo; }
    public String getLat() { return Lat; }
    public void setLat(String lat) { Lat = lat; }
    public String getLon() { return Lon; }
    public void setLon(String lon) { Lon = lon; }
    public String getAddressType() { return AddressType; }
    public void setAddressType(String addressType) { AddressType = addressType; }
}
