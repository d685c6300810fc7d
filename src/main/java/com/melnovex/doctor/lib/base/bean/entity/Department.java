/*
 * A department with id and name, parcelled as JSON; unlike the other beans it can also be built
 * directly through its constructor.
 */
package com.melnovex.doctor.lib.base.bean.entity;

public class Department extends JsonParcelable {
    public static final Creator<Department> CREATOR = creator(Department.class);
    private String id;
    private String deptName;

    public Department(String id, String deptName) {
        this.id = id;
        this.deptName = deptName;
    }

    public String getId() {
        return id;
    }

    public String getDeptName() {
        return deptName;
    }
}
