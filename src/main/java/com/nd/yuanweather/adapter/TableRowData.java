/*
 * Holds one table row's three cell texts plus a key.
 */
package com.nd.yuanweather.adapter;

/**
 * 表格行数据包装
 * */
public class TableRowData {
    public String key;
    public String first;
    public String second;
    public String third;
}
