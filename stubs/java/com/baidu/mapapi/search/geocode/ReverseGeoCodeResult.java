// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.geocode.ReverseGeoCodeResult). Own
// code written from the app's calls.
package com.baidu.mapapi.search.geocode;

/**
 * The address of a point; the detail is null when nothing is known there.
 */
public class ReverseGeoCodeResult {

    private final AddressComponent addressDetail;

    ReverseGeoCodeResult(AddressComponent addressDetail) {
        this.addressDetail = addressDetail;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    /**
     * The parts of an address; adcode is the district's code.
     */
    public static class AddressComponent {
        public String province;
        public String district;
        public String street;
        public int adcode;
    }
}
