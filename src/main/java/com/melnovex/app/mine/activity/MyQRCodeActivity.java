/*
 * Shows the logged-in doctor's avatar, name, title and hospital, along with a QR code whose
 * content is a small JSON object holding the doctor id. onCreate binds the views, and initUI fills
 * the text rows on the main thread. It then starts a background thread that builds the QR bitmap
 * and posts it back with runOnUiThread. If the JSON cannot be built, the user is logged out with a
 * message instead. The screen slides in from the top and, on back, slides out toward the bottom.
 */
package com.melnovex.app.mine.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melnovex.app.mine.R;
import com.melnovex.doctor.lib.base.Utils;
import com.melnovex.doctor.lib.base.bean.entity.DoctorInLogin;
import com.pelveto.lib.base.RxLifeActivity;
import com.pelveto.lib.base.widget.HeadBar;

import java.util.EnumMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyQRCodeActivity extends RxLifeActivity{
    HeadBar headBar;
    SimpleDraweeView sdDoctorPic;
    TextView tvName;
    TextView tvTitle;
    TextView tvHospital;
    ImageView qrImage;
    /**
     * Passed to every encode call, but nothing in this class adds entries, so the QR writer runs
     * with its default hints.
     */
    final Map<EncodeHintType, Object> HINTS = new EnumMap<>(EncodeHintType.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the exit animation set in onBackPressed.
        overridePendingTransition(R.anim.slide_in_from_top, 0);
        setContentView(R.layout.activity_my_qrcode);
        findView();
        initUI();
    }

    private void findView(){
        headBar = findViewById(R.id.headBar);
        sdDoctorPic= findViewById(R.id.sd_doctor_pic);
        tvName= findViewById(R.id.tv_name);
        tvTitle= findViewById(R.id.tv_title);
        tvHospital= findViewById(R.id.tv_hospital);
        qrImage= findViewById(R.id.qr_image);
    }

    private void initUI(){

        DoctorInLogin doctor = Utils.getLoginDoctor2();
        Utils.setAvatar(sdDoctorPic,doctor.getHead_image());
        Utils.setText(tvName,doctor.getCustom_name());
        Utils.setText(tvTitle,doctor.getProfTitle());
        Utils.setText(tvHospital,doctor.getHospital());

        // Encoding runs off the main thread because the loop sets dimension × dimension pixels one
        // at a time; a dimension of 300, for example, means 90,000 writes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String id = Utils.getDoctorId();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("doctorId",id);
                    // The payload is the JSON text, for example {"doctorId":"42"}. encodeQRCode
                    // catches its own exceptions and returns null, so only a JSONException reaches
                    // the catch below.
                    final Bitmap bitmap = encodeQRCode(jsonObject.toString(), dp2px(100), Color.BLACK, Color.WHITE);
                    // Views may only be touched on the UI thread, so the bitmap is handed back
                    // there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            qrImage.setImageBitmap(bitmap);
                        }
                    });
                } catch (JSONException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.logout(MyQRCodeActivity.this,"二维码生成异常，请重新登录再试");
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Must follow super.onBackPressed so it replaces the animation of the finishing
        // transition.
        overridePendingTransition(0, R.anim.slide_out_from_bottom);
    }


    /**
     * Renders content as a dimension by dimension ARGB_8888 bitmap: foregroundColor for set
     * modules, blankColor elsewhere. Returns null if anything throws.
     */
    public Bitmap encodeQRCode(String content, int dimension, int foregroundColor, int blankColor) {
        Bitmap newBitmap = null;
        try {
            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            BitMatrix bitMatrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, dimension, dimension, HINTS);
            int[] pixels = new int[dimension * dimension];
            // i walks rows (y) and j walks columns (x), matching BitMatrix.get(x, y). Pixels are
            // stored row by row: with dimension 100, row 2 column 5 is index 205.
            for (int i = 0; i < dimension; i++) {
                for (int j = 0; j < dimension; j++) {
                    if (bitMatrix.get(j, i)) {
                        pixels[i * dimension + j] = foregroundColor;
                    } else {
                        pixels[i * dimension + j] = blankColor;
                    }
                }
            }
            newBitmap = Bitmap.createBitmap(dimension, dimension, Bitmap.Config.ARGB_8888);
            // The stride equals the width because the pixel array has no padding between rows.
            newBitmap.setPixels(pixels, 0, dimension, 0, 0, dimension, dimension);
        } catch (Exception e) {
            newBitmap = null;
        }
        return newBitmap;
    }

}
