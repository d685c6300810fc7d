/*
 * Holds the schedule that visitQuery returns, parcelled as JSON; its public field names match the
 * form fields of visitSave, which takes each half day as an int.
 */
package com.melnovex.doctor.lib.base.bean.entity;

/**
 * The weekly schedule: "1" marks a half day (Up morning, Down afternoon) when the doctor sees
 * patients; the rest period runs from restBiginTime to restEndTime ("yyyy-MM-dd").
 */
public class Visit extends JsonParcelable {
    public static final Creator<Visit> CREATOR = creator(Visit.class);
    public String address;
    public String restBiginTime;
    public String restEndTime;
    /**
     * Each is null when the response leaves it out.
     */
    public String monUp, monDown, tueUp, tueDown, wenUp, wenDown, thuUp, thuDown;
    public String friUp, friDown, satUp, satDown, sunUp, sunDown;

    public String getRestBiginTime() {
        return restBiginTime;
    }

    public String getRestEndTime() {
        return restEndTime;
    }
}
