/*
 * Holds another doctor's profile as queryDoctorInfo returns it, filled by Gson: the flat fields, a
 * list of specialty entries and a schedule.
 */
package com.melnovex.doctor.lib.base.bean.entity;

import java.util.List;

/**
 * Another doctor's public profile.
 */
public class DoctorInPersonal {
    private String name;
    private String photoUrl;
    private String profname;
    private String hospitalName;
    private String doctorDetail;
    /**
     * The value to pass as imNo to IMUtils.makeConversation for a chat with this doctor.
     */
    private String imNo;
    /**
     * Either may be null when the response leaves it out.
     */
    private List<BaseDocrRecpillsEntity> baseDocrRecpills;
    private BaseDocrRecptimeEntity baseDocrRecptime;

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getProfname() {
        return profname;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getDoctorDetail() {
        return doctorDetail;
    }

    public String getImNo() {
        return imNo;
    }

    public List<BaseDocrRecpillsEntity> getBaseDocrRecpills() {
        return baseDocrRecpills;
    }

    public BaseDocrRecptimeEntity getBaseDocrRecptime() {
        return baseDocrRecptime;
    }

    /**
     * One of the doctor's specialties.
     */
    public static class BaseDocrRecpillsEntity {
        /**
         * Gson fills this nested class as well; being static, it needs no outer instance.
         */
        private String illnessName;

        public String getIllnessName() {
            return illnessName;
        }
    }

    /**
     * The doctor's schedule, in the fields of a Visit.
     */
    public static class BaseDocrRecptimeEntity extends Visit {
    }
}
