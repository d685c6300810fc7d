/*
 * An illness filled by Gson and parcelled as JSON through JsonParcelable.
 */
package com.melnovex.doctor.lib.base.bean.entity;

/**
 * An illness. Copies are matched by id; added marks it as part of the doctor's selection.
 */
public class BaseIllnessEntity extends JsonParcelable {
    public static final Creator<BaseIllnessEntity> CREATOR = creator(BaseIllnessEntity.class);
    private String id;
    private String illName;
    private boolean added;

    public String getId() {
        return id;
    }

    public String getIllName() {
        return illName;
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    @Override
    public boolean equals(Object o) {
        // Only ids decide: a copy with added set and one without still match, so contains or
        // remove on a list finds either.
        return o instanceof BaseIllnessEntity && id != null && id.equals(((BaseIllnessEntity) o).id);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal ids give equal hashes, and a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }
}
