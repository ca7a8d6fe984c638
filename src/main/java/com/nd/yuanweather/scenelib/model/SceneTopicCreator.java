/*
 * Parcelable factory for SceneTopic. createFromParcel rebuilds a topic through the
 * SceneTopic(Parcel) constructor, and newArray allocates an array of the requested size whose
 * slots start null.
 */
package com.nd.yuanweather.scenelib.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SceneTopicCreator implements Parcelable.Creator<SceneTopic> {

	@Override
	public SceneTopic createFromParcel(Parcel source) {

		return createTopic(source);
	}

	@Override
	public SceneTopic[] newArray(int size) {

		return newTopicArray(size);
	}

	public SceneTopic createTopic(Parcel source) {

		// Instantiate the class and populate it from Parcel
		return new SceneTopic(source);
	}

	public SceneTopic[] newTopicArray(int size) {

		return new SceneTopic[size];
	}

}
