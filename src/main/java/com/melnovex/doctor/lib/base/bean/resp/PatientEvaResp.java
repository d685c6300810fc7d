/*
 * The result of getPatientEva: famousDocList holds the page's evaluations, and comparing how many
 * have been loaded with count tells whether more pages remain.
 */
package com.melnovex.doctor.lib.base.bean.resp;

import com.melnovex.doctor.lib.base.bean.entity.PatientEva;

import java.util.List;

/**
 * One page of evaluations and the count of all of them.
 */
public class PatientEvaResp {
    private int count;
    private List<PatientEva> famousDocList;

    public int getCount() {
        return count;
    }

    public List<PatientEva> getFamousDocList() {
        return famousDocList;
    }
}
