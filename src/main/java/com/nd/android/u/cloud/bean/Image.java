package com.nd.android.u.cloud.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.nd.android.u.AppConstants;

/**
 * Parcelable image record. The field order in writeToParcel is the format ImageCreator.readImage
 * expects.
 */
public class Image implements Parcelable {
    public static final String APP_CODE_PARAM = "appcode=" + AppConstants.appCode;

    public static final Parcelable.Creator<Image> CREATOR = new ImageCreator();
    long imageId;
    long uid;

    /**
     * Equal only when this image has a non-null fileDna and a non-null url160 and both match the
     * other image's values. An image with either field null is never equal, not even to itself.
     */
    public boolean equals(Object paramObject){
        if (paramObject instanceof Image){
            Image localImage = (Image)paramObject;
            if ((this.fileDna != null) && (this.fileDna.equals(localImage.getFileDna())) && (this.url160 != null) && (this.url160.equals(localImage.getUrl160())))
                return true;
        }
        return false;
    }

    public int hashCode(){
        int result = (this.fileDna != null) ? this.fileDna.hashCode() : 0;
        return 31 * result + ((this.url160 != null) ? this.url160.hashCode() : 0);
    }

    public String getFileDna(){
        return this.fileDna;
    }

    public String getUrl160(){
        return this.url160;
    }

    /**
     * 0 because no file descriptors are written into the parcel.
     */
    public int describeContents(){
        return 0;
    }

    public String toString(){
        return "Image [uid=" + this.uid + ", url_160=" + this.url160 + ", url_480=" + this.url480 + ", nav_cnt=" + this.navCount + ", imageId=" + this.imageId + ", file_url=" + this.fileUrl + " file_dna=" + this.fileDna + "]";
    }

    /**
     * This write order is the parcel layout. Adding, removing or moving a field needs the same
     * change in ImageCreator.readImage, or every later field is read at the wrong position.
     */
    public void writeToParcel(Parcel paramParcel, int paramInt){
        paramParcel.writeLong(this.uid);
        paramParcel.writeInt(this.navCount);
        paramParcel.writeString(this.url160);
        paramParcel.writeString(this.url480);
        paramParcel.writeString(this.fileDna);
        paramParcel.writeLong(this.imageId);
        paramParcel.writeString(this.thumbUrl);
        paramParcel.writeString(this.imageName);
        paramParcel.writeLong(this.createTime);
        paramParcel.writeLong(this.updateTime);
        paramParcel.writeString(this.fileUrl);
        paramParcel.writeInt(this.width);
        paramParcel.writeInt(this.height);
        paramParcel.writeInt(this.fileSize);
    }
    int height = 0;
    int fileSize = 0;
    String imageName;
    String thumbUrl;
    String fileUrl;
    int width = 0;
    long createTime;
    long updateTime;
    String url160 = null;
    String url480 = null;
    String fileDna = null;

    int navCount;

    /**
     * Creator for Image. It reads fields in exactly the order Image.writeToParcel writes them.
     */
    static class ImageCreator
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
}
