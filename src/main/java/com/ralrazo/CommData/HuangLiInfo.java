/*
 * Holds one display item: a title, content, a TYPE_* category, and layout hints for maximum lines,
 * line spacing and title width, plus an arbitrary extra object for passing other parameters.
 */
package com.ralrazo.CommData;

import java.io.Serializable;

public class HuangLiInfo implements Serializable {
    //未知类型，默认样式
    public static final int TYPE_DEFAULT = 0;
    //宜类型
    public static final int TYPE_YI = 1;
    //忌类型
    public static final int TYPE_JI = 2;
    //冲类型
    public static final int TYPE_CHONG = 3;

    private String title;
    private String content;

    private int huangliType = TYPE_DEFAULT;
    private int itemMaxLine = 0;//单项宜忌最大行数，默认为0
    private int itemSpacing = 0;//单项宜忌行间距默认为0
    private int titleWidth = -1;//单项宜忌标题宽度，默认为-1
    /**
     * Because the class is Serializable, Java serialization of an instance throws
     * NotSerializableException when this field holds an object that is not Serializable.
     */
    private Object extObject = null;//扩展对象-用于传递其他参数

    public Object getExtObject() {
        return extObject;
    }

    public void setExtObject(Object extObject) {
        this.extObject = extObject;
    }

    public int getItemMaxLine() {
        return itemMaxLine;
    }

    public void setItemMaxLine(int itemMaxLine) {
        this.itemMaxLine = itemMaxLine;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleWidth() {
        return titleWidth;
    }

    public void setTitleWidth(int titleWidth) {
        this.titleWidth = titleWidth;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getItemSpacing() {
        return itemSpacing;
    }

    public void setItemSpacing(int itemSpacing) {
        this.itemSpacing = itemSpacing;
    }

    public int getHuangliType() {
        return huangliType;
    }

    /**
     * The value is stored as given; nothing restricts it to the TYPE_* constants.
     */
    public void setHuangliType(int huangliType) {
        this.huangliType = huangliType;
    }

}
