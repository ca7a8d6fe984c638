/*
 * Rebuilds DivineInfo objects from a Parcel for Android. The raw Creator methods delegate to typed
 * helpers: one calls the Parcel constructor and one allocates an empty array.
 */
package com.ralrazo.CommData;

import android.os.Parcel;
import android.os.Parcelable;

final class DivineInfoCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel in) {
        return fromParcel(in);
    }
    public Object[] newArray(int inSize) {
        return newDivineInfoArray(inSize);
    }
    public DivineInfo fromParcel(Parcel in){
        return new DivineInfo(in);
    }
    public DivineInfo[] newDivineInfoArray(int inSize){
        return new DivineInfo[inSize];
    }
}
