/*
 * Checks the pages about a doctor: a colleague's profile in DoctorPersonalActivity for two group
 * values, the paged patient evaluations, the QR card, and ReferralPatientAdapter. Data comes from
 * the test server, either for the colleague u1002/d1002 or for the signed-in doctor d1001. The
 * helpers read a section's last child or join the counter views, so one assertion covers a whole
 * block.
 */
package com.melnovex.app.mine;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import chat.ChatClient;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melnovex.app.mine.activity.DoctorPersonalActivity;
import com.melnovex.app.mine.activity.MyQRCodeActivity;
import com.melnovex.app.mine.activity.PatientEvaActivity;
import com.melnovex.app.mine.adapter.ReferralPatientAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DoctorPagesTest extends MineTestBase {

    /**
     * Opens the colleague u1002/d1002. group picks which counters are shown, and title becomes the
     * head bar text.
     */
    private static DoctorPersonalActivity doctor(String group, String title) {
        return start(DoctorPersonalActivity.class, new Intent().putExtra("userId", "u1002").putExtra("id", "d1002")
                .putExtra("group", group).putExtra("title", title));
    }

    /**
     * In these sections the last child holds the body text; earlier children are not read.
     */
    private static String last(View root, int id) {
        ViewGroup g = root.findViewById(id);
        return ((TextView) g.getChildAt(g.getChildCount() - 1)).getText().toString();
    }

    /**
     * Joins the three counts and the score with no separators. Each count view already carries a
     * newline and its label, giving strings like "2\n分诊量1\n转诊量9\n接诊量0".
     */
    private static String counters(View r) {
        return text(r, R.id.tv_count_1) + text(r, R.id.tv_count_2) + text(r, R.id.tv_count_3) + text(r, R.id.tv_score);
    }

    /** A colleague's profile, schedule, counters and evaluations; send opens the chat. */
    @Test
    public void colleaguePageShowsProfileAndOpensChat() {
        // Cleared first, so the assertion sees only the account set by this click.
        ChatClient.lastAccount = null;
        DoctorPersonalActivity a = doctor("2", "李华医生");
        View r = a.getWindow().getDecorView();
        assertEquals("李华 副主任医师 市中医院", text(r, R.id.tv_name) + " " + text(r, R.id.tv_title) + " " + text(r, R.id.tv_hospital));
        assertEquals("长期从事内分泌疾病诊治，擅长糖尿病的综合管理。", last(r, R.id.root_short_intro));
        assertEquals("糖尿病,高血脂", last(r, R.id.root_good_at));
        // The head bar's second child shows the title extra.
        assertEquals("李华医生", ((TextView) ((ViewGroup) r.findViewById(R.id.headBar)).getChildAt(1)).getText().toString());
        View grid = r.findViewById(R.id.gridLayout);
        // Only the grid cell tagged 1-2 is selected for this colleague, unlike the signed-in
        // doctor's 1-1.
        assertTrue(grid.findViewWithTag("1-2").isSelected());
        assertFalse(grid.findViewWithTag("1-1").isSelected());
        assertEquals("综合楼2层 停诊时间：暂未填写", text(r, R.id.tv_location) + " " + text(r, R.id.tv_date));
        assertEquals("2\n分诊量1\n转诊量9\n接诊量0", counters(r));
        // ll_eva holds a header followed by the evaluation rows, so child 1 is the first
        // evaluation.
        assertEquals(3, ((ViewGroup) r.findViewById(R.id.ll_eva)).getChildCount());
        assertEquals("很细心。", text(((ViewGroup) r.findViewById(R.id.ll_eva)).getChildAt(1), R.id.tv_eva_content));
        View send = r.findViewById(R.id.bt_send_msg);
        assertTrue(send.isEnabled());
        send.performClick();
        // The chat account is the viewed user's id with the im_ prefix.
        assertEquals("im_u1002", ChatClient.lastAccount);
        r.findViewById(R.id.action_eva).performClick();
        assertEquals(PatientEvaActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    /** Group "1" shows the viewed doctor's team counters and score; no title gives "匿名用户". */
    @Test
    public void teamGroupShowsTeamCountersAndScore() {
        View r = doctor("1", null).getWindow().getDecorView();
        // Group 1 shows a different set of counters and the score for the same doctor.
        assertEquals("6\n签约量15\n随访量4\n宣教量4.0", counters(r));
        // A missing title extra falls back to 匿名用户.
        assertEquals("匿名用户", ((TextView) ((ViewGroup) r.findViewById(R.id.headBar)).getChildAt(1)).getText().toString());
        assertHeadBarOverStyleBlends(r);
    }

    /** Evaluations and the paging end: page 1 on open, next pages at the end until a short one, pull refreshes page 1. */
    @Test
    public void evaluationsPageRefreshAndStopAtShortPage() {
        PatientEvaActivity a = start(PatientEvaActivity.class, new Intent());
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Opening loads page 1 with ten evaluations.
        assertEquals(10, rv.getAdapter().getItemCount());
        View row = rv.getChildAt(2);
        assertEquals("陈** 2026-11-11 4.0 系统默认评论", text(row, R.id.tv_eva_name) + " " + text(row, R.id.tv_eva_time)
                + " " + text(row, R.id.tv_num) + " " + text(row, R.id.tv_eva_content));
        // The first scroll to the end appends a short page of three, making 13. The second scroll
        // loads nothing more, because a short page ends the paging.
        for (int i = 0; i < 2; i++) {
            rv.scrollBy(0, 99999);
            idle();
            assertEquals(13, rv.getAdapter().getItemCount());
        }
        rv.scrollToPosition(0);
        idle();
        View pull = a.findViewById(R.id.pull_layout);
        // A synthetic drag (down at y=10, two moves to y=400, then up) triggers the
        // pull-to-refresh.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50, action == MotionEvent.ACTION_DOWN ? 10 : 400, 0));
        }
        idle();
        // A refresh replaces the list with page 1 instead of appending to it.
        assertEquals(10, rv.getAdapter().getItemCount());
    }

    /** The card and a QR bitmap that decodes to the doctor id. */
    @Test
    public void qrCodeDecodesToDoctorId() throws Exception {
        MyQRCodeActivity a = start(MyQRCodeActivity.class, new Intent());
        assertEquals("张明 市第一人民医院", text(a.getWindow().getDecorView(), R.id.tv_name) + " " + text(a.getWindow().getDecorView(), R.id.tv_hospital));
        ImageView qr = a.findViewById(R.id.qr_image);
        // The QR bitmap arrives asynchronously, so this polls up to 250 times at 20 ms each. If no
        // drawable ever appears, the cast below fails.
        for (int i = 0; i < 250 && qr.getDrawable() == null; i++) {
            idle();
            Thread.sleep(20);
        }
        Bitmap b = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The ARGB pixels go to ZXing: RGBLuminanceSource gives luminance, HybridBinarizer
        // thresholds it, and QRCodeReader decodes the payload.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        BinaryBitmap bb = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)));
        assertEquals("{\"doctorId\":\"d1001\"}", new QRCodeReader().decode(bb).getText());
    }

    /** ReferralPatientAdapter shows ten rows of item_referral_patient. */
    @Test
    public void referralAdapterShowsTenRows() {
        // A bare Activity serves only as the context. An exact 500x5000 measure and layout lets
        // all ten rows be laid out without a window.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        rv.setAdapter(new ReferralPatientAdapter());
        rv.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 500, 5000);
        assertEquals(10, rv.getChildCount());
        // The second child of the tenth row shows the row's status.
        assertEquals("待接诊", ((TextView) ((ViewGroup) rv.getChildAt(9)).getChildAt(1)).getText().toString());
    }
}
