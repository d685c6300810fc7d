/*
 * Wraps the platform date picker with a chainable listener that reports the month counted from 1.
 */
package com.melnovex.doctor.lib.base.wheel;

import android.app.Dialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * Picks a day, today first. The listener gets the month 1-based.
 */
public class DatePickerDialog extends android.app.DatePickerDialog {

    public DatePickerDialog(Context context) {
        super(context);
    }

    public DatePickerDialog setOnDatePickListener(final OnDatePickListener listener) {
        // Replaces any listener set before, so only the last one gets the date.
        setOnDateSetListener(new OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The platform counts months from 0: picking March arrives as 2 and is passed on
                // as 3.
                listener.datePick(DatePickerDialog.this, year, month + 1, dayOfMonth);
            }
        });
        return this;
    }

    public interface OnDatePickListener {
        void datePick(Dialog dialog, int year, int month, int dayOfMonth);
    }
}
