/*
 * Stand-in for the Baidu location SDK (a device service, not served): reports the fix that
 * Android's LocationManager (GPS provider) holds, or a failure type when there is none.
 */
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    int locType = TypeCriteriaException;
    double latitude;
    double longitude;
    Address address = new Address();

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return address.address;
    }

    public Address getAddress() {
        return address;
    }

    public String getCity() {
        return address.city;
    }

    public String getProvince() {
        return address.province;
    }

    /**
     * Gives the same text as getAddrStr in this stub, unlike the Baidu SDK, whose location
     * description is a separate phrase about the place near the fix.
     */
    public String getLocationDescribe() {
        return address.address;
    }

    public static class Address {
        public String address;
        public String city;
        public String cityCode;
        public String country;
        public String countryCode;
        public String district;
        public String province;
        public String street;
        public String streetNumber;
    }
}
