/*
 * Plain public-field holder that adds input text, two int modes, a person, a date and a code to
 * DivineExBase.
 */
package com.ralrazo.CommData;

public class DivineMeiHuaEx extends DivineExBase {
    public String inputdata;
    public int qgmode;
    public int thingtype;
    public DivinePersonInfo personInfo;
    public DateInfo qgDateinfo;
    public String guaCode;
}
