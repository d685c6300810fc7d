/*
 * Builds the one Retrofit client for the backend and declares its endpoints. service creates the
 * client lazily and rebuilds it whenever Constants.ConfigValue.SERVER_URL changes. A dynamic proxy
 * wraps the client so every Api call returns an Observable that subscribes on the IO scheduler,
 * through the call adapter, and delivers on the main thread. Every endpoint is a POST,
 * form-encoded except the parameterless subject query and the multipart image upload.
 */
package com.melnovex.doctor.lib.base.server;

import android.os.Handler;
import android.os.Looper;

import com.melnovex.doctor.lib.base.Constants;
import com.melnovex.doctor.lib.base.bean.entity.BaseIllnessEntity;
import com.melnovex.doctor.lib.base.bean.entity.DoctorInPersonal;
import com.melnovex.doctor.lib.base.bean.entity.GroupReport;
import com.melnovex.doctor.lib.base.bean.entity.ImageUpload;
import com.melnovex.doctor.lib.base.bean.entity.ProfTitle;
import com.melnovex.doctor.lib.base.bean.entity.Report;
import com.melnovex.doctor.lib.base.bean.entity.SubjectInPersonal;
import com.melnovex.doctor.lib.base.bean.entity.TriRefRecNum;
import com.melnovex.doctor.lib.base.bean.entity.Visit;
import com.melnovex.doctor.lib.base.bean.resp.PatientEvaResp;
import com.melnovex.doctor.lib.base.bean.resp.ScoreResp;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.Resp;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import rx.Observable;
import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * The backend's calls. Each request runs on the IO scheduler and its answer is delivered on the
 * main thread, because the subscribers touch views.
 */
public final class Server {
    /**
     * A scheduler backed by an executor that posts each task to the main looper, so
     * observeOn(MAIN) runs subscribers on the UI thread.
     */
    private static final Scheduler MAIN = Schedulers.from(command -> new Handler(Looper.getMainLooper()).post(command));
    /**
     * The URL the current sApi was built with, compared on every call to catch a changed
     * SERVER_URL.
     */
    private static String sUrl;
    private static Api sApi;

