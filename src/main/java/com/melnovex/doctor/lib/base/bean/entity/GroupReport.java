/*
 * Gson fills CU from the key "CU"; if that key is absent it stays 0.
 */
package com.melnovex.doctor.lib.base.bean.entity;

/**
 * Group statistics; CU is the number of signed-up patients.
 */
public class GroupReport {
    private int CU;

    public int getCU() {
        return CU;
    }
}
