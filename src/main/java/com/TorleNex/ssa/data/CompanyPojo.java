/*
 * Holds one company's name and address as the company list rows show them; both are null until
 * set, with no checks.
 */
package com.TorleNex.ssa.data;

public class CompanyPojo {

    private String companyName;
    private String address;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
