/*
 * Extends SceneInfo with data for a post still being uploaded: local id, image paths, position,
 * time, weather JSON, retry count and flags. In a Parcel, the parent's fields come first and this
 * class's fields follow in a fixed order that the constructor reads back. Identity rests on
 * localId instead of the parent's sceneId. realTimeWeather, cityWeather and pending are not
 * parcelled.
 */
package com.nd.yuanweather.scenelib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.RealTimeWeatherInfo;

import org.json.JSONObject;

public class Uploading extends SceneInfo {
    public String localId;
    public String imagePath;
    public boolean pending = false;
    public double latitude;
    public double longitude;
    public long timestamp;
    public RealTimeWeatherInfo realTimeWeather;
    public CityWeatherInfo cityWeather;
    public boolean sendWithLocation;
    public JSONObject weatherJson;
    public JSONObject extraJson;
    public String[] imagePaths;
    public int retryCount;
    public boolean autoPublish;

    public static final Parcelable.Creator<Uploading> CREATOR = new UploadingCreator();

    public Uploading() {

    }

    /**
     * Reads in writeToParcel's order after the parent's fields; any exception, such as malformed
     * JSON, is printed, and the fields not yet read keep their defaults.
     */
    public Uploading(Parcel in) {
        super(in);
        try {
            localId = in.readString();
            imagePath = in.readString();
            latitude = in.readDouble();
            longitude = in.readDouble();
            timestamp = in.readLong();
            String json = in.readString();
            // A null string stands for no JSON, matching how writeToParcel encodes a null object.
            weatherJson = json == null ? null : new JSONObject(json);
            json = in.readString();
            extraJson = json == null ? null : new JSONObject(json);
            imagePaths = in.createStringArray();
            retryCount = in.readInt();
            autoPublish = in.readInt() == 1 ? true : false;
            sendWithLocation = in.readInt() == 1 ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // 31 * 1 + the id's hash; a null localId gives 31.
        result = prime * result + ((localId == null) ? 0 : localId.hashCode());
        return result;
    }

    /**
     * sceneId plays no part here; only localId is compared.
     */
    @Override
    public boolean equals(Object obj) {
        // Two null localIds are equal.
        return obj instanceof Uploading ? (localId == null ? ((Uploading) obj).localId == null
                : localId.equals(((Uploading) obj).localId)) : false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        try {
            dest.writeString(localId);
            dest.writeString(imagePath);
            dest.writeDouble(latitude);
            dest.writeDouble(longitude);
            dest.writeLong(timestamp);
            // weatherJson and extraJson may be null; a null one is written as a null string.
            dest.writeString(weatherJson == null ? null : weatherJson.toString());
            dest.writeString(extraJson == null ? null : extraJson.toString());
            // A null array survives the round trip, since createStringArray returns null for it.
            dest.writeStringArray(imagePaths);
            dest.writeInt(retryCount);
            // Booleans are written as 1 or 0, and the constructor treats only 1 as true.
            dest.writeInt(autoPublish ? 1 : 0);
            dest.writeInt(sendWithLocation ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
