/*
 * Holds the evaScore string that getScore returns.
 */
package com.melnovex.doctor.lib.base.bean.resp;

public class ScoreResp {
    private String evaScore;

    public String getEvaScore() {
        return evaScore;
    }
}
