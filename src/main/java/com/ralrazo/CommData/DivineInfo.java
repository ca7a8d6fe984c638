/*
 * Holds one divination result received as a JSON string and carries it between Android components.
 * SetJsonString reads errcode and errmsg first and stops when errcode is nonzero. Otherwise it
 * fills the fields from the server keys, reverses every int array and the paired line texts, and
 * splits each gua entry into a bracketed title and a body. writeToParcel and the Parcel
 * constructor must list the fields in the same order, and DivineInfoCreator calls that constructor
 * when a Parcel is read back. serializeToJson and deserializeFromJson use Gson instead, keyed by
 * the Java field names.
 */
package com.ralrazo.CommData;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

public class DivineInfo implements Parcelable, ICommData {
    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel; it reaches the
     * package-private Parcel constructor through DivineInfoCreator.
     */
    public static Parcelable.Creator<DivineInfo> CREATOR = new DivineInfoCreator();

    //状态控制部分
    public int iErrCode;
    public String sErrMsg;

    public String guacode;      //卦象代码

    //标题部分
    public String sName;        //姓名
    public String sSex;         //性别
    public int    iBirthYear;    //出生年份
    public DateInfo qgDate;      //求卦的时间信息(阳历)
    public String sNlDate;       //求卦的时间信息(农历)
    public String sJqInfo;       //时间节气信息
    public String sGzInfo;       //时间干支信息
    public String sXkInfo;       //时间星空信息
    public String sSsInfo;       //时间时刻信息

    //卦象信息部分
    public String sGuaName;      //卦名
    /**
     * After SetJsonString this is counted from the other end of vecgua: the array length minus the
     * server value.
     */
    public int    iDy;
    public int[]  vecgua;        //卦象信息
    public String sFguaName;     //前卦卦名
    public int[]  vecfgua;       //前卦信息
    public String sBguaName;     //变卦卦名
    public int[]  vecbgua;       //变卦信息
    public String sCguaName;     //错卦卦名
    public int[]  veccgua;       //错卦信息
    public String sZguaName;     //综卦卦名
    public int[]  veczgua;       //综卦信息


    //内容部分
    public String sTitle;        //标题
    public String sGcInfo;       //卦辞内容 
    public String[] vecYcTitle;  //远测标题
    public String[] vecYcInfo;   //远测内容 
    public String[] vecGuaTitle; //卦象标题
    public String[] vecGuaInfo;  //卦象内容 
    public String sJxFlag;       //卦象加载解析标识
    public String sDsResult;     //卦象断数结果
    public int isPay;
    public String price;
    public String sourprice;

    public String sUpdateFlag; //是否数据更新了

    public DivineInfo(){
    }
    public int GetType(){ return 0; }

