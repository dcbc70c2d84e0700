/*
 * Holds one brokerage amount as a string, read and written through plain accessors.
 */
package com.melretor.exiubang.model;

public class BrokerageEntity {

    private String brokerage;//佣金

    public String getBrokerage() {
        return brokerage;
    }

    public void setBrokerage(String brokerage) {
        this.brokerage = brokerage;
    }
}
