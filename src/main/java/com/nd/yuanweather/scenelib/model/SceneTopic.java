/*
 * Topic model that can travel in a Parcel and takes its id as identity. writeToParcel and the
 * Parcel constructor must handle the same ten fields in the same order, because Parcel data
 * carries no field names. CREATOR delegates to SceneTopicCreator, which calls that constructor.
 */
package com.nd.yuanweather.scenelib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SceneTopic extends BaseModel implements Parcelable {

	/**
	 * Topic ID
	 */
	public long id;
	
	/**
	 * Topic name
	 */
	public String name = "";
	
	/**
	 * Topic description
	 */
	public String description = "";
	
	public int postCount;
	
	public int followCount;
	
	public int status;
	
	public long lastActiveTime;
	
	public String coverUrl = "";
	
	public long createTime;
	
	public String imageUrl = "";
	
	public static final Parcelable.Creator<SceneTopic> CREATOR = 
			new SceneTopicCreator();
	
	/**
	 * The read order must match writeToParcel field for field, since any change in one without the
	 * other shifts every later value.
	 */
	public SceneTopic(Parcel in) {
		this.id = in.readLong();
		this.name = in.readString();
		this.description = in.readString();
		this.createTime = in.readLong();
		this.coverUrl = in.readString();
		this.postCount = in.readInt();
		this.followCount = in.readInt();
		this.lastActiveTime = in.readLong();
		this.status = in.readInt();
		this.imageUrl = in.readString();
	}

	public SceneTopic() {
		
	}
	
	@Override
	public int describeContents() {
		// 0 means the parcel holds no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeString(this.name);
		dest.writeString(this.description);
		dest.writeLong(this.createTime);
		dest.writeString(this.coverUrl);
		dest.writeInt(this.postCount);
		dest.writeInt(this.followCount);
		dest.writeLong(this.lastActiveTime);
		dest.writeInt(this.status);
		dest.writeString(this.imageUrl);
	}

	@Override
	public String toString() {
		// Gives the name padded with spaces, as "# name #", whereas getHashTag gives "#name#" with
		// no spaces.
		return "# " + name + " #";
	}
	
	/**
	 * 带标记格式的topic name
	 */
	public String getHashTag() {
		return "#" + name + "#";
	}

	@Override
	public int hashCode() {
		// The same 64-bit fold that Long.hashCode uses, in line with equals on id.
		return (int) (id ^ (id >>> 32));
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// instanceof lets a subclass instance with the same id count as equal.
		if (!(obj instanceof SceneTopic)) {
			return false;
		}

		SceneTopic other = (SceneTopic) obj;

		return id == other.id;
	}
}
