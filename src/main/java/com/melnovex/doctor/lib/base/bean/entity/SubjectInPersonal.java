/*
 * A subject returned by querySubjectsInPersonal and parcelled as JSON; its code is what
 * queryIllBySubInPersonal takes.
 */
package com.melnovex.doctor.lib.base.bean.entity;

/**
 * A subject (department) of illnesses. Copies are matched by code.
 */
public class SubjectInPersonal extends JsonParcelable {
    public static final Creator<SubjectInPersonal> CREATOR = creator(SubjectInPersonal.class);
    private String subjectCode;
    private String subjectName;

    public String getSubjectCode() {
        return subjectCode;
    }

    public String getSubjectName() {
        return subjectName;
    }

    @Override
    public boolean equals(Object o) {
        // The name is ignored, so two copies with the same code but different names match.
        return o instanceof SubjectInPersonal && subjectCode != null && subjectCode.equals(((SubjectInPersonal) o).subjectCode);
    }

    @Override
    public int hashCode() {
        return subjectCode == null ? 0 : subjectCode.hashCode();
    }
}
