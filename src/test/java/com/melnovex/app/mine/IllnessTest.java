/*
 * Exercises choosing a doctor's illnesses in ChooseIllnessActivity: subject tabs, a right-hand
 * list whose rows toggle, a drawer holding the selection, ChooseDepartmentActivity and
 * IllnessSearchActivity returning their picks, the two popups, and saving. held() reads what the
 * server holds for d1001. That result both feeds the chooser as the list extra and checks the
 * outcome of a save. marks writes each row as its id followed by + if added and - if not, so
 * "i101+,i102+,i103-" means the first two rows are selected.
 */
package com.melnovex.app.mine;

import static android.app.Activity.RESULT_OK;
import static java.util.stream.Collectors.joining;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.melnovex.app.mine.activity.*;
import com.melnovex.doctor.lib.base.bean.entity.*;
import com.melnovex.doctor.lib.base.server.Server;
import com.pelveto.lib.base.widget.tablayout.TabLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class IllnessTest extends MineTestBase {

    /**
     * idle lets the reply arrive before the list is returned; if no reply came, the list is empty.
     */
    private static ArrayList<BaseIllnessEntity> held() {
        ArrayList<BaseIllnessEntity> out = new ArrayList<>();
        Server.service().getIllness("d1001").subscribe(r -> out.addAll(r.data));
        idle();
        return out;
    }

    private static String ids(List<BaseIllnessEntity> l) {
        return l.stream().map(BaseIllnessEntity::getId).collect(joining(","));
    }

    private static ChooseIllnessActivity chooser() {
        return start(ChooseIllnessActivity.class, new Intent().putParcelableArrayListExtra("list", held()));
    }

    private static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * The cast assumes a BaseQuickAdapter of BaseIllnessEntity. getData includes every row, not
     * only the laid-out ones.
     */
    @SuppressWarnings("unchecked")
    private static String marks(RecyclerView rv) {
        return ((BaseQuickAdapter<BaseIllnessEntity>) rv.getAdapter()).getData().stream()
                .map(e -> e.getId() + (e.isAdded() ? "+" : "-")).collect(joining(","));
    }

    /**
     * idle runs first so the list has laid out its current children. i is a position among the
     * shown child views, not in the adapter.
     */
    private static View row(RecyclerView rv, int i) {
        idle();
        return rv.getChildAt(i);
    }

    /**
     * Taps rows in the given order, and each tap toggles its row, so the same index twice returns
     * to the start.
     */
    private static void tap(ChooseIllnessActivity a, int... rows) {
        for (int i : rows) {
            row(list(a, R.id.recyclerView_right), i).performClick();
        }
    }

    private static void tab(Activity a, int i) {
        ((TabLayout) a.findViewById(R.id.tabLayout)).selectItem(i);
        idle();
    }

    /**
     * Clicks the first view whose text contains 保存.
     */
    private static void save(Activity a) {
        ArrayList<View> v = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(v, "保存", View.FIND_VIEWS_WITH_TEXT);
        v.get(0).performClick();
        idle();
    }

    /**
     * Returns the started intent so a test can answer it through receiveResult or start that
     * screen by hand.
     */
    private static Intent opened(Activity a, int id, Class<?> type) {
        a.findViewById(id).performClick();
        Intent i = nextStarted(a);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Tabs, marks, toggling, the drawer, department and search results, save. */
    @Test
    public void choosesIllnessesAndSavesThem() {
        ChooseIllnessActivity a = chooser();
        RecyclerView rv = list(a, R.id.recyclerView_right);
        // The default doctor holds i101 and i102, and the first tab lists i101 to i103.
        assertEquals("i101+,i102+,i103-", marks(rv));
        // Tapping the third row adds i103, making three in the selection.
        tap(a, 2);
        assertEquals("共3条疾病", text(a.getWindow().getDecorView(), R.id.tv_count));
        a.findViewById(R.id.anchor).performClick();
        // Deleting the first drawer row drops i101, and the right list unmarks it.
        row(list(a, R.id.shop_cart_recycler_view), 0).findViewById(R.id.iv_delete).performClick();
        assertEquals("共2条疾病", text(a.getWindow().getDecorView(), R.id.tv_count));
        assertEquals("i101-,i102+,i103+", marks(rv));
        Intent dept = opened(a, R.id.iv_more, ChooseDepartmentActivity.class);
        // Returning subject S02 reloads the right list with that subject's illnesses, none of them
        // held.
        shadowOf(a).receiveResult(dept, RESULT_OK, new Intent().putExtra("ill", new Gson().fromJson("{subjectCode:S02}", SubjectInPersonal.class)));
        idle();
        assertEquals("i201-,i202-,i203-", marks(rv));
        Intent search = opened(a, R.id.search_container, IllnessSearchActivity.class);
        // The search screen is handed the current selection.
        assertEquals("i102,i103", ids(search.getParcelableArrayListExtra("illness")));
        // A returned illness with added true joins the selection right away, with no idle needed.
        shadowOf(a).receiveResult(search, RESULT_OK, new Intent().putExtra("ill", new Gson().fromJson("{id:i203,added:true}", BaseIllnessEntity.class)));
        assertEquals("共3条疾病", text(a.getWindow().getDecorView(), R.id.tv_count));
        save(a);
        assertEquals(RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        assertEquals("i102,i103,i203", ids(held()));
    }

    /** One label per department; a tap returns it as "ill"; none before the subjects arrived. */
    @Test
    public void departmentTapReturnsIt() {
        Activity d = start(ChooseDepartmentActivity.class, opened(chooser(), R.id.iv_more, ChooseDepartmentActivity.class));
        ViewGroup fl = d.findViewById(R.id.fl);
        // There is one label per subject; the second label is subject S02.
        assertEquals(3, fl.getChildCount());
        assertEquals("内分泌科", ((TextView) fl.getChildAt(1)).getText().toString());
        fl.getChildAt(1).performClick();
        assertEquals(RESULT_OK, shadowOf(d).getResultCode());
        assertEquals("S02", shadowOf(d).getResultIntent().<SubjectInPersonal>getParcelableExtra("ill").getSubjectCode());
        assertTrue(d.isFinishing());
        // The list is read while the server still runs. Stopping the server then keeps the chooser
        // from getting subjects, so the department screen starts empty.
        Intent early = new Intent().putParcelableArrayListExtra("list", held());
        server.stop();
        Activity none = start(ChooseDepartmentActivity.class, opened(start(ChooseIllnessActivity.class, early), R.id.iv_more, ChooseDepartmentActivity.class));
        assertEquals(0, ((ViewGroup) none.findViewById(R.id.fl)).getChildCount());
    }

    /** The search box's action lists the matches marked by the selection; a tap returns one; no match lists none. */
    @Test
    public void searchListsMarkedMatchesAndReturnsTheTappedOne() {
        Activity s = start(IllnessSearchActivity.class, opened(chooser(), R.id.search_container, IllnessSearchActivity.class));
        EditText et = s.findViewById(R.id.et_search);
        et.setText("高");
        // The search runs on the IME search action, not on text change.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        RecyclerView rv = list(s, R.id.recyclerView);
        // The matches are i101, which is marked as held, and i203, which is not.
        assertEquals("i101+,i203-", marks(rv));
        row(rv, 1).performClick();
        BaseIllnessEntity ill = shadowOf(s).getResultIntent().getParcelableExtra("ill");
        assertEquals("i203", ill.getId());
        // Tapping i203 flips it to added before returning it.
        assertTrue(ill.isAdded());
        assertTrue(s.isFinishing());
        // The activity object still answers after finishing; a query with no match leaves the list
        // empty.
        et.setText("肺炎");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals("", marks(rv));
    }

    /** Both popups list over an anchor and report toggles and deletes; the window dims while the selection shows. */
    @Test
    public void popupsToggleAndDelete() {
        ChooseIllnessActivity a = chooser();
        View anchor = a.findViewById(R.id.anchor);
        List<String> got = new ArrayList<>();
        // The listener records each tapped illness's id followed by its added flag.
        SearchDiseasePop pop = new SearchDiseasePop(a).setOnItemClickListener((e, p) -> got.add(e.getId() + e.isAdded()));
        List<BaseIllnessEntity> ills = held();
        pop.showAsDropDown(anchor, ills);
        assertTrue(pop.isShowing());
        row((RecyclerView) pop.getContentView(), 1).performClick();
        // The popup toggles the very entries passed in, so the caller's list sees the change.
        assertFalse(ills.get(1).isAdded());
        SelectedIllnessPopWindow w = new SelectedIllnessPopWindow(a).setOnDeleteListener(e -> got.add(e.getId()));
        w.showAsDropDown(anchor, held());
        // Showing the selection dims the window to 0.6, and dismissing restores 1.
        assertEquals(0.6f, a.getWindow().getAttributes().alpha, 0);
        RecyclerView rv = w.getContentView().findViewById(R.id.recyclerView);
        row(rv, 0).findViewById(R.id.iv_delete).performClick();
        assertEquals(1, rv.getAdapter().getItemCount());
        // got holds the toggled i102, now false, followed by the deleted i101.
        assertEquals("[i102false, i101]", got.toString());
        w.dismiss();
        assertEquals(1f, a.getWindow().getAttributes().alpha, 0);
        w.showAsDropDown(anchor, held());
        // Showing again with a fresh held() list gives two rows, so the popup's delete never
        // reached the server.
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    /** Save sends only the difference: a row toggled off and on again is neither added nor deleted. */
    @Test
    public void saveSendsOnlyTheDifference() throws Exception {
        ChooseIllnessActivity a = chooser();
        // Swaps the private static sApi for a dynamic proxy that forwards every call to the real
        // api and records saveIll's first two arguments. This needs the api object to implement
        // its service interfaces.
        Field f = Server.class.getDeclaredField("sApi");
        f.setAccessible(true);
        Object api = f.get(null);
        String[] sent = {null};
        f.set(null, Proxy.newProxyInstance(api.getClass().getClassLoader(), api.getClass().getInterfaces(), (p, m, x) -> {
            sent[0] = m.getName().equals("saveIll") ? x[0] + "/" + x[1] : sent[0];
            return m.invoke(api, x);
        }));
        // Row 1 (i102) goes off, row 2 (i103) on, row 1 on again, and row 0 (i101) off. The net
        // change is i103 added and i101 deleted, with i102 untouched.
        tap(a, 1, 2, 1, 0);
        save(a);
        // The first argument carries the added ids and the second the deleted ones.
        assertEquals("i103/i101", sent[0]);
        assertEquals("i102,i103", ids(held()));
    }

    /** A choice made in one tab is marked, by id, when that tab loads again; a drawer delete from another tab leaves this one. */
    @Test
    public void marksFollowTheSelectionAcrossTabs() {
        ChooseIllnessActivity a = chooser();
        // Selects i201 in the second tab, then goes back to the first.
        tab(a, 1);
        tap(a, 0);
        tab(a, 0);
        RecyclerView rv = list(a, R.id.recyclerView_right);
        assertEquals("i101+,i102+,i103-", marks(rv));
        tab(a, 1);
        // Returning to the tab marks i201 by its id, even though the rows were reloaded.
        assertEquals("i201+,i202-,i203-", marks(rv));
        tab(a, 0);
        a.findViewById(R.id.anchor).performClick();
        // The third drawer row is i201, which follows i101 and i102 in the selection. Deleting it
        // from the first tab leaves that tab's marks as they were.
        row(list(a, R.id.shop_cart_recycler_view), 2).findViewById(R.id.iv_delete).performClick();
        assertEquals("i101+,i102+,i103-", marks(rv));
        tab(a, 1);
        assertEquals("i201-,i202-,i203-", marks(rv));
    }

    /** An empty selection is refused and nothing sent; a subject without illnesses shows the empty view. */
    @Test
    public void emptySelectionAndEmptySubject() {
        ChooseIllnessActivity a = chooser();
        // Untapping both held illnesses leaves the selection empty.
        tap(a, 0, 1);
        save(a);
        assertEquals("请选择疾病", toast());
        // The screen stays open and the server keeps i101 and i102, so nothing was sent.
        assertFalse(a.isFinishing());
        assertEquals("i101,i102", ids(held()));
        tab(a, 2);
        // The third subject has no illnesses, so the first child is the empty view.
        assertEquals("暂无数据", text(row(list(a, R.id.recyclerView_right), 0), R.id.tv_empty));
    }
}
