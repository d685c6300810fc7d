/*
 * Holds the two counts from queryPersonalData; missing keys leave 0.
 */
package com.melnovex.doctor.lib.base.bean.entity;

public class Report {
    public int visitCount;
    public int healthCount;
}
