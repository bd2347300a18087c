/*
 * Describes one link: type, url, bestvKeyUrl, user agent, pattern, a header map and a BackupLink.
 * It is Parcelable: it writes the five strings, then the header map, then the backup as a nested
 * Parcelable, and reads them back in that same order. A null header is written as a length of -1
 * and reads back as null; a null backup also reads back as null.
 */
package com.veldaro.sports.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class NewLink implements Parcelable{
    public String type;
    public String url;
    public String bestvKeyUrl;
    public String ua;
    public String pattern;
    public HashMap<String,String> header;
    public BackupLink backup;

    public NewLink() {
    }

    /**
     * Takes backup before header, unlike the parcel order, and stores the raw HashMap reference as
     * given.
     */
    public NewLink(String type, String url, String bestvKeyUrl, String ua, String pattern, BackupLink backup, HashMap header) {
        this.type = type;
        this.url = url;
        this.bestvKeyUrl = bestvKeyUrl;
        this.ua = ua;
        this.pattern = pattern;
        this.backup = backup;
        this.header = header;
    }

    /**
     * Each read must match writeToParcel's order exactly; adding a field on one side only would
     * shift every later value.
     */
    public static final Creator CREATOR = new Creator<NewLink>() {
        @Override
        public NewLink createFromParcel(Parcel source) {
            NewLink newLink = new NewLink();
            newLink.type = source.readString();
            newLink.url = source.readString();
            newLink.bestvKeyUrl = source.readString();
            newLink.ua = source.readString();
            newLink.pattern = source.readString();
            newLink.header = source.readHashMap(HashMap.class.getClassLoader());
            newLink.backup = source.readParcelable(BackupLink.class.getClassLoader());
            return newLink;
        }

        @Override
        public NewLink[] newArray(int size) {
            return new NewLink[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(url);
        dest.writeString(bestvKeyUrl);
        dest.writeString(ua);
        dest.writeString(pattern);
        dest.writeMap(header);
        dest.writeParcelable(backup,PARCELABLE_WRITE_RETURN_VALUE);
    }
}
