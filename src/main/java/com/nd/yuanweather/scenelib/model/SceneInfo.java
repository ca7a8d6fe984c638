/*
 * Holds one post's fields and carries them through a Parcel, with CREATOR building copies on the
 * reading side. writeToParcel and the Parcel constructor must list the same fields in the same
 * order and types. Identity rests on sceneId alone. Of the SceneExtra methods, only setTagText
 * stores anything; setSummary and setStatus leave fields untouched and getDuration returns 0.
 */
package com.nd.yuanweather.scenelib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SceneInfo extends SceneBase implements Parcelable, SceneExtra {
    public static int VISIBILITY_PUBLIC = 1;
    public static int VISIBILITY_PRIVATE = 0;

    public static final Parcelable.Creator<SceneInfo> CREATOR = new SceneInfoCreator();
    public String sceneId;
    public int category;
    public String title = "";
    public String content = "";
    public String imageUrl = "";

    public int subType;
    public int regionId;
    public int flag;
    public String userName = "";
    public int status;
    public int visibility;
    public long createTime;
    public long updateTime;
    public long topicId;
    /**
     * New posts default to VISIBILITY_PRIVATE, which is 0.
     */
    public int privacy = VISIBILITY_PRIVATE;
    public String location = "";
    public long viewCount;
    public int pageIndex;
    public int pageCount;
    public int commentCount;
    public int likeCount;
    public String tagText = "";
    public int type;

    public SceneInfo() {

    }

    /**
     * Must mirror writeToParcel field by field; status, topicId, commentCount, likeCount, tagText
     * and type are not carried, so a copy holds 0 for these, or "" for tagText.
     */
    protected SceneInfo(Parcel in) {
        sceneId = in.readString();
        category = in.readInt();
        title = in.readString();
        content = in.readString();
        imageUrl = in.readString();

        subType = in.readInt();
        regionId = in.readInt();
        flag = in.readInt();
        userName = in.readString();
        visibility = in.readInt();
        createTime = in.readLong();
        updateTime = in.readLong();
        privacy = in.readInt();
        location = in.readString();
        viewCount = in.readLong();
        pageCount = in.readInt();
        pageIndex = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sceneId);
        dest.writeInt(category);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(imageUrl);

        dest.writeInt(subType);
        dest.writeInt(regionId);
        dest.writeInt(flag);
        dest.writeString(userName);
        dest.writeInt(visibility);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeInt(privacy);
        dest.writeString(location);
        dest.writeLong(viewCount);
        dest.writeInt(pageCount);
        dest.writeInt(pageIndex);

    }

    @Override
    public int hashCode() {
        // Gives 31 plus the id's hash, or just 31 for a null sceneId, so objects that are equal
        // always share a hash.
        return 31 + ((sceneId == null) ? 0 : sceneId.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SceneInfo)) {
            return false;
        }

        // Returns false whenever either sceneId is null, the same object included; otherwise the
        // ids are compared as strings.
        return ((SceneInfo) obj).sceneId == null || sceneId == null ? false
                : ((SceneInfo) obj).sceneId.equals(sceneId);
    }

    @Override
    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

    @Override
    public void setSummary(String summary) {

    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void setStatus(int status) {

    }

}
