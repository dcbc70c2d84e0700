/*
 * A Serializable holder that pairs a region's serial code and name with a smaller region's serial
 * code and name, each exposed through plain accessors.
 */
package com.melretor.exiubang.model;

import java.io.Serializable;

public class RegionModel implements Serializable{

    /**
     * A fixed serialVersionUID keeps streams serialized earlier readable after compatible edits.
     * Changing it makes Java serialization reject older streams with InvalidClassException.
     */
    public static final long serialVersionUID = -7060210544600464482L;

    private String regionsn;
    private String regionname;
    private String smallregionsn;
    private String smallregionname;

    public String getRegionsn() {
        return regionsn;
    }

    public void setRegionsn(String regionsn) {
        this.regionsn = regionsn;
    }

    public String getRegionname() {
        return regionname;
    }

    public void setRegionname(String regionname) {
        this.regionname = regionname;
    }

    public String getSmallregionsn() {
        return smallregionsn;
    }

    public void setSmallregionsn(String smallregionsn) {
        this.smallregionsn = smallregionsn;
    }

    public String getSmallregionname() {
        return smallregionname;
    }

    public void setSmallregionname(String smallregionname) {
        this.smallregionname = smallregionname;
    }
}
