/*
 * Holds the signed-in doctor that Utils keeps as JSON in preferences; Gson maps each JSON key to
 * the field of the same name, snake_case fields included, so renaming a field changes the key
 * stored and read.
 */
package com.melnovex.doctor.lib.base.bean.entity;

/**
 * The signed-in doctor, as the login module stores it.
 */
public class DoctorInLogin {
    /**
     * Fields without a setter (doctorId, userId, custom_name, sex, type, doctorDetail) can only
     * come from the stored JSON; refreshDoctorLocal cannot change them.
     */
    private String doctorId;
    private String userId;
    private String custom_name;
    private String sex;
    private String type;
    private String profTitle;
    private String hospital;
    private String hospitalId;
    private String hospitalType;
    private String deptId;
    private String deptName;
    private String head_image;
    private String doctorDetail;
    private String telphone;

    public String getDoctorId() {
        return doctorId;
    }

    public String getUserId() {
        return userId;
    }

    public String getCustom_name() {
        return custom_name;
    }

    public String getSex() {
        return sex;
    }

    public String getType() {
        return type;
    }

    public String getProfTitle() {
        return profTitle;
    }

    /**
     * Each setter takes one String, which is what refreshDoctorLocal looks up by name, e.g.
     * "setDeptName".
     */
    public void setProfTitle(String profTitle) {
        this.profTitle = profTitle;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    /**
     * hospitalType has a setter but no getter here; its value is still kept in the stored JSON.
     */
    public void setHospitalType(String hospitalType) {
        this.hospitalType = hospitalType;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getHead_image() {
        return head_image;
    }

    public void setHead_image(String head_image) {
        this.head_image = head_image;
    }

    public String getDoctorDetail() {
        return doctorDetail;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }
}
