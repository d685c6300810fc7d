/*
 * Holds one patient evaluation as getPatientEva returns it; every field is a string, so evaScore
 * must be parsed before any arithmetic.
 */
package com.melnovex.doctor.lib.base.bean.entity;

/**
 * A patient's evaluation of a doctor; evaScore is a number such as "4.5".
 */
public class PatientEva {
    private String name;
    private String evaScore;
    private String evaContent;
    private String createDate;

    public String getName() {
        return name;
    }

    public String getEvaScore() {
        return evaScore;
    }

    public String getEvaContent() {
        return evaContent;
    }

    public String getCreateDate() {
        return createDate;
    }
}
