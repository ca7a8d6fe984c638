/*
 * A tip payload stored as JSON in a chat message's title: getString writes it with Gson and
 * getFromString reads it back, and each returns null rather than throwing if Gson fails.
 */
package com.nd.yuanweather.im.model;

import com.google.gson.Gson;

public class DivineIMTips{
    public String imtype;
    public String imTips;
    public int tipsType;
    public long receuserid;
    public long senduserid;

    public String getString(){
        String ret = null;
        try{
            ret = new Gson().toJson(this);
        }catch (Exception e){

        }
        return ret ;
    }

    public static DivineIMTips getFromString(String str){
        DivineIMTips ret = null;
        try{
            ret = new Gson().fromJson(str, DivineIMTips.class);
        }catch (Exception e){

        }
        return ret;
    }
}
