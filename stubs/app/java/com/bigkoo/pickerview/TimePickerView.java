// Stand-in for an outside date/time picker library (no registry here serves it): only the members this module calls.
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/** Picks a day in a DatePickerDialog (today preselected) and reports it at 00:00 local time. */
public class TimePickerView {
    private final Context mContext;
    private OnTimeSelectListener mListener;

    /**
     * The type is ignored in this stub, which always shows a day picker; in the library it chooses
     * which wheels the picker shows.
     */
    public TimePickerView(Context context, Type type) {
        mContext = context;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mListener = listener;
    }

    public void show() {
        Calendar today = Calendar.getInstance();
        new DatePickerDialog(mContext, (view, year, month, day) -> mListener.onTimeSelect(new GregorianCalendar(year, month, day).getTime()),
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
    }

    public enum Type { YEAR_MONTH_DAY }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
