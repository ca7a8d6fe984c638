/*
 * Plain holder for an error code and message plus two price strings.
 */
package com.ralrazo.CommData;

public class DivinePriceInfo {
    public  int errcode;
    public  String errmsg;
    public String price;
    public String sourprice;
}
