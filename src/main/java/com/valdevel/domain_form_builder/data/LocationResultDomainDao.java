/*
 * Holds one location result as a tag, coordinates, an address and a name, all set by the single
 * constructor. lat and lng are primitive doubles, so they cannot be null, while address and name
 * can be. The tag is what lets a receiver match the result to the widget it belongs to.
 */
package com.valdevel.domain_form_builder.data;

/** A picked or measured location of a GPS/map element, keyed by the widget's tag. */
public class LocationResultDomainDao {
    private String tag;
    private double lat;
    private double lng;
    private String address;
    private String name;

    public LocationResultDomainDao(String tag, double lat, double lng, String address, String name) {
        this.tag = tag;
        this.lat = lat;
        this.lng = lng;
        this.address = address;
        this.name = name;
    }

    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    public double getLat() { return lat; }
    public void setLat(double lat) { this.lat = lat; }
    public double getLng() { return lng; }
    public void setLng(double lng) { this.lng = lng; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
