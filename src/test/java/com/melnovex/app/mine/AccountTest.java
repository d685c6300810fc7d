/*
 * Drives the account screens of the mine module under Robolectric against the test backend held in
 * server. It covers personal info editing (avatar, title, hospital and department), the two-step
 * phone rebinding, settings, the password change, feedback and the short intro editor. The small
 * helpers find views by id or by visible text, click them and then call idle, so posted work and
 * delivered results settle before anything is asserted. onServer signs in as u1001 again so that
 * the doctor held by Utils is reloaded from the server. That proves a change was stored remotely
 * and not only in the local copy.
 */
package com.melnovex.app.mine;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import backend.SignIn;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.melnovex.app.mine.activity.*;
import com.melnovex.doctor.lib.base.Utils;
import com.melnovex.doctor.lib.base.bean.entity.*;
import com.pelveto.lib.base.widget.ActionView;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends MineTestBase {
    /**
     * PHONE is the number the tests expect the default signed-in doctor to have bound, and NEW is
     * the replacement used when rebinding. Both must pass the app's number check, unlike
     * "12812345678" in rebindPhoneRules.
     */
    private static final String PHONE = "13812345678", NEW = "13912341234";

    /**
     * Joins the hints, not the texts, of the right-hand views of the given ActionView rows with
     * single spaces, in the order the ids are given. trim only strips the space before the first
     * hint, so a single id yields just its hint, for example "住院医师".
     */
    private static String hint(Activity a, int... ids) {
        String s = "";
        for (int id : ids) {
            s += " " + ((ActionView) a.findViewById(id)).getTvRight().getHint();
        }
        return s.trim();
    }

    /**
     * FIND_VIEWS_WITH_TEXT matches any view whose text contains the given text, ignoring case, so
     * the list may hold several views or none.
     */
    private static ArrayList<View> found(View root, String text) {
        ArrayList<View> v = new ArrayList<>();
        root.findViewsWithText(v, text, View.FIND_VIEWS_WITH_TEXT);
        return v;
    }

    /**
     * Clicks the last match in traversal order, which picks the innermost or latest-added of
     * several matches. An empty match list makes get(-1) throw.
     */
    private static void click(View root, String text) {
        ArrayList<View> v = found(root, text);
        v.get(v.size() - 1).performClick();
        idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static String cls(Intent i) {
        return i.getComponent().getClassName();
    }

    /**
     * Reads only the most recently shown dialog, so it must be called right after the click that
     * opens the title sheet.
     */
    private static View sheet() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * The controller's toString is searched for the image URI, so the asserts only need a
     * substring to appear.
     */
    private static String avatar(Activity a) {
        return ((SimpleDraweeView) a.findViewById(R.id.draweeView)).getController().toString();
    }

    /**
     * Packs hospital id, hospital name, department id and department name into one string, so one
     * assertion covers both the hospital and the department.
     */
    private static String place(DoctorInLogin d) {
        return d.getHospitalId() + " " + d.getHospital() + " " + d.getDeptId() + " " + d.getDeptName();
    }

    /**
     * After this call the local doctor is the one the server returned for u1001, so it reflects
     * only what the server stored.
     */
    private DoctorInLogin onServer() {
        SignIn.signIn(server, "u1001");
        return Utils.getLoginDoctor2();
    }

    /**
     * Returns only the HTTP status of a GET. It is used to prove that an uploaded or linked URL is
     * actually served.
     */
    private static int get(String url) throws Exception {
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }

    private static PersonalInfoModifyActivity info() {
        return start(PersonalInfoModifyActivity.class, new Intent());
    }

    private static Intent dept() {
        return new Intent().putExtra("dept", new Department("k09", "神经内科"));
    }

    /**
     * Gson's fromJson(String) reads JSON leniently, so the unquoted id such as h01 is accepted as
     * a string. The name is always 新医院 and the type is always '2'.
     */
    private static Intent hospital(String id) {
        return new Intent().putExtra("hospital", new Gson().fromJson("{id:" + id + ",name:新医院,type:'2'}", Hospital.class));
    }

    /** Data and avatar shown; audit and phone rows open their screens. */
    @Test
    public void personalInfoShowsTheDoctorAndOpensRows() {
        // Stores a known head image URL locally before the screen starts, so the avatar check has
        // a fixed URI to look for.
        Utils.refreshDoctorLocal("http://h/me.jpg", "setHead_image");
        PersonalInfoModifyActivity a = info();
        // The phone hint is masked by keeping the first three and last four digits: 13812345678
        // becomes 138****5678.
        assertEquals("已认证 138****5678 主治医师 市第一人民医院 心内科", hint(a, R.id.action_audit, R.id.action_phone,
                R.id.action_title, R.id.action_location, R.id.action_dept));
        assertTrue(avatar(a).contains("http://h/me.jpg"));
        click(a, R.id.action_audit);
        Intent i = nextStarted(a);
        assertEquals("com.melnovex.app.login.activity.AuthenticateActivity", cls(i));
        // The default is true, so a missing audit_result extra would fail the expected false.
        assertEquals("false d1001 认证信息", i.getBooleanExtra("audit_result", true) + " " + i.getStringExtra("doctor_id") + " " + i.getStringExtra("title"));
        click(a, R.id.action_phone);
        i = nextStarted(a);
        assertEquals(VerifyIdentityActivity.class.getName(), cls(i));
        assertEquals(PHONE, i.getStringExtra("phone"));
    }

    /** A picked picture is uploaded, saved, served and shown. */
    @Test
    public void avatarIsPickedAndSaved() throws Exception {
        PersonalInfoModifyActivity a = info();
        click(a, R.id.draweeView);
        Intent pick = nextStarted(a);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File f = new File(a.getCacheDir(), "me.jpg");
        // The picked file only has to exist and have some bytes; its content is never checked as
        // an image.
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        // Delivers the picker's result to the activity as if the chooser had returned the file's
        // URI.
        shadowOf(a).receiveResult(pick, RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        idle();
        assertEquals("头像修改成功", toast());
        // The shown avatar now refers to a URI containing picked_, not to the file name that was
        // picked.
        assertTrue(avatar(a).contains("picked_"));
        // The local URL must equal the one the server gives on a fresh sign-in and must answer
        // 200, so the upload was stored and served.
        String url = Utils.getLoginDoctor2().getHead_image();
        assertEquals(url, onServer().getHead_image());
        assertEquals(200, get(url));
    }

    /** chooseTitle lists the type's titles, the pick is saved. */
    @Test
    public void titleIsPickedFromTheSheetAndSaved() {
        PersonalInfoModifyActivity a = info();
        click(a, R.id.action_title);
        // The sheet lists the titles for the default doctor's type, and the tapped one is saved
        // locally, shown and sent to the server.
        click(sheet(), "住院医师");
        assertEquals("住院医师", hint(a, R.id.action_title));
        assertEquals("住院医师", Utils.getLoginDoctor2().getProfTitle());
        assertEquals("住院医师", onServer().getProfTitle());
    }

    /** chooseDept opens DeptListActivity, the returned dept is saved. */
    @Test
    public void deptIsChosenAndSaved() {
        PersonalInfoModifyActivity a = info();
        click(a, R.id.action_dept);
        Intent i = nextStarted(a);
        assertEquals("com.melnovex.app.login.activity.DeptListActivity", cls(i));
        // h01 is the default doctor's hospital, and its id is passed so the department list is
        // scoped to it.
        assertEquals("h01", i.getStringExtra("hospital_id"));
        shadowOf(a).receiveResult(i, RESULT_OK, dept());
        idle();
        assertEquals("神经内科", hint(a, R.id.action_dept));
        // The hospital is unchanged, while the department id and name change both locally and on
        // the server.
        assertEquals("h01 市第一人民医院 k09 神经内科", place(Utils.getLoginDoctor2()));
        assertEquals("h01 市第一人民医院 k09 神经内科", place(onServer()));
    }

    /** Only a new hospital leads on to the department; both are saved. */
    @Test
    public void newHospitalLeadsOnToTheDepartment() {
        PersonalInfoModifyActivity a = info();
        // Request code 100 is answered with a hospital. Returning the hospital already held (h01)
        // starts nothing.
        shadowOf(a).callOnActivityResult(100, RESULT_OK, hospital("h01"));
        assertNull(nextStarted(a));
        // A different hospital starts the department chooser with the new id. The hospital is
        // saved together with the department only once the department comes back.
        shadowOf(a).callOnActivityResult(100, RESULT_OK, hospital("h09"));
        Intent i = nextStarted(a);
        assertEquals("h09", i.getStringExtra("hospital_id"));
        shadowOf(a).receiveResult(i, RESULT_OK, dept());
        idle();
        assertEquals("新医院", hint(a, R.id.action_location));
        assertEquals("h09 新医院 k09 神经内科", place(Utils.getLoginDoctor2()));
        assertEquals("h09 新医院 k09 神经内科", place(onServer()));
    }

    /** Type 03 gets title list 2; no hospital refuses chooseDept. */
    @Test
    public void type03DoctorWithoutHospital() {
        // u1003 has no practice location, so chooseDept is refused with a toast and starts no
        // screen.
        SignIn.signIn(server, "u1003");
        PersonalInfoModifyActivity a = info();
        click(a, R.id.action_dept);
        assertEquals("请先选择执业地点", toast());
        assertNull(nextStarted(a));
        click(a, R.id.action_title);
        // The sheet for this doctor's type offers 护师, and picking it is saved locally.
        click(sheet(), "护师");
        assertEquals("护师", Utils.getLoginDoctor2().getProfTitle());
    }

    /**
     * Starts the check screen for PHONE, types into the mobile field and presses next. It returns
     * the activity so callers can see what it started.
     */
    private static VerifyIdentityActivity verify(String typed) {
        VerifyIdentityActivity a = start(VerifyIdentityActivity.class, new Intent().putExtra("phone", PHONE));
        type(a.findViewById(R.id.iv_mobile), typed);
        click(a, R.id.next);
        return a;
    }

    /** Only the bound number moves on to RebindPhoneActivity. */
    @Test
    public void verifyIdentityNeedsTheBoundPhone() {
        // A number one digit off the bound phone is refused with a toast and starts nothing.
        assertNull(nextStarted(verify("13812345679")));
        assertEquals("手机号输入不正确", toast());
        Intent i = nextStarted(verify(PHONE));
        assertEquals(RebindPhoneActivity.class.getName(), cls(i));
        assertEquals(PHONE, i.getStringExtra("phone"));
    }

    /**
     * Types the number and presses the code button, which is where the number rules apply and
     * where a code is requested.
     */
    private static RebindPhoneActivity rebind(String number) {
        RebindPhoneActivity a = start(RebindPhoneActivity.class, new Intent().putExtra("phone", PHONE));
        type(a.findViewById(R.id.iv_mobile), number);
        click(a, R.id.iv_code_copy);
        return a;
    }

    /** Code, countdown, finish rebinds and closes both screens; personal info then shows the new number. */
    @Test
    public void phoneIsRebound() {
        // The personal info page is built first and kept alive through the rebind, so its refresh
        // on restart can be checked.
        ActivityController<PersonalInfoModifyActivity> info = Robolectric.buildActivity(PersonalInfoModifyActivity.class).setup();
        VerifyIdentityActivity v = verify(PHONE);
        RebindPhoneActivity a = rebind(NEW);
        // Time is not advanced, so the countdown still shows its start value and the button stays
        // disabled.
        assertEquals("60s", text(root(a), R.id.iv_code_copy));
        assertFalse(a.findViewById(R.id.iv_code_copy).isEnabled());
        // server.smsCode(NEW) reads the code the test server issued for NEW.
        type(a.findViewById(R.id.iv_code), server.smsCode(NEW));
        click(a, R.id.bt_finish);
        // Finishing closes both the verify screen and the rebind screen, not only the current one.
        assertTrue(v.isFinishing() && a.isFinishing());
        assertEquals(NEW, Utils.getLoginDoctor2().getTelphone());
        assertEquals(NEW, onServer().getTelphone());
        // Driving the page through stop and restart makes it read the stored doctor again:
        // 13912341234 is shown as 139****1234.
        info.pause().stop().restart().start().resume();
        assertEquals("139****1234", hint(info.get(), R.id.action_phone));
        click(info.get(), R.id.action_phone);
        assertEquals(NEW, nextStarted(info.get()).getStringExtra("phone"));
    }

    /** Empty or malformed numbers get no code; a wrong code is refused. */
    @Test
    public void rebindPhoneRules() {
        // The empty number and the number with the 128 prefix are refused before any code is
        // requested.
        rebind("");
        assertEquals("请填写手机号码", toast());
        rebind("12812345678");
        assertEquals("请填写正确的手机号码", toast());
        RebindPhoneActivity a = rebind(NEW);
        // The right code with a digit appended is refused, and the stored phone stays PHONE.
        type(a.findViewById(R.id.iv_code), server.smsCode(NEW) + "1");
        click(a, R.id.bt_finish);
        assertEquals("验证码错误", toast());
        assertEquals(PHONE, Utils.getLoginDoctor2().getTelphone());
    }

    /** Version, the three rows, the about page and logout. */
    @Test
    public void settingsOpenTheirScreensAndLogOut() throws Exception {
        SettingActivity a = start(SettingActivity.class, new Intent());
        // The about row's right text shows the version, as text rather than as a hint.
        assertEquals("v1.0", "" + ((ActionView) a.findViewById(R.id.action_about)).getTvRight().getText());
        click(a, R.id.action_modify_psw);
        assertEquals(ModifyPasswordActivity.class.getName(), cls(nextStarted(a)));
        click(a, R.id.action_feedback);
        assertEquals(FeedbackActivity.class.getName(), cls(nextStarted(a)));
        click(a, R.id.action_about);
        // Robolectric does not launch started activities, so WebActivity is started by hand from
        // the intent the about row sent.
        WebActivity w = start(WebActivity.class, nextStarted(a));
        // The head bar contains the title text exactly once.
        assertEquals(1, found(w.findViewById(R.id.headBar), "关于我们").size());
        // The URL the web view last loaded must be served by the test backend.
        assertEquals(200, get(shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadedUrl()));
        // Logout clears the local doctor.
        click(a, R.id.tv_logout);
        assertNull(Utils.getLoginDoctor2());
        assertEquals("退出成功", toast());
    }

    /**
     * Fills all three fields and taps 确认, then returns the latest toast, which is the outcome of
     * this attempt.
     */
    private static String password(String old, String now, String copy) {
        ModifyPasswordActivity a = start(ModifyPasswordActivity.class, new Intent());
        type(a.findViewById(R.id.iv_old_psw), old);
        type(a.findViewById(R.id.iv_new_psw), now);
        type(a.findViewById(R.id.iv_new_psw_copy), copy);
        click(root(a), "确认");
        return toast();
    }

    /** The change reaches the server and logs out. */
    @Test
    public void passwordIsChanged() {
        // A successful change also logs out. onServer then signs in again, so the next attempt has
        // a doctor, and the old password abc123 is now refused.
        assertEquals("密码修改成功,请重新登录", password("abc123", "n123", "n123"));
        assertNull(Utils.getLoginDoctor2());
        onServer();
        assertEquals("原密码错误", password("abc123", "x", "x"));
    }

    /** The five checks in order, none sends. */
    @Test
    public void passwordChecks() {
        // Each call keeps the earlier fields valid and breaks the next one. That pins the order of
        // the five checks: empty old, empty new, empty copy, mismatch, and new equal to old.
        assertEquals("请输入旧密码", password("", "", ""));
        assertEquals("请输入新密码", password("abc123", "", ""));
        assertEquals("请输确认密码", password("abc123", "n", ""));
        assertEquals("两次密码输入不一致,请再次确认密码", password("abc123", "n", "m"));
        assertEquals("您输入的新密码和旧密码相同,无需修改", password("abc123", "abc123", "abc123"));
    }

    /** Empty is refused; a text is sent and the screen closes. */
    @Test
    public void feedbackIsSent() {
        FeedbackActivity a = start(FeedbackActivity.class, new Intent());
        // Submitting empty content is refused with a toast and sends nothing; the server list
        // below ends up with exactly one text.
        click(root(a), "提交");
        assertEquals("请输入您的问题和意见", toast());
        type(a.findViewById(R.id.ed_content), "很好用");
        click(root(a), "提交");
        assertEquals("[很好用]", server.feedback().toString());
        assertEquals("反馈成功", toast());
        assertTrue(a.isFinishing());
    }

    /** Prefilled from "myBrief", confirm returns the edited text. */
    @Test
    public void shortIntroReturnsTheEditedBrief() {
        // The result uses the same key, myBrief, as the input extra.
        ShortIntroActivity a = start(ShortIntroActivity.class, new Intent().putExtra("myBrief", "旧简介"));
        assertEquals("旧简介", text(root(a), R.id.et_mybrief));
        type(a.findViewById(R.id.et_mybrief), "新简介");
        click(root(a), "确定");
        assertEquals(RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("新简介", shadowOf(a).getResultIntent().getStringExtra("myBrief"));
        assertTrue(a.isFinishing());
    }
}
