/*
 * Holds one city entry parsed from the open-city list: its serial code and the name shown to
 * users, through plain getters and setters.
 */
package com.melretor.exiubang.model;

public class CityModel {
    private String citysn;
    private String regionname;

    public String getCitysn() {
        return citysn;
    }

    public void setCitysn(String citysn) {
        this.citysn = citysn;
    }

    public String getRegionname() {
        return regionname;
    }

    public void setRegionname(String regionname) {
        this.regionname = regionname;
    }
}
