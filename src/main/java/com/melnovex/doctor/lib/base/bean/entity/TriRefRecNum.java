/*
 * Holds the three counts from getTriRefRecNum; Gson leaves 0 for any missing key.
 */
package com.melnovex.doctor.lib.base.bean.entity;

/**
 * Triage, referral and reception counts.
 */
public class TriRefRecNum {
    private int triageNum;
    private int referralNum;
    private int receptionNum;

    public int getTriageNum() {
        return triageNum;
    }

    public int getReferralNum() {
        return referralNum;
    }

    public int getReceptionNum() {
        return receptionNum;
    }
}