    public JSONObject ToJsonObject(){
        return null;
    }
    /**
     * Returns true only when errcode is 0 (or absent, since optInt gives 0) and the text parses as
     * a JSON object. Malformed JSON throws inside the try, is printed and yields false. Missing
     * string keys become empty strings and missing int keys become 0 through the opt calls.
     */
    public boolean SetJsonString(String json){
        try{
            JSONObject jobj = new JSONObject(json);

            iErrCode = jobj.optInt("errcode");
            sErrMsg = jobj.optString("errmsg");

            // Returns before touching any other field, so on an error response the gua and content
            // fields keep whatever they held before.
            if(iErrCode != 0) return false;

            guacode = jobj.optString("sGuaCode");
            sNlDate = jobj.optString("sNlDate");
            sJqInfo = jobj.optString("sJqInfo");
            sGzInfo = jobj.optString("sGzInfo");
            sXkInfo = jobj.optString("sXkInfo");
            sSsInfo = jobj.optString("sSsInfo");


            sGuaName = jobj.optString("sGuaName");
            iDy = jobj.optInt("iDy");
            vecgua = parseIntArray(jobj.optJSONArray("vecgua"));

            // Example: with six entries and a server iDy of 2 the stored value is 4. The position
            // is counted again from the opposite end because parseIntArray reversed the array.
            // When vecgua is null, iDy keeps the raw value.
            if(vecgua != null) iDy = vecgua.length-iDy;//换算为 vecgua 长度减去原值

            sFguaName = jobj.optString("sFguaName");
            vecfgua = parseIntArray(jobj.optJSONArray("vecfgua"));

            sBguaName = jobj.optString("sBguaName");
            vecbgua = parseIntArray(jobj.optJSONArray("vecbgua"));

            sCguaName = jobj.optString("sCguaName");
            veccgua = parseIntArray(jobj.optJSONArray("veccgua"));

            sZguaName = jobj.optString("sZguaName");
            veczgua = parseIntArray(jobj.optJSONArray("veczgua"));

            sTitle = jobj.optString("sTitle");
            sGcInfo = jobj.optString("sGcInfo");

            // These two helpers write vecYcTitle/vecYcInfo and vecGuaTitle/vecGuaInfo directly
            // instead of returning values; a null array leaves those fields unchanged.
            parseYcInfo(jobj.optJSONArray("vecYcInfo"));

            parseGuaInfo(jobj.optJSONArray("vecGuaInfo"));

            sJxFlag = jobj.optString("sJxFlag");
            sDsResult = jobj.optString("sDsResult");

            sUpdateFlag = jobj.optString("sUpdateFlag");
            isPay = jobj.optInt("ispay");
            price = jobj.optString("price");
            sourprice = jobj.optString("sourprice");
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    //逆序读取整数数组
    private int[] parseIntArray(JSONArray array){
        // Returns the elements in reverse order. It returns null for a null array, or when any
        // element is not an Integer, because the cast then throws and the exception is caught.
        if(array != null){
            try {
                int length = array.length();
                int[] vec = new int[length];

                for (int i = length-1; i >= 0; i--) {
                    // Index i lands at length-(i+1): for [1,1,0] the loop writes vec[0]=0,
                    // vec[1]=1, vec[2]=1.
                    vec[length - (i + 1)] = ((Integer) array.get(i)).intValue();
                }

                return vec;
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * Splits each entry at the first 】 into a title that keeps the bracket and a body after it,
     * keeping server order. An entry with no 】 is skipped and stays null in both arrays.
     */
    private void parseGuaInfo(JSONArray array){
        if(array != null){
            try {
                int length = array.length();

                vecGuaInfo = new String[length];
                vecGuaTitle = new String[length];

                for(int i= 0; i<length; i++){
                    // A non-string element throws here; the catch leaves the arrays partly filled,
                    // with the later slots null.
                    String temp = (String)array.get(i);

                    int index = temp.indexOf("】");

                    if(index < 0){
                        continue;
                    }

                    vecGuaTitle[i] = temp.substring(0,index+1);

                    temp = temp.substring(index+1,temp.length());

                    // Full-width colons in the body become two spaces.
                    vecGuaInfo[i] = temp.replace("：","  ");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    //数组按 标题、内容 成对存放，逆序读取
    private void parseYcInfo(JSONArray array){
        // Reads title/body pairs from even/odd slots. An odd trailing element is ignored because
        // the length is halved with integer division.
        if(array != null){
            try {
                int length = array.length()/2;

                vecYcInfo = new String[length];
                vecYcTitle = new String[length];
                StringBuilder sb = new StringBuilder();

                for(int i = length-1; i >= 0; i--){
                    // The builder is reused for every pair and for both strings of a pair, so it
                    // is emptied before each use.
                    sb.delete(0, sb.length());

                    String title = (String)array.get(i*2);
                    String info = (String)array.get(i*2+1);
                    // Pairs are stored reversed: with three pairs, pair 2 goes to index 0 and pair
                    // 0 goes to index 2.
                    int index = length-(i+1);

                    info = info.replace("：","  ");

                    // A title with no full-width colon, or one whose split gives fewer than two
                    // parts, leaves that slot null in both arrays.
                    if(title.indexOf("：")<0){
                        continue;
                    }

                    String [] temps = title.split("：");

                    if(temps == null || temps.length < 2){
                        continue;
                    }

                    // For a title X：Y the body becomes 爻辞, two spaces, Y, a newline and the
                    // colon-stripped info, and the title becomes 【X】. Any part after a second
                    // colon is dropped.
                    sb.append("爻辞").append("  ")
                            .append(temps[1]);

                    sb.append("\n").append(info);
                    vecYcInfo[index] = sb.toString();

                    sb.delete(0, sb.length());

                    sb.append("【").append(temps[0]).append("】");
                    vecYcTitle[index] =sb.toString();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public int describeContents() {
        return 0;
    }
    /**
     * The field order here is the wire format. The Parcel constructor reads the same sequence, so
     * a field added, removed or moved in one must change in the other, or every later read is
     * shifted.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sName);
        dest.writeString(sSex);
        dest.writeInt(iBirthYear);
        // writeParcelable records the class name so readParcelable can rebuild the DateInfo; a
        // null qgDate reads back as null.
        dest.writeParcelable(qgDate, 0);
        dest.writeString(sNlDate);
        dest.writeString(sJqInfo);
        dest.writeString(sGzInfo);
        dest.writeString(sXkInfo);
        dest.writeString(sSsInfo);
        dest.writeString(sGuaName);
        dest.writeInt(iDy);
        dest.writeIntArray(vecgua);
        dest.writeString(sFguaName);
        dest.writeIntArray(vecfgua);
        dest.writeString(sBguaName);
        dest.writeIntArray(vecbgua);
        dest.writeString(sCguaName);
        dest.writeIntArray(veccgua);
        dest.writeString(sZguaName);
        dest.writeIntArray(veczgua);
        dest.writeString(sTitle);
        dest.writeString(sGcInfo);
        dest.writeStringArray(vecYcTitle);
        dest.writeStringArray(vecYcInfo);
        dest.writeStringArray(vecGuaTitle);
        dest.writeStringArray(vecGuaInfo);
        dest.writeString(sJxFlag);
        dest.writeString(sDsResult);
        dest.writeString(sUpdateFlag);
        dest.writeInt(iErrCode);
        dest.writeString(sErrMsg);
        dest.writeInt(isPay);
        dest.writeString(price);
        dest.writeString(guacode);
    }

    // 与 writeToParcel 的写入顺序一致
    DivineInfo(Parcel in) {
        sName = in.readString();
        sSex = in.readString();
        iBirthYear = in.readInt();
        // The DateInfo class loader is passed so the nested Parcelable class can be found when
        // unmarshalling.
        qgDate = (DateInfo)in.readParcelable(DateInfo.class.getClassLoader());
        sNlDate = in.readString();
        sJqInfo = in.readString();
        sGzInfo = in.readString();
        sXkInfo = in.readString();
        sSsInfo = in.readString();
        sGuaName = in.readString();
        iDy = in.readInt();
        vecgua = in.createIntArray();
        sFguaName = in.readString();
        vecfgua = in.createIntArray();
        sBguaName = in.readString();
        vecbgua = in.createIntArray();
        sCguaName = in.readString();
        veccgua = in.createIntArray();
        sZguaName = in.readString();
        veczgua = in.createIntArray();
        sTitle = in.readString();
        sGcInfo = in.readString();
        vecYcTitle = in.createStringArray();
        vecYcInfo = in.createStringArray();
        vecGuaTitle = in.createStringArray();
        vecGuaInfo = in.createStringArray();
        sJxFlag = in.readString();
        sDsResult = in.readString();
        sUpdateFlag = in.readString();
        iErrCode = in.readInt();
        sErrMsg = in.readString();
        isPay = in.readInt();
        price = in.readString();
        guacode = in.readString();
    }

    /**
     * Gson writes the non-static fields under their Java names, so the keys differ from those read
     * in SetJsonString (guacode here, sGuaCode there). The output is read back with
     * deserializeFromJson.
     */
    public String serializeToJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Gson returns null for a null or empty string and throws JsonSyntaxException on malformed
     * text.
     */
    static public DivineInfo deserializeFromJson(String strJson) {
        Gson gson = new Gson();
        return gson.fromJson(strJson, DivineInfo.class);
    }

}
