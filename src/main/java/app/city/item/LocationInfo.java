/*
 * Serializable holder for a latitude, a longitude and an address, with getters, an address setter
 * and a readable toString.
 */
package app.city.item;

import java.io.Serializable;

public class LocationInfo implements Serializable{
    public double latitude;
    public double longitude;
    /**
     * May be null; toString then prints the word null.
     */
    public String address;

    public LocationInfo(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        // Example: 30.5, 114.3 and "X" print as Location [lat=30.5, lng=114.3, address=X].
        return "Location [lat=" + latitude + ", lng=" + longitude + ", address="+address+"]";
    }

    public void setAddress(String mAddress) {
        this.address=mAddress;
    }
}
