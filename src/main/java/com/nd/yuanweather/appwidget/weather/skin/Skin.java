package com.nd.yuanweather.appwidget.weather.skin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * One widget skin: an installed one (a folder with skin.xml under the skin directory) or one offered
 * by the skin server (a JSON entry of the skin list). Some things go by two names in the screens:
 * the id is also the skin id, the name also the title, the folder path also the local dir, the
 * resolution also the spec, the skin version also the version.
 */
public class Skin {
	private int id = -1;
	private String name;
	private String author;
	private String description;
	private String downloadUrl;
	private String previewUrl;
	private String preview;
	private String dirName;
	private String path;
	private String resolution;
	private String skinVersion;
	private String latestVersion;
	private String model;
	private String price;
	private float rating;
	private int type;
	private int downloadCount;
	private long fileSize;
	private long updateTime;
	private boolean online;
	private boolean local;
	private boolean installed;
	private boolean updated;
	private boolean setuped;

	/** Reads a skin-list entry of the skin server. */
	public void fromJson(JSONObject o) throws JSONException {
		id = o.getInt("nSkinId");
		name = o.optString("sName", null);
		author = o.optString("sAuthor", null);
		description = o.optString("sDesc", null);
		downloadUrl = o.optString("sDownUrl", null);
		previewUrl = o.optString("sPreviewUrl", null);
		skinVersion = o.optString("sVersion", null);
		latestVersion = skinVersion;
		resolution = o.optString("sSpec", null);
		model = o.optString("sModel", null);
		price = o.optString("sPrice", null);
		rating = (float) o.optDouble("fRating", 0);
		type = o.optInt("nType", 0);
		downloadCount = o.optInt("nDownCount", 0);
		fileSize = o.optLong("nSize", 0);
		updateTime = o.optLong("nUpdateTime", 0);
	}

	/** What the skin server needs to tell whether a newer version exists. */
	public JSONObject toJson() {
		JSONObject o = new JSONObject();
		try {
			o.put("nSkinId", id);
			o.put("sVersion", skinVersion == null ? "" : skinVersion);
		} catch (JSONException e) {
		}
		return o;
	}

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public int getSkinId() { return id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getTitle() { return name; }
	public String getAuthor() { return author; }
	public void setAuthor(String author) { this.author = author; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getDownloadUrl() { return downloadUrl; }
	public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
	public String getPreviewUrl() { return previewUrl; }
	public void setPreviewUrl(String previewUrl) { this.previewUrl = previewUrl; }
	public void setPreview(String preview) { this.preview = preview; }
	public String getPreviewFileName() { return preview; }
	public String getDirName() { return dirName; }
	public void setDirName(String dirName) { this.dirName = dirName; }
	public void setPath(String path) { this.path = path; }
	public String getLocalDir() { return path; }
	/** The key the widgets know an installed skin by: its folder. */
	public String getSkinKey() { return path; }
	public String getSkinSuffix() { return preview == null ? "" : preview; }
	public void setResolution(String resolution) { this.resolution = resolution; }
	public String getSpec() { return resolution == null ? "" : resolution; }
	public void setSkinVersion(String skinVersion) { this.skinVersion = skinVersion; }
	public String getVersion() { return skinVersion; }
	public String getLatestVersion() { return latestVersion; }
	public void setLatestVersion(String latestVersion) { this.latestVersion = latestVersion; }
	public String getModel() { return model; }
	public String getPrice() { return price; }
	public float getRating() { return rating; }
	public int getType() { return type; }
	public int getDownloadCount() { return downloadCount; }
	public String getCountText() { return downloadCount > 0 ? String.valueOf(downloadCount) : ""; }
	public long getFileSize() { return fileSize; }
	public Date getUpdateTime() { return new Date(updateTime); }
	public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }
	public long getLocalUpdateTime() { return path == null ? updateTime : new java.io.File(path).lastModified(); }
	public Date getDate() { return updateTime > 0 ? new Date(updateTime) : null; }
	public boolean isOnline() { return online; }
	public void setOnline(boolean online) { this.online = online; }
	public void setLocal(boolean local) { this.local = local; }
	public boolean isInstalled() { return installed; }
	public void setInstalled(boolean installed) { this.installed = installed; }
	public boolean isDownloaded() { return installed; }
	public boolean isDownloadable() { return online && downloadUrl != null; }
	public void setUpdated(boolean updated) { this.updated = updated; }
	public boolean hasUpdate() { return updated; }
	public boolean isUpdatable() { return updated && downloadUrl != null; }

	public String getDebugInfo() {
		return "skin " + id + " " + name + " v" + skinVersion + (installed ? " installed at " + path : " online " + downloadUrl);
	}

	/** Whether this is the skin the widgets use. */
	public boolean isSetuped() { return setuped; }
	public void setSetuped(boolean setuped) { this.setuped = setuped; }
}
