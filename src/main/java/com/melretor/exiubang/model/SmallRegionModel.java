/*
 * Holds one district entry parsed from the open-region list. The location screen shows regionname
 * as the label and submits smallregionsn as the district code.
 */
package com.melretor.exiubang.model;

public class SmallRegionModel {
    private String regionname;
    private String smallregionsn;

    public String getSmallregionsn() {
        return smallregionsn;
    }

    public void setSmallregionsn(String smallregionsn) {
        this.smallregionsn = smallregionsn;
    }

    public String getRegionname() {
        return regionname;
    }

    public void setRegionname(String regionname) {
        this.regionname = regionname;
    }
}
