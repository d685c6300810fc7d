/*
 * Gathers static helpers for the screens. The signed-in doctor lives as JSON under one key of a
 * private preferences file: getLoginDoctor2 reads it, saveLoginDoctor writes it,
 * refreshDoctorLocal patches it by reflection and logout removes it, so init must run before any
 * of them. The rest fill views, size the head bar, build the schedule grid and list dividers, and
 * wrap an image for upload.
 */
package com.melnovex.doctor.lib.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.melnovex.doctor.lib.base.bean.entity.DoctorInLogin;
import com.melnovex.doctor.lib.base.decoration.LinearDividerItemDecoration;
import com.pelveto.lib.base.ActivityStack;
import com.pelveto.lib.base.BaseActivity;
import com.pelveto.lib.base.widget.ExpandableTextView;
import com.pelveto.lib.base.widget.GridLayout;
import com.pelveto.lib.base.widget.HeadBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class Utils {
    public static final SimpleDateFormat sDateFormat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private static final String PREFS_LOGIN = "login";
    private static final String KEY_DOCTOR = "doctor";
    /**
     * Application context from init; the preference helpers fail until it is set.
     */
    private static Context sContext;

    /**
     * Called once by the Application.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    private static SharedPreferences loginPrefs() {
        return sContext.getSharedPreferences(PREFS_LOGIN, Context.MODE_PRIVATE);
    }

    /**
     * The signed-in doctor, or null when nobody is signed in.
     */
    public static DoctorInLogin getLoginDoctor2() {
        // A missing key gives a null string, which Gson turns into null; each call parses a fresh
        // copy, so edits to it are lost unless saved.
        return new Gson().fromJson(loginPrefs().getString(KEY_DOCTOR, null), DoctorInLogin.class);
    }

    /**
     * Stores the signed-in doctor; the login module calls it after sign-in.
     */
    public static void saveLoginDoctor(DoctorInLogin doctor) {
        loginPrefs().edit().putString(KEY_DOCTOR, new Gson().toJson(doctor)).apply();
    }

    public static String getDoctorId() {
        // Needs a signed-in doctor, since getLoginDoctor2 returns null otherwise; getUserId has
        // the same need.
        return getLoginDoctor2().getDoctorId();
    }

    public static String getUserId() {
        return getLoginDoctor2().getUserId();
    }

    public static void refreshDoctorLocal(Object value, String setterName) {
        refreshDoctorLocal(new Object[]{value}, new String[]{setterName});
    }

    /**
     * Calls each named setter of the stored doctor with the value at the same index, then stores
     * the doctor again.
     */
    public static void refreshDoctorLocal(Object[] values, String[] setterNames) {
        DoctorInLogin doctor = getLoginDoctor2();
        try {
            for (int i = 0; i < setterNames.length; i++) {
                // Only public setters taking one String match, so fields without one, such as
                // doctorId or sex, cannot be changed; values[i] pairs with setterNames[i].
                DoctorInLogin.class.getMethod(setterNames[i], String.class).invoke(doctor, values[i]);
            }
        } catch (ReflectiveOperationException e) {
            // Any failure ends the call before saving, so the stored doctor stays as it was.
            throw new IllegalArgumentException(e);
        }
        saveLoginDoctor(doctor);
    }

    /**
     * Forgets the signed-in doctor, shows the message and closes the open screens.
     */
    public static void logout(Context context, String message) {
        loginPrefs().edit().remove(KEY_DOCTOR).apply();
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        ActivityStack.instance().finishAll();
    }

    public static void setText(TextView view, String text) {
        view.setText(text == null ? "" : text);
    }

    public static void setText(ExpandableTextView view, String text) {
        view.setText(text == null ? "" : text);
    }

    public static void setText(TextView view, String text, String placeholder, boolean usePlaceholder) {
        // The flag alone decides: when true the placeholder shows even if text is set; when false
        // text is used as is, null included.
        view.setText(usePlaceholder ? placeholder : text);
    }

    /**
     * Sets the text, or the fallback when it is empty, through the view's named setter.
     */
    public static void setText(View view, String text, String fallback, String methodName) {
        // Null and "" both count as empty: ("", "none", "setTitle") calls setTitle("none").
        setTextWithMethod(view, TextUtils.isEmpty(text) ? fallback : text, methodName);
    }

    public static void setTextWithMethod(View view, String text, String methodName) {
        try {
            // The method must be public and take exactly one String, so a TextView's
            // setText(CharSequence) does not match; a missing method or one that throws is
            // rethrown as IllegalArgumentException.
            view.getClass().getMethod(methodName, String.class).invoke(view, text);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(methodName, e);
        }
    }

    public static void setAvatar(SimpleDraweeView view, String url) {
        // A null or empty url leaves the current image in place.
        if (!TextUtils.isEmpty(url)) {
            view.setImageURI(Uri.parse(url));
        }
    }

    public static void setSex(CheckBox view, String sex) {
        view.setText(sex);
        // Checked only when the text equals "男"; any other value, null included, unchecks it.
        view.setChecked("男".equals(sex));
    }

    /**
     * Under a translucent status bar, the head bar grows by its height and pads its content below it.
     */
    public static void fitHeadBar2StatusBarHeight(HeadBar headBar, BaseActivity activity) {
        // Call once per head bar, as each call adds the height again; e.g. a 150 px bar under a 75
        // px status bar becomes 225 px with 75 px top padding and no other padding.
        int statusBarHeight = activity.getStatusBarHeight();
        headBar.getLayoutParams().height += statusBarHeight;
        headBar.setPadding(0, statusBarHeight, 0, 0);
    }

    /**
     * Builds the read-only weekly grid: weekdays down the first column, morning and afternoon
     * across the first row, and a cell tagged "day-half" ("1-1" .. "7-2") for each half day.
     */
    public static void initScheduleTable(GridLayout grid, Context context, int drawableRes) {
        String[] days = {"", "周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        String[] halves = {"", "上午", "下午"};
        grid.setBackgroundColor(0xFFDDDDDD);
        for (int i = 0; i < days.length; i++) {
            // Cells are added row by row, 8 rows of 3, so child k sits in row k / 3, column k % 3.
            for (int j = 0; j < halves.length; j++) {
                View cell;
                if (i == 0 || j == 0) {
                    TextView text = new TextView(context);
                    text.setText(j == 0 ? days[i] : halves[j]);
                    text.setGravity(Gravity.CENTER);
                    cell = text;
                } else {
                    ImageView image = new ImageView(context);
                    image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    image.setImageResource(drawableRes);
                    cell = image;
                }
                cell.setBackgroundColor(Color.WHITE);
                // Headers are tagged too ("0-0" the corner, "3-0" a weekday header), so half-day
                // cells are exactly rows 1..7 with columns 1..2; "2-2" is the second weekday's
                // afternoon.
                cell.setTag(i + "-" + j);
                grid.addView(cell, new ViewGroup.LayoutParams(-1, -1));
            }
        }
    }

    /**
     * A one-pixel light gray line after each row of a vertical list.
     */
    public static RecyclerView.ItemDecoration createItemDecoration(Context context) {
        final GradientDrawable line = new GradientDrawable();
        line.setColor(0xFFE5E5E5);
        // The 1 px size becomes the intrinsic height that the decoration both reserves and draws.
        line.setSize(1, 1);
        // Only view type 0 gets a divider; the one drawable is shared by all rows, which works
        // because onDraw sets its bounds just before each draw.
        return new LinearDividerItemDecoration(context, LinearLayoutManager.VERTICAL)
                .registerTypeDrawable(0, (parent, adapterPosition) -> line);
    }

    /**
     * The multipart part of a picked image file, as uploadImage sends it.
     */
    public static MultipartBody.Part createFilePart(Context context, Uri uri) {
        // The uri's path is used as a file system path, so it must name a readable file; the file
        // is read when the request body is sent.
        File file = new File(uri.getPath());
        return MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
    }
}
