/*
 * Lets the logged-in doctor view and edit their profile: avatar, professional title, hospital and
 * department, plus links to the authentication and phone-change screens. Each edit calls
 * modifyPersonalInfo with only the changed fields non-null. On success it writes the new value
 * into the cached doctor with Utils.refreshDoctorLocal and updates the matching row. Hospital and
 * department are saved together: picking a different hospital only stores it and opens the
 * department list, and the save happens when a department comes back. Avatar changes upload the
 * image first and then save the returned URL. The ImagePicker needs activity results and
 * permission results forwarded to it.
 */
package com.melnovex.app.mine.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.melnovex.app.mine.R;
import com.melnovex.doctor.lib.base.Utils;
import com.melnovex.doctor.lib.base.bean.entity.Department;
import com.melnovex.doctor.lib.base.bean.entity.DoctorInLogin;
import com.melnovex.doctor.lib.base.bean.entity.Hospital;
import com.melnovex.doctor.lib.base.bean.entity.ImageUpload;
import com.melnovex.doctor.lib.base.bean.entity.ProfTitle;
import com.melnovex.doctor.lib.base.server.Server;
import com.pelveto.lib.base.RxLifeActivity;
import com.pelveto.lib.base.widget.ActionView;
import com.pelveto.lib.dialog.ActionSheetDialog;
import com.pelveto.lib.imagepicker.ImagePicker;

import java.io.File;
import java.util.List;

import retrofit2.Resp;

import rx.Observable;
import rx.functions.Func1;

public class PersonalInfoModifyActivity extends RxLifeActivity {

