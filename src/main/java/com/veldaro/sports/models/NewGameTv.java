/*
 * Pairs a source name with its NewLink and is Parcelable: it writes the name, then the link as a
 * nested Parcelable, so the whole link travels with it. ResponseData wraps a tvsV3 list of these.
 */
package com.veldaro.sports.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NewGameTv implements Parcelable {
    public String name;
    public NewLink link;

    public NewGameTv(String name, NewLink link) {
        this.name = name;
        this.link = link;
    }

    public NewGameTv() {
    }

    /**
     * Reads name then link, in write order. readParcelable uses NewLink's class loader to find its
     * CREATOR, and a link written as null comes back null.
     */
    public static final Creator CREATOR = new Creator<NewGameTv>() {
        @Override
        public NewGameTv createFromParcel(Parcel source) {
            NewGameTv gameTv = new NewGameTv();
            gameTv.name = source.readString();
            gameTv.link = source.readParcelable(NewLink.class.getClassLoader());
            return gameTv;
        }

        @Override
        public NewGameTv[] newArray(int size) {
            return new NewGameTv[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeParcelable(link,PARCELABLE_WRITE_RETURN_VALUE);
    }

    public class ResponseData{
        public List<NewGameTv> tvsV3;
    }
}
