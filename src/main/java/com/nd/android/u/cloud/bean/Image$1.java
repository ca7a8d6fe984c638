package com.nd.android.u.cloud.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for Image. It reads fields in exactly the order Image.writeToParcel writes them.
 */
class Image$1
        implements Parcelable.Creator<Image>
{
    public Image createFromParcel(Parcel paramParcel){
        return readImage(paramParcel);
    }

    /**
     * Fields are package-private, so this class in the same package sets them directly.
     */
    public Image readImage(Parcel paramParcel){
        Image localImage = new Image();
        localImage.uid = paramParcel.readLong();
        localImage.navCount = paramParcel.readInt();
        localImage.url160 = paramParcel.readString();
        localImage.url480 = paramParcel.readString();
        localImage.fileDna = paramParcel.readString();
        localImage.imageId = paramParcel.readLong();
        localImage.thumbUrl = paramParcel.readString();
        localImage.imageName = paramParcel.readString();
        localImage.createTime = paramParcel.readLong();
        localImage.updateTime = paramParcel.readLong();
        localImage.fileUrl = paramParcel.readString();
        localImage.width = paramParcel.readInt();
        localImage.height = paramParcel.readInt();
        localImage.fileSize = paramParcel.readInt();
        return localImage;
    }

    public Image[] newArray(int paramInt){
      return newImageArray(paramInt);
    }

    /**
     * Elements start as null until the caller fills them.
     */
    public Image[] newImageArray(int paramInt){
        return new Image[paramInt];
    }
}
