/*
 * Android Parcelable.Creator for DivinePersonInfo. createFromParcel calls the package-private
 * Parcel constructor, and newArray allocates an empty typed array of the requested size.
 */
package com.ralrazo.CommData;

import android.os.Parcel;
import android.os.Parcelable;

final class DivinePersonInfoCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel in) {
        return fromParcel(in);
    }
    public Object[] newArray(int inSize) {
        return newDivinePersonInfoArray(inSize);
    }
    public DivinePersonInfo fromParcel(Parcel in){
        return new DivinePersonInfo(in);
    }
    public DivinePersonInfo[] newDivinePersonInfoArray(int inSize){
        return new DivinePersonInfo[inSize];
    }
}
