/*
 * Lets beans cross Intents and Bundles as one JSON string; each subclass must declare a public
 * static CREATOR from creator, since Android looks that field up by name.
 */
package com.melnovex.doctor.lib.base.bean.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * Parcels a bean as its JSON text, the same form the server sends it in.
 */
public abstract class JsonParcelable implements Parcelable {
    private static final Gson GSON = new Gson();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // toJson(this) uses the runtime class, so subclass fields are written, while static fields
        // such as CREATOR are skipped.
        dest.writeString(GSON.toJson(this));
    }

    static <T> Creator<T> creator(final Class<T> type) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                return GSON.fromJson(source.readString(), type);
            }

            @Override
            public T[] newArray(int size) {
                // Builds a real array of the element type; a plain Object[] cast to T[] would fail
                // at runtime.
                return (T[]) java.lang.reflect.Array.newInstance(type, size);
            }
        };
    }
}
