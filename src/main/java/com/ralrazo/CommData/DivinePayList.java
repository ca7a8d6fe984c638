package com.ralrazo.CommData;

/**
 * Plain holder of an error code, an error message and an array of DivineHistoryInfo records.
 */
public class DivinePayList {
    public int errcode;
    public String errmsg;
    public DivineHistoryInfo[] paylist;
}
