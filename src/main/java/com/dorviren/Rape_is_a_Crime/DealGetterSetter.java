/*
 * Holds one deal read from the backend's deal reply. DealHandler assigns the public fields
 * directly as it parses and the getters only read them back, so a tag missing from a deal leaves
 * its field null.
 */
package com.dorviren.Rape_is_a_Crime;

public class DealGetterSetter {
    public String dealId, dealstatus, dealImageUrl, dealImageName, name, shortDescription, description, startDate, expireDate;

    public String getDealId() {
        return dealId;
    }

    public String getDealstatus() {
        return dealstatus;
    }

    public String getDealImageUrl() {
        return dealImageUrl;
    }

    public String getDealImageName() {
        return dealImageName;
    }

    public String getName() {
        return name;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getDescription() {
        return description;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getExpireDate() {
        return expireDate;
    }
}
