package com.veldaro.sports.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The backup line of a live link (NewLink.backup), read by Gson and passed on in a Parcel.
 */
public class BackupLink implements Parcelable {
    public String url;
    public String type;
    public String ua;
    public String pattern;

    public BackupLink(String url, String type, String ua, String pattern) {
        this.url = url;
        this.type = type;
        this.ua = ua;
        this.pattern = pattern;
    }

    public static final Creator<BackupLink> CREATOR = new Creator<BackupLink>() {
        @Override
        public BackupLink createFromParcel(Parcel source) {
            return new BackupLink(source.readString(), source.readString(), source.readString(), source.readString());
        }

        @Override
        public BackupLink[] newArray(int size) {
            return new BackupLink[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(type);
        dest.writeString(ua);
        dest.writeString(pattern);
    }
}