    /**
     * Synchronized so two threads cannot build clients at once or read sUrl and sApi while only
     * one is updated.
     */
    public static synchronized Api service() {
        if (sApi == null || !Constants.ConfigValue.SERVER_URL.equals(sUrl)) {
            sUrl = Constants.ConfigValue.SERVER_URL;
            // Retrofit rejects a base URL that does not end with "/", so SERVER_URL must keep its
            // trailing slash; relative paths such as "api/getScore" resolve against it.
            final Api api = new Retrofit.Builder().baseUrl(sUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .build().create(Api.class);
            // The proxy forwards each call to the real Retrofit implementation and adds
            // observeOn(MAIN), so callers never choose threads themselves.
            sApi = (Api) Proxy.newProxyInstance(Api.class.getClassLoader(), new Class[]{Api.class}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    // The cast requires every Api method to return an Observable.
                    return ((Observable<?>) method.invoke(api, args)).observeOn(MAIN);
                }
            });
        }
        return sApi;
    }

    public interface Api {
        @FormUrlEncoded
        @POST("api/getIllness")
        Observable<Resp<List<BaseIllnessEntity>>> getIllness(@Field("doctorId") String doctorId);

        /**
         * page and pageSize select one slice of the evaluations; the total comes back in
         * PatientEvaResp.count.
         */
        @FormUrlEncoded
        @POST("api/getPatientEva")
        Observable<Resp<PatientEvaResp>> getPatientEva(@Field("page") int page, @Field("pageSize") int pageSize, @Field("doctorId") String doctorId);

        @FormUrlEncoded
        @POST("api/visitQuery")
        Observable<Resp<Visit>> visitQuery(@Field("doctorId") String doctorId);

        /**
         * Each half day is sent as an int flag, while Visit holds the same flags as strings, so
         * callers convert all fourteen values.
         */
        @FormUrlEncoded
        @POST("api/visitSave")
        Observable<Resp<Object>> visitSave(@Field("doctorId") String doctorId, @Field("restBiginTime") String restBiginTime,
                                           @Field("restEndTime") String restEndTime, @Field("address") String address,
                                           @Field("monUp") int monUp, @Field("monDown") int monDown,
                                           @Field("tueUp") int tueUp, @Field("tueDown") int tueDown,
                                           @Field("wenUp") int wenUp, @Field("wenDown") int wenDown,
                                           @Field("thuUp") int thuUp, @Field("thuDown") int thuDown,
                                           @Field("friUp") int friUp, @Field("friDown") int friDown,
                                           @Field("satUp") int satUp, @Field("satDown") int satDown,
                                           @Field("sunUp") int sunUp, @Field("sunDown") int sunDown);

        @FormUrlEncoded
        @POST("api/getScore")
        Observable<Resp<ScoreResp>> getScore(@Field("doctorId") String doctorId);

        @FormUrlEncoded
        @POST("api/getReportStatisticsByDoctorId")
        Observable<Resp<GroupReport>> getReportStatisticsByDoctorId(@Field("doctorId") String doctorId);

        @FormUrlEncoded
        @POST("api/queryPersonalData")
        Observable<Resp<Report>> queryPersonalData(@Field("doctorId") String doctorId);

        @FormUrlEncoded
        @POST("api/getTriRefRecNum")
        Observable<Resp<TriRefRecNum>> getTriRefRecNum(@Field("doctorId") String doctorId);

        @POST("api/querySubjectsInPersonal")
        Observable<Resp<List<SubjectInPersonal>>> querySubjectsInPersonal();

        @FormUrlEncoded
        @POST("api/queryIllBySubInPersonal")
        Observable<Resp<List<BaseIllnessEntity>>> queryIllBySubInPersonal(@Field("subjectCode") String subjectCode);

        @FormUrlEncoded
        @POST("api/queryIllByWordInPersonal")
        Observable<Resp<List<BaseIllnessEntity>>> queryIllByWordInPersonal(@Field("word") String word);

        /**
         * Additions and removals go together in one call, each list as a single string.
         */
        @FormUrlEncoded
        @POST("api/saveIll")
        Observable<Resp<Object>> saveIll(@Field("addIds") String addIds, @Field("deleteIds") String deleteIds, @Field("doctorId") String doctorId);

        /**
         * Looks a doctor up by userId, not doctorId.
         */
        @FormUrlEncoded
        @POST("api/queryDoctorInfo")
        Observable<Resp<DoctorInPersonal>> queryDoctorInfo(@Field("userId") String userId);

        @FormUrlEncoded
        @POST("api/appFeedback")
        Observable<Resp<Object>> appFeedback(@Field("userId") String userId, @Field("content") String content, @Field("phone") String phone);

        @FormUrlEncoded
        @POST("api/modifyPwd")
        Observable<Resp<Object>> modifyPwd(@Field("oldPwd") String oldPwd, @Field("newPwd") String newPwd, @Field("userId") String userId);

        /**
         * Takes the part built by Utils.createFilePart; the ImageUpload in the response carries
         * the stored file's URL.
         */
        @Multipart
        @POST("api/uploadImage")
        Observable<Resp<ImageUpload>> uploadImage(@Part MultipartBody.Part file);

        /**
         * Changes only the fields that are not null.
         */
        @FormUrlEncoded
        @POST("api/modifyPersonalInfo")
        Observable<Resp<Object>> modifyPersonalInfo(@Field("doctorId") String doctorId, @Field("customName") String customName,
                                                    @Field("headImage") String headImage, @Field("deptName") String deptName,
                                                    @Field("deptId") String deptId, @Field("profTitle") String profTitle,
                                                    @Field("hospitalName") String hospitalName, @Field("hospitalId") String hospitalId);

        /**
         * type chooses which title list the server returns; the values it accepts are the
         * server's.
         */
        @FormUrlEncoded
        @POST("api/queryProfTitle")
        Observable<Resp<List<ProfTitle>>> queryProfTitle(@Field("type") int type);

        /**
         * Only the phone is sent, and the response body is not typed.
         */
        @FormUrlEncoded
        @POST("api/sendcode")
        Observable<Resp<Object>> sendcode(@Field("phone") String phone);

        @FormUrlEncoded
        @POST("api/finish")
        Observable<Resp<Object>> finish(@Field("phone") String phone, @Field("userId") String userId,
                                        @Field("newPhone") String newPhone, @Field("code") String code);
    }
}
