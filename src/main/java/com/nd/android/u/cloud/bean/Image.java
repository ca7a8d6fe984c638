/*
 * Carries one image record between Android components as a Parcelable. writeToParcel flattens the
 * fields in a fixed order, and the nested ImageCreator rebuilds an Image by reading them back in
 * that same order. Equality and hashing use only fileDna and url160, so two records with different
 * ids or sizes still compare equal when those two strings match. The fields are package-private so
 * the creator can assign them directly.
 */
package com.nd.android.u.cloud.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.nd.android.u.AppConstants;

/**
 * Parcelable image record. The field order in writeToParcel is the format ImageCreator.readImage
 * expects.
 */
public class Image implements Parcelable {
    /**
     * Built once when the class loads, so later changes to AppConstants.appCode do not reach this
     * string.
     */
    public static final String APP_CODE_PARAM = "appcode=" + AppConstants.appCode;

    /**
     * Android finds the unparceling factory through this public static field named CREATOR.
     */
    public static final Parcelable.Creator<Image> CREATOR = new ImageCreator();
    long imageId;
    long uid;

    public boolean equals(Object other){
        if (other instanceof Image){
            Image image = (Image)other;
            // Both fileDna and url160 must be non-null and equal; a record with either value null
            // never equals any other record.
            if ((this.fileDna != null) && (this.fileDna.equals(image.getFileDna())) && (this.url160 != null) && (this.url160.equals(image.getUrl160())))
                return true;
        }
        return false;
    }

    public int hashCode(){
        // Uses the same two fields as equals, with null counting as 0, so equal records always
        // hash alike.
        int result = (this.fileDna != null) ? this.fileDna.hashCode() : 0;
        return 31 * result + ((this.url160 != null) ? this.url160.hashCode() : 0);
    }

    public String getFileDna(){
        return this.fileDna;
    }

    public String getUrl160(){
        return this.url160;
    }

    public int describeContents(){
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    public String toString(){
        return "Image [uid=" + this.uid + ", url_160=" + this.url160 + ", url_480=" + this.url480 + ", nav_cnt=" + this.navCount + ", imageId=" + this.imageId + ", file_url=" + this.fileUrl + " file_dna=" + this.fileDna + "]";
    }

    /**
     * This write order is the parcel layout. Adding, removing or moving a field needs the same
     * change in ImageCreator.readImage, or every later field is read at the wrong position.
     */
    public void writeToParcel(Parcel parcel, int flags){
        parcel.writeLong(this.uid);
        parcel.writeInt(this.navCount);
        parcel.writeString(this.url160);
        parcel.writeString(this.url480);
        parcel.writeString(this.fileDna);
        parcel.writeLong(this.imageId);
        parcel.writeString(this.thumbUrl);
        parcel.writeString(this.imageName);
        parcel.writeLong(this.createTime);
        parcel.writeLong(this.updateTime);
        parcel.writeString(this.fileUrl);
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
        parcel.writeInt(this.fileSize);
    }
    /**
     * Until set, width, height and fileSize are 0 and the URL and DNA strings are null.
     */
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

    static class ImageCreator
            implements Parcelable.Creator<Image>
    {
        public Image createFromParcel(Parcel parcel){
            return readImage(parcel);
        }

        /**
         * Reads each value with the same type and in the same order that writeToParcel wrote it,
         * so a parcel from writeToParcel gives back a record with the same field values.
         */
        public Image readImage(Parcel parcel){
            Image image = new Image();
            image.uid = parcel.readLong();
            image.navCount = parcel.readInt();
            image.url160 = parcel.readString();
            image.url480 = parcel.readString();
            image.fileDna = parcel.readString();
            image.imageId = parcel.readLong();
            image.thumbUrl = parcel.readString();
            image.imageName = parcel.readString();
            image.createTime = parcel.readLong();
            image.updateTime = parcel.readLong();
            image.fileUrl = parcel.readString();
            image.width = parcel.readInt();
            image.height = parcel.readInt();
            image.fileSize = parcel.readInt();
            return image;
        }

        /**
         * Returns an array of the requested size that holds only nulls.
         */
        public Image[] newArray(int size){
          return newImageArray(size);
        }

        public Image[] newImageArray(int size){
            return new Image[size];
        }
    }
}
