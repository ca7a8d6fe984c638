/*
 * Serializable record describing one downloadable skin item, with its name, path, preview and
 * download URLs, id, descriptions, rating, size, sort value, publish date, author and counts, plus
 * client-side state: a preview-image load state and a setup flag. Each field has a plain getter
 * and setter. Only the preview-state pair is synchronized, so that one value can be shared between
 * threads.
 */
package com.ralrazo.CommData;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * removing fields can stop older serialized instances from being read back.
 */
public class BkItemInfo implements Serializable {
    private boolean bFlag = false;
    private String m_strName;
    private String m_strPath;
    private String previewUrl = "";
    private String skinUrl = "";
    private int skinId;
    private String describe = "";
    private String dimension = "";
    private Date publishDate = null;
    private String otherDescribe = "";
    private float rating;
    private int flag;
    private int skinSize;
    private int sort;
    /**
     * The three preview states below are plain ints, and setPreviewState does not check that a
     * value is one of them.
     */
    public static final int IMG_STATE_IDLE = 0;
    public static final int IMG_STATE_DOLOADING = 1;
    public static final int IMG_STATE_ERROR = 2;
    private int previewState = IMG_STATE_IDLE;
    private boolean setuped = false;
    /**
     * Unlike most String fields here, mVersion has no initializer, so it is null until it is set.
     */
    private String mVersion;

    /**
     * The accessor names keep an m_ prefix, but they read and write the field bFlag.
     */
    public boolean isM_bFlag() {
        return bFlag;
    }

    public void setM_bFlag(boolean m_bFlag) {
        this.bFlag = m_bFlag;
    }

    public String getM_strName() {
        return m_strName;
    }

    public void setM_strName(String m_strName) {
        this.m_strName = m_strName;
    }

    public String getM_strPath() {
        return m_strPath;
    }

    public void setM_strPath(String m_strPath) {
        this.m_strPath = m_strPath;
    }

    /**
     * These fields start as "" or 0, so their getters return empty values rather than null before
     * they are set.
     */
    private String skinName = "";
    private String author = "";
    private long createTime = 0;
    private String detailInfo = "";
    private int downloadCount = 0;

    public String getSkinName() {
        return skinName;
    }

    public void setSkinName(String skinName) {
        this.skinName = skinName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getDetailInfo() {
        return detailInfo;
    }

    public void setDetailInfo(String detailInfo) {
        this.detailInfo = detailInfo;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public int getSkinId() {
        return skinId;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getSkinUrl() {
        return skinUrl;
    }

    public String getDimension() {
        return dimension;
    }

    public Date getPublishDate() {
        return publishDate;
    }

    public String getOtherDescribe() {
        return otherDescribe;
    }

    public float getRating() {
        return rating;
    }

    public int getFlag() {
        return flag;
    }

    public int getSkinSize() {
        return skinSize;
    }

    /**
     * The int field is widened on return, so callers get a long even though setSort takes an int.
     */
    public long getSort() {
        return sort;
    }

    public void setSkinId(int skinId) {
        this.skinId = skinId;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setSkinUrl(String skinUrl) {
        this.skinUrl = skinUrl;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    /**
     * The value is treated as milliseconds since the epoch by Date(long), so 0 gives
     * 1970-01-01T00:00:00Z.
     */
    public void setPublishDate(long timeFlag) {
        this.publishDate = new Date(timeFlag);
    }

    /**
     * The caller's Date object itself is kept, not a copy, so later changes to it show through
     * getPublishDate; null is accepted.
     */
    public void setPublishDate(Date publishDate) {
        this.publishDate = publishDate;
    }

    public void setOtherDescribe(String otherDescribe) {
        this.otherDescribe = otherDescribe;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setSkinSize(int skinSize) {
        this.skinSize = skinSize;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * Locking on this instance makes a state written by one thread visible to readers on other
     * threads.
     */
    public synchronized int getPreviewState() {
        return previewState;
    }

    public synchronized void setPreviewState(int state) {
        this.previewState = state;
    }

    public boolean isSetuped() {
        return setuped;
    }

    public void setSetuped(boolean setuped) {
        this.setuped = setuped;
    }

    public String getmVersion() {
        return mVersion;
    }

    public void setmVersion(String mVersion) {
        this.mVersion = mVersion;
    }

}
