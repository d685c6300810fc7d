/*
 * Holds one entry of the queryProfTitle list, filled by Gson.
 */
package com.melnovex.doctor.lib.base.bean.entity;

/**
 * A professional title: the label shown and the value the server stores.
 */
public class ProfTitle {
    private String label;
    private String value;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
