/*
 * Covers the MineActivity page for the signed-in doctor: what it loads and shows, which screens
 * its buttons open with which extras, and which editor results reload which part. It also checks
 * how counters and the evaluation entry differ by doctor type. page keeps the controller so tests
 * can drive the lifecycle. last keeps the latest intent seen by opens, so its extras can be
 * checked afterwards.
 */
package com.melnovex.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import backend.SignIn;
import com.melnovex.app.mine.activity.*;
import com.melnovex.doctor.lib.base.bean.entity.Visit;
import com.melnovex.doctor.lib.base.server.Server;
import com.pelveto.lib.base.widget.ActionView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class MainFragmentTest extends MineTestBase {
    private ActivityController<MineActivity> page;
    private Intent last;

    /**
     * setup runs the activity through resume, and idle lets its loads finish before the views are
     * read.
     */
    private View launch() {
        page = Robolectric.buildActivity(MineActivity.class).setup();
        idle();
        return page.get().getWindow().getDecorView();
    }

    /**
     * The head bar's third child holds its right-hand buttons: child 0 opens the QR card and child
     * 1 opens settings.
     */
    private static ViewGroup bar(View root) {
        return (ViewGroup) ((ViewGroup) root.findViewById(R.id.headBar)).getChildAt(2);
    }

    /**
     * Some ids name the ActionView itself, while others name a container whose action_edit child
     * is the ActionView.
     */
    private static ActionView action(View root, int id) {
        View v = root.findViewById(id);
        return v instanceof ActionView ? (ActionView) v : v.findViewById(R.id.action_edit);
    }

    private static String body(View root, int id) {
        ViewGroup v = root.findViewById(id);
        return ((TextView) v.getChildAt(v.getChildCount() - 1)).getText().toString();
    }

    private static String counts(View root) {
        return text(root, R.id.tv_count_1) + text(root, R.id.tv_count_2) + text(root, R.id.tv_count_3);
    }

    /**
     * screen is a Class, or a class-name string for screens outside this module.
     */
    private void opens(Object screen, View v) {
        v.performClick();
        last = nextStarted(page.get());
        assertEquals(screen instanceof Class ? ((Class<?>) screen).getName() : screen, last.getComponent().getClassName());
    }

    /**
     * When the entry is enabled, it also shows a right-hand arrow drawable (index 2). ll_eva holds
     * a header plus the preview rows, hence rows + 1 children.
     */
    private static void assertEva(View root, String left, boolean entry, int rows) {
        ActionView eva = action(root, R.id.action_eva);
        assertEquals(left, ((TextView) eva.getChildAt(0)).getText().toString());
        assertEquals(entry, eva.isEnabled());
        assertEquals(entry, eva.getTvRight().getCompoundDrawables()[2] != null);
        assertEquals(rows + 1, ((ViewGroup) root.findViewById(R.id.ll_eva)).getChildCount());
    }

    /** The launcher's page shows the stored doctor and all it loads; the head bar follows the scroll. */
    @Test
    public void launcherShowsTheSignedInDoctorAndTheServersSchedule() {
        View root = launch();
        assertEquals("张明", text(root, R.id.tv_name));
        assertEquals("门诊楼3层", text(root, R.id.tv_location));
        assertEquals("停诊时间：2026-12-20 至 2026-12-25", text(root, R.id.tv_date));
        View grid = root.findViewById(R.id.gridLayout);
        assertTrue(grid.findViewWithTag("1-1").isSelected());
        assertFalse(grid.findViewWithTag("1-2").isSelected());
        assertEquals("男主治医师市第一人民医院", text(root, R.id.cb_sex) + text(root, R.id.tv_title) + text(root, R.id.tv_hospital));
        assertTrue(body(root, R.id.root_short_intro).startsWith("从事心血管内科"));
        assertEquals("4.5", text(root, R.id.tv_score));
        // The rating bar's value is read from its mRating field by reflection.
        assertEquals(4.5f, (float) ReflectionHelpers.getField(root.findViewById(R.id.vote_ratingbar), "mRating"), 0);
        // The last counter has no value here, so only its label appears.
        assertEquals("5\n分诊量3\n转诊量20\n接诊量", counts(root));
        // There are 13 evaluations; the entry is enabled and two are previewed.
        assertEva(root, "患者评价（13）", true, 2);
        assertEquals("高血压,冠心病", body(root, R.id.root_good_at));
        assertHeadBarOverStyleBlends(root);
    }

    /** Each button of the page opens its screen with the extras that screen reads. */
    @Test
    public void buttonsOpenTheirScreens() {
        View root = launch();
        opens(SettingActivity.class, bar(root).getChildAt(1));
        opens(MyQRCodeActivity.class, bar(root).getChildAt(0));
        opens(PersonalInfoModifyActivity.class, root.findViewById(R.id.draweeView));
        opens(PatientEvaActivity.class, action(root, R.id.action_eva));
        opens("com.melnovex.app.login.activity.MyBriefActivity", action(root, R.id.root_short_intro).getTvRight());
        opens(ChooseIllnessActivity.class, action(root, R.id.root_good_at).getTvRight());
        // The chooser gets the two illnesses the doctor holds.
        assertEquals(2, last.getParcelableArrayListExtra("list").size());
        opens(HomeVisitTimeActivity.class, action(root, R.id.action_edit_date).getTvRight());
        assertEquals("门诊楼3层", ((Visit) last.getParcelableExtra("info")).address);
    }

    /** Editors fetch what the page could not load first; only an editor's RESULT_OK reloads its part. */
    @Test
    public void editorsFetchWhatIsNotLoadedAndTheChoosersOkReloads() {
        // With the server stopped before launch, nothing loads, and the illness section shows
        // 暂未填写.
        server.stop();
        View root = launch();
        Activity a = page.get();
        assertEquals("暂未填写", body(root, R.id.root_good_at));
        // The server is started again before the editor buttons are pressed, so each editor
        // fetches its data itself before starting.
        server = BackendServer.start();
        action(root, R.id.root_good_at).getTvRight().performClick();
        action(root, R.id.action_edit_date).getTvRight().performClick();
        idle();
        // The schedule editor's intent comes first, even though the illness button was pressed
        // first.
        Intent visit = nextStarted(a);
        assertEquals("门诊楼3层", ((Visit) visit.getParcelableExtra("info")).address);
        Intent ill = nextStarted(a);
        assertEquals(2, ill.getParcelableArrayListExtra("list").size());
        // Adds i103 directly on the server, so only a reload can show it.
        Server.service().saveIll("i103", "", "d1001").subscribe();
        // A cancelled result leaves the section as it was.
        shadowOf(a).receiveResult(ill, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("暂未填写", body(root, R.id.root_good_at));
        // RESULT_OK reloads the illness section, which now lists three.
        shadowOf(a).receiveResult(ill, Activity.RESULT_OK, null);
        idle();
        assertEquals("高血压,冠心病,心律失常", body(root, R.id.root_good_at));
        shadowOf(a).receiveResult(visit, Activity.RESULT_OK, null);
        idle();
        assertTrue(root.findViewById(R.id.gridLayout).findViewWithTag("1-1").isSelected());
    }

    /** A schedule saved in the editor shows when the page starts again, and the preview is not doubled. */
    @Test
    public void savedScheduleShowsWhenThePageReturns() {
        View root = launch();
        opens(HomeVisitTimeActivity.class, action(root, R.id.action_edit_date).getTvRight());
        Activity editor = start(HomeVisitTimeActivity.class, last);
        View edit = editor.getWindow().getDecorView();
        // Tapping the cell tagged 1-2 and then the head bar's first button saves the schedule and
        // closes the editor.
        edit.findViewWithTag("1-2").performClick();
        bar(edit).getChildAt(0).performClick();
        idle();
        assertTrue(editor.isFinishing());
        // The restart makes the page reload its schedule.
        page.pause().stop().restart().start().resume();
        idle();
        assertTrue(root.findViewById(R.id.gridLayout).findViewWithTag("1-2").isSelected());
        // Still two rows, so reloading replaced the evaluation preview instead of appending to it.
        assertEva(root, "患者评价（13）", true, 2);
    }

    /** Type "01": sign-up/follow-up/education counters; two evaluations: both shown, entry disabled, no arrow. */
    @Test
    public void otherTypeCountsSignUpsAndTwoEvaluationsDisableTheEntry() {
        // u1002 is a type 01 doctor, whose counters are sign-ups, follow-ups and education.
        SignIn.signIn(server, "u1002");
        View root = launch();
        assertEquals("6\n签约量15\n随访量4\n宣教量", counts(root));
        // With only two evaluations, both are shown and the entry is disabled with no arrow.
        assertEva(root, "患者评价（2）", false, 2);
        assertEquals("停诊时间：暂未填写", text(root, R.id.tv_date));
    }

    /** Type "03" without evaluations: the same counters, "暂未评价", no rows, entry disabled. */
    @Test
    public void doctorWithoutEvaluationsShowsNotYetRated() {
        // u1003 has no evaluations: all counts are zero, no rows are shown, and the entry is
        // disabled.
        SignIn.signIn(server, "u1003");
        View root = launch();
        assertEquals("0\n签约量0\n随访量0\n宣教量", counts(root));
        assertEva(root, "患者评价", false, 0);
        assertEquals("暂未评价", action(root, R.id.action_eva).getTvRight().getText().toString());
    }
}
