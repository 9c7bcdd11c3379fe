/*
 * Carries one local notification's id, text and trigger time in milliseconds. It travels through a
 * Parcel as a three-string array of id, content and timer, which the Parcel constructor reads back
 * in the same order.
 */
package com.quadeno.mb.sdk.pushlocal;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class LocalPushData implements Parcelable {
    String sContent;
    long timer;  // milliSeconds
    int mId;

    public LocalPushData(int id, String sContent, long timer) {
        this.mId = id;
        this.sContent = sContent;
        this.timer = timer;
    }

    public LocalPushData(Parcel in) {
        // The three slots match the array that writeToParcel writes. A number that fails to parse
        // is logged and leaves its field at 0.
        String[] data = new String[3];

        in.readStringArray(data);
        try {
            this.mId = Integer.parseInt(data[0]);
        } catch (NumberFormatException ex) {
            Log.w("NumberFormatException: ", ex.getMessage());
        }
        this.sContent = data[1];
        try {
            this.timer = Long.parseLong(data[2]);
        } catch (NumberFormatException ex) {
            Log.w("NumberFormatException: ", ex.getMessage());
        }
    }

    /**
     * The raw Creator lets the system rebuild entries from a Parcel through the Parcel
     * constructor.
     */
    public static final Creator CREATOR = new Creator() {
        public LocalPushData createFromParcel(Parcel in) {
            return new LocalPushData(in);
        }

        public LocalPushData[] newArray(int size) {
            return new LocalPushData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Numbers are written as text so that the whole record is one string array, and its order
        // must match the Parcel constructor.
        dest.writeStringArray(new String[]{String.valueOf(this.mId), this.sContent,
                String.valueOf(this.timer)});
    }


    public String getContent() {
        return sContent;
    }

    public void setContent(String sContent) {
        this.sContent = sContent;
    }


    public long getTimer() {
        return timer;
    }

    public void setTimer(long timer) {
        this.timer = timer;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

}
