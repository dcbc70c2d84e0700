/*
 * Holds one province entry that the location screen parses from the open-province list: its serial
 * code and the name shown to users.
 */
package com.melretor.exiubang.model;

public class ProvinceModel {
    private String provincesn;
    private String regionname;

    public String getProvincesn() {
        return provincesn;
    }

    public void setProvincesn(String provincesn) {
        this.provincesn = provincesn;
    }

    public String getRegionname() {
        return regionname;
    }

    public void setRegionname(String regionname) {
        this.regionname = regionname;
    }
}
