/*
 * Checks the home-visit schedule screens against the server: HomeVisitTimeActivity edits a grid of
 * half-day cells, a location and a stop start/end date, and saving writes them. Each test reads
 * the stored Visit back through the same service call and compares its 14 slot flags as one
 * string. HomeVisitActivity must open that editor for result with request code 1000, take the
 * editor's result into its own fields, pass them on when it reopens the editor, and then save.
 */
package com.melnovex.app.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.melnovex.app.mine.activity.HomeVisitActivity;
import com.melnovex.app.mine.activity.HomeVisitTimeActivity;
import com.melnovex.doctor.lib.base.bean.entity.Visit;
import com.melnovex.doctor.lib.base.server.Server;
import com.pelveto.lib.base.widget.InputView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class ScheduleTest extends MineTestBase {

    private static Visit visit() {
        Visit[] v = {null};
        // The one-element array lets the lambda store the answer; the answer arrives only during
        // idle(), and the method returns null if none came.
        Server.service().visitQuery("d1001").subscribe(r -> v[0] = r.data);
        idle();
        return v[0];
    }

    private static String flags(Visit v) {
        // The order is Monday to Sunday, morning (…Up) then afternoon (…Down); each flag must be a
        // "0" or "1" string for the result to be a 14-digit string such as "10011000110000".
        return v.monUp + v.monDown + v.tueUp + v.tueDown + v.wenUp + v.wenDown + v.thuUp + v.thuDown
                + v.friUp + v.friDown + v.satUp + v.satDown + v.sunUp + v.sunDown;
    }

    private static View cell(Activity a, String tag) {
        // Tags read "day-half": day 1 to 7 from Monday, half 1 for the …Up flag and 2 for …Down,
        // as the toggles in the first test show.
        return a.findViewById(R.id.schedule_table).findViewWithTag(tag);
    }

    private static void pick(Activity a, int id, int y, int m, int d) {
        a.findViewById(id).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is passed in 1-based and converted to DatePickerDialog's 0-based month; the
        // click fails unless performClick opened a DatePickerDialog as the latest dialog.
        dialog.updateDate(y, m - 1, d);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void save(Activity a) {
        // The third child of the head bar holds the right-side actions, and its last child is the
        // save action, so a change to that layout breaks this lookup.
        ViewGroup right = (ViewGroup) ((ViewGroup) a.findViewById(R.id.headBar)).getChildAt(2);
        right.getChildAt(right.getChildCount() - 1).performClick();
        idle();
    }

    private static HomeVisitTimeActivity editor(Intent intent) {
        return start(HomeVisitTimeActivity.class, intent);
    }

    /** The editor opens with the Visit, toggles cells and stores the 14 flags in order. */
    @Test
    public void editorPrefillsTogglesAndSavesInOrder() {
        HomeVisitTimeActivity a = editor(new Intent().putExtra("info", visit()));
        assertTrue(cell(a, "1-1").isSelected());
        assertFalse(cell(a, "1-2").isSelected());
        assertEquals("门诊楼3层", ((InputView) a.findViewById(R.id.iv_location)).getInputValue());
        assertEquals("2026-12-20", text(a.getWindow().getDecorView(), R.id.tv_start_time));
        cell(a, "1-1").performClick();
        cell(a, "1-2").performClick();
        cell(a, "7-2").performClick();
        type(a.findViewById(R.id.iv_location), "新楼");
        save(a);
        Visit v = visit();
        // Starts from 10 01 10 00 11 00 00; toggling 1-1 and 1-2 turns Monday into 01, and 7-2
        // turns Sunday afternoon on: 01 01 10 00 11 00 01.
        assertEquals("01011000110001", flags(v));
        assertEquals("新楼 2026-12-20 2026-12-25", v.address + " " + v.restBiginTime + " " + v.restEndTime);
        // A successful save also sets RESULT_OK and finishes the editor.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    /** The stored location, dates and the editor's result (run for real, refilling the fields, then reopened) reach the server. */
    @Test
    public void homeVisitSavesDatesLocationAndTheEditorsFlags() {
        HomeVisitActivity home = start(HomeVisitActivity.class, new Intent());
        assertEquals("2026-12-25", text(home.getWindow().getDecorView(), R.id.tv_stop_time));
        assertEquals("门诊楼3层", ((InputView) home.findViewById(R.id.iv_location)).getInputValue());
        pick(home, R.id.tv_start_time, 2020, 3, 5);
        // Dates picked here show without zero padding, while dates loaded from the server show as
        // 2026-12-20.
        assertEquals("2020-3-5", text(home.getWindow().getDecorView(), R.id.tv_start_time));
        home.findViewById(R.id.action_choose_time).performClick();
        // Only the intent is recorded; the editor is then really started from it, so its prefill
        // comes from what HomeVisitActivity put in it.
        ShadowActivity.IntentForResult sent = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1000, sent.requestCode);
        HomeVisitTimeActivity ed = editor(sent.intent);
        assertTrue(cell(ed, "1-1").isSelected());
        cell(ed, "7-2").performClick();
        type(ed.findViewById(R.id.iv_location), "新楼");
        save(ed);
        // Returns the editor's result intent to HomeVisitActivity. Its start date and location are
        // replaced by the editor's values, so the earlier 2020-3-5 pick is lost.
        shadowOf(home).receiveResult(sent.intent, Activity.RESULT_OK, shadowOf(ed).getResultIntent());
        idle();
        assertEquals("2026-12-20", text(home.getWindow().getDecorView(), R.id.tv_start_time));
        assertEquals("新楼", ((InputView) home.findViewById(R.id.iv_location)).getInputValue());
        home.findViewById(R.id.action_choose_time).performClick();
        // The second launch carries the values taken back from the first editor: Sunday afternoon
        // on, the new location, 2026-12-20.
        HomeVisitTimeActivity again = editor(shadowOf(home).getNextStartedActivityForResult().intent);
        assertTrue(cell(again, "7-2").isSelected());
        assertEquals("新楼", ((InputView) again.findViewById(R.id.iv_location)).getInputValue());
        assertEquals("2026-12-20", text(again.getWindow().getDecorView(), R.id.tv_start_time));
        // The date is picked again after the result overwrote it, so the home save sends 2020-3-5
        // together with the editor's flags and location.
        pick(home, R.id.tv_start_time, 2020, 3, 5);
        save(home);
        Visit v = visit();
        // The starting flags with only 7-2 turned on: the last digit becomes 1.
        assertEquals("10011000110001", flags(v));
        assertEquals("新楼 2020-3-5 2026-12-25", v.address + " " + v.restBiginTime + " " + v.restEndTime);
        assertTrue(home.isFinishing());
    }

    /** The pickers refuse a start after the stop and a stop before the start; equal days pass. */
    @Test
    public void datePickersKeepStartNotAfterStop() {
        HomeVisitTimeActivity a = editor(new Intent().putExtra("info", visit()));
        View root = a.getWindow().getDecorView();
        // The 26th is after the stored stop date of 2026-12-25, so the pick is refused and the
        // start stays 2026-12-20; in the same way, a stop on the 19th falls before the start on
        // the 20th.
        pick(a, R.id.tv_start_time, 2026, 12, 26);
        assertEquals("开始时间不能大于结束时间", toast());
        assertEquals("2026-12-20", text(root, R.id.tv_start_time));
        pick(a, R.id.tv_stop_time, 2026, 12, 19);
        assertEquals("结束时间不能小于开始时间", toast());
        assertEquals("2026-12-25", text(root, R.id.tv_stop_time));
        // Moving the start to the 25th first keeps start no later than stop at each step, and
        // equal days are accepted.
        pick(a, R.id.tv_start_time, 2026, 12, 25);
        pick(a, R.id.tv_stop_time, 2026, 12, 25);
        assertEquals("2026-12-25 2026-12-25", text(root, R.id.tv_start_time) + " " + text(root, R.id.tv_stop_time));
    }

    /** Without "info" the editor starts empty; a save missing either date is refused and sends nothing. */
    @Test
    public void emptyEditorRefusesSaveWithoutBothDates() {
        HomeVisitTimeActivity a = editor(new Intent());
        assertFalse(cell(a, "1-1").isSelected());
        assertEquals("", ((InputView) a.findViewById(R.id.iv_location)).getInputValue());
        // The start date is checked before the stop date, and each missing date gives its own
        // toast.
        save(a);
        assertEquals("请选择停诊开始时间", toast());
        pick(a, R.id.tv_start_time, 2027, 1, 1);
        save(a);
        assertEquals("请选择停诊结束时间", toast());
        // The server still holds the starting Visit, so neither refused save sent anything; each
        // visit() call is a separate query.
        assertEquals("门诊楼3层 10011000110000", visit().address + " " + flags(visit()));
        assertFalse(a.isFinishing());
    }
}
