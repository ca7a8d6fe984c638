/*
 * Carries the strings xing, ming and sex plus a DateInfo between Android components as a
 * Parcelable. The Parcel constructor, reached through DivinePersonInfoCreator, reads the four
 * fields in the order writeToParcel writes them, so both must change together.
 */
package com.ralrazo.CommData;

import android.os.Parcel;
import android.os.Parcelable;

public class DivinePersonInfo implements Parcelable {
    public String xing;
    public String ming;
    public DateInfo dateInfo;
    public String sex;

    public static Parcelable.Creator<DivinePersonInfo> CREATOR = new DivinePersonInfoCreator();

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(xing);
        out.writeString(ming);
        // A null dateInfo is written as a null marker and reads back as null.
        out.writeParcelable(dateInfo, 0);
        out.writeString(sex);
    }

    public DivinePersonInfo(){

    }

    DivinePersonInfo(Parcel in) {
        xing = in.readString();
        ming = in.readString();
        dateInfo = (DateInfo)in.readParcelable(DateInfo.class.getClassLoader());
        sex = in.readString();
    }
}
