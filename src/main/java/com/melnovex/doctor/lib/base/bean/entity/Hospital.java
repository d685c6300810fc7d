/*
 * A hospital with id, name and type, filled by Gson and parcelled as JSON through JsonParcelable.
 */
package com.melnovex.doctor.lib.base.bean.entity;

public class Hospital extends JsonParcelable {
    public static final Creator<Hospital> CREATOR = creator(Hospital.class);
    private String id;
    private String name;
    private String type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
