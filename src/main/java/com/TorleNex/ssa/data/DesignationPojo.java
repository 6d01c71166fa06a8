/*
 * Holds one designation name for designation list rows; it is null until set.
 */
package com.TorleNex.ssa.data;

public class DesignationPojo {

    private String desName;

    public String getDesName() {
        return desName;
    }

    public void setDesName(String desName) {
        this.desName = desName;
    }
}
