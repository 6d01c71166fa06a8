/*
 * Holds one department name for the department list rows; it is null until set.
 */
package com.TorleNex.ssa.data;

public class DepartmentPojo {

    private String departmentName;

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }
}