    /**
     * Request codes that tell the hospital and department pickers apart in onActivityResult.
     */
    private static final int CODE_HOSPITAL = 100;
    private static final int CODE_DEPT = 101;
    private DoctorInLogin doctor;
    SimpleDraweeView mDraweeView;
    ActionView actionAudit;
    ActionView actionPhone;
    ActionView actionTitle;
    ActionView actionLocation;
    private ActionView mActionDept;
    /**
     * Set only when a hospital different from the current one is picked; null means a department
     * change keeps the current hospital.
     */
    private Hospital mHospital;
    private Department mDepartment;
    /**
     * Starts as the cached doctor's hospital and follows a newly picked one; chooseDept refuses to
     * open the department list while it is empty.
     */
    private String hospitalId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        doctor = Utils.getLoginDoctor2();
        findView();
        initUI();
    }

    private void findView() {
        actionAudit = findViewById(R.id.action_audit);
        actionPhone = findViewById(R.id.action_phone);
        actionTitle = findViewById(R.id.action_title);
        actionLocation = findViewById(R.id.action_location);
        actionLocation.setEnabled(false);
        mActionDept = findView(R.id.action_dept);
        mDraweeView = findViewById(R.id.draweeView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Read again here, so a phone number rebound meanwhile shows and goes to the phone row.
        doctor = Utils.getLoginDoctor2();
        try {
            // Keeps the first three characters and everything from index 7 on, so 13812345678
            // becomes 138****5678. A null number, or one shorter than 7 characters, throws here
            // and leaves the row as it was.
            String maskedPhone = doctor.getTelphone().substring(0, 3) + "****" + doctor.getTelphone().substring(7);
            Utils.setTextWithMethod(actionPhone, maskedPhone, "setRightHintText");
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void initUI() {
        hospitalId = doctor.getHospitalId();
        mDepartment = new Department(doctor.getDeptId(), doctor.getDeptName());
        actionAudit.setRightHintText("已认证");
        Utils.setAvatar(mDraweeView, doctor.getHead_image());
        Utils.setTextWithMethod(actionLocation, doctor.getHospital(), "setRightHintText");
        Utils.setTextWithMethod(mActionDept, doctor.getDeptName(), "setRightHintText");
        Utils.setTextWithMethod(actionTitle, doctor.getProfTitle(), "setRightHintText");
        mDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAvatarClick();
            }
        });

        actionAudit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The target is named by a fully qualified string, so renaming that class breaks
                // this only at run time.
                intent.setComponent(new ComponentName(getBaseContext(),"com.melnovex.app.login.activity.AuthenticateActivity"));
                intent.putExtra("audit_result",false).putExtra("doctor_id",Utils.getDoctorId()).putExtra("title","认证信息");
                startActivity(intent);
            }
        });

        actionPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current number travels as the "phone" extra; onStart rereads the cache when
                // the user returns.
                startActivity(new Intent(PersonalInfoModifyActivity.this, VerifyIdentityActivity.class).putExtra("phone",doctor.getTelphone()));
            }
        });
    }

    private void onAvatarClick() {
        // A new picker is built on each click and kept in a field so that result and permission
        // callbacks can be forwarded to it.
        mImagePicker = new ImagePicker(this, mCallback);
        mImagePicker.show();
    }

    private ImagePicker mImagePicker;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the picker first; the switch below acts only on the two picker
        // codes.
        if (mImagePicker != null)
            mImagePicker.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_HOSPITAL:
                    Hospital hospital = data.getParcelableExtra("hospital");
                    // Picking the same hospital changes nothing. A different one is held unsaved
                    // and the department list opens at once, because departments are listed per
                    // hospital_id. If that step is cancelled, hospitalId and mHospital still hold
                    // the new pick, and a later department pick saves both.
                    if (!hospitalId.equals(hospital.getId())) {
                        mHospital = hospital;
                        hospitalId = hospital.getId();
                        chooseDept(null);
                    }
                    break;
                case CODE_DEPT:
                    Department department = data.getParcelableExtra("dept");
                    // With no new hospital, name and id are sent as null so that only the
                    // department changes on the server.
                    String hospitalName = mHospital != null ? mHospital.getName() : null;
                    // This local hides the field of the same name; the field is not changed here.
                    String hospitalId = mHospital != null ? mHospital.getId() : null;
                    subscribe(Server.service().modifyPersonalInfo(Utils.getDoctorId(), null, null,
                            department.getDeptName(), department.getId(), null, hospitalName, hospitalId)
                            .subscribe(new RespSubscriber<Object>(this) {
                                @Override
                                protected void onDataNull() {
                                    // The cache and the rows change only from this callback, after
                                    // the server call.
                                    onHospitalAndDeptModifySucceed(department);
                                }
                            }));
                    break;
            }
        }
    }

    private void onHospitalAndDeptModifySucceed(Department department) {
        if (mHospital != null) {
            // Values pair with setter names by index; for example, the third value, the hospital
            // id, goes to setHospitalId. Both arrays must keep the same length and order.
            Utils.refreshDoctorLocal(new Object[]{department.getDeptName(),
                            department.getId(), mHospital.getId(), mHospital.getName(),
                            mHospital.getType()}
                    , new String[]{"setDeptName", "setDeptId", "setHospitalId",
                            "setHospital", "setHospitalType"});
            mActionDept.setRightHintText(department.getDeptName());
            actionLocation.setRightHintText(mHospital.getName());
        } else {
            // Without a new hospital, only the department name and id are written to the cache.
            Utils.refreshDoctorLocal(new Object[]{department.getDeptName()
                            , department.getId()}, new String[]{"setDeptName", "setDeptId"});
            mActionDept.setRightHintText(department.getDeptName());
        }
    }

    /**
     * The waiting dialog shown in onStart is closed here only in onError; onSuccess leaves it open
     * and starts the upload.
     */
    private ImagePicker.Callback mCallback = new ImagePicker.Callback(This()) {
        @Override
        public void onStart() {
            showWaitingDialog();
        }

        @Override
        public void onSuccess(File file) {
            onPhotoPick(Uri.fromFile(file));
        }

        @Override
        public void onError(Throwable e) {
            stopWaitingDialog();
        }
    };

    private void onPhotoPick(Uri uri) {
        // Asks Fresco to downsample the preview to about 200 by 200. The controller is built now
        // but set only after the save succeeds, so the old avatar stays if any step fails.
        final ResizeOptions resizeOptions = new ResizeOptions(200, 200);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(resizeOptions).build();
        final DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request)
                .setOldController(mDraweeView.getController()).build();

        subscribe(Server.service().uploadImage(Utils.createFilePart(this, uri))
                .flatMap(new Func1<Resp<ImageUpload>, Observable<Resp<String>>>() {
                    @Override
                    public Observable<Resp<String>> call(final Resp<ImageUpload> imageUploadResp) {
                        // A failed upload skips modifyPersonalInfo and returns a 202 response
                        // directly. Both failing steps use code 202 with an empty URL.
                        if (200 == imageUploadResp.code)
                            return Server.service().modifyPersonalInfo(Utils.getDoctorId()
                                    , null, imageUploadResp.data.fileUrl, null
                                    , null, null, null, null)
                                    .map(new Func1<Resp<Object>, Resp<String>>() {
                                        @Override
                                        public Resp<String> call(Resp<Object> objectResp) {
                                            Resp<String> resp;
                                            if (200 == objectResp.code) {
                                                // The cache is updated inside the map, so it already
                                                // holds the new URL before onSuccess runs.
                                                Utils.refreshDoctorLocal(imageUploadResp.data.fileUrl
                                                        , "setHead_image");
                                                resp = new Resp<>(200, "头像修改成功", imageUploadResp.data.fileUrl);
                                            } else {
                                                resp = new Resp<>(202, "头像修改失败", "");
                                            }

                                            return resp;
                                        }
                                    });
                        else
                            return Observable.just(new Resp<String>(202, "头像上传失败", ""));
                    }
                })
                .subscribe(new RespSubscriber<String>(this) {
                    @Override
                    protected void onSuccess(String data) {
                        // Only here does the new picture replace the old one.
                        mDraweeView.setController(controller);
                        showShortToast("头像修改成功");
                    }
                }));
    }

    //选择执业地点
    public void chooseHospital(View view) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getBaseContext(), "com.melnovex.app.login.activity.HospitalListActivity"));
        startActivityForResult(intent, CODE_HOSPITAL);
    }

    //选择职称
    public void chooseTitle(View view) {
        DoctorInLogin loginDoctor = Utils.getLoginDoctor2();
        Log.e("tag-----", "chooseTitle: " + loginDoctor.getType());
        // Type "03" asks the server for title list 2; any other type, including null, asks for
        // list 1.
        int titleType = TextUtils.equals(loginDoctor.getType(), "03") ? 2 : 1;
        subscribe(Server.service().queryProfTitle(titleType)
                .subscribe(new RespSubscriber<List<ProfTitle>>(this) {
                    @Override
                    protected void onSuccess(final List<ProfTitle> data) {
                        // Labels are copied in the same order as data, so the sheet's index
                        // "which" selects the matching ProfTitle.
                        int size = data.size();
                        String[] titles = new String[size];
                        for (int j = 0; j < size; j++) {
                            titles[j] = data.get(j).getLabel();
                        }

                        new ActionSheetDialog.Builder(This())
                                .setTitle("请选择职称")
                                .addSheetItems(titles)
                                .setOnSheetItemsClickListener(new ActionSheetDialog.OnSheetItemsClickListener() {
                                    @Override
                                    public void onClick(int which, ActionSheetDialog.SheetItem item) {
                                        onProfTitleSelect(data.get(which));
                                    }
                                })
                                .build().show();
                    }
                }));
    }

    private void onProfTitleSelect(final ProfTitle profTitle) {
        subscribe(Server.service().modifyPersonalInfo(Utils.getDoctorId(), null
                , null, null, null, profTitle.getValue(), null, null)
                .subscribe(new RespSubscriber<Object>(this) {
                    @Override
                    protected void onDataNull() {
                        // The row and the cache get the label, while the server received the
                        // value.
                        Utils.setTextWithMethod(actionTitle, profTitle.getLabel(), "setRightHintText");
                        Utils.refreshDoctorLocal(profTitle.getLabel(), "setProfTitle");
                    }
                }));
    }

    public void chooseDept(View view) {
        // The department list needs a hospital id to filter by.
        if (TextUtils.isEmpty(hospitalId)) {
            showShortToast("请先选择执业地点");
            return;
        }

        Intent intent = new Intent();
        intent.setClassName(getBaseContext(), "com.melnovex.app.login.activity.DeptListActivity");
        intent.putExtra("hospital_id", hospitalId);
        startActivityForResult(intent, CODE_DEPT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The picker may have requested camera or storage permission, so the results are forwarded
        // to it.
        if (mImagePicker != null)
            mImagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
