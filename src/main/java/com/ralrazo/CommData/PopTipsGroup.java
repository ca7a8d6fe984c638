package com.ralrazo.CommData;

/**
 * A class of pop-up tips and whether the user shows it.
 */
public class PopTipsGroup {
	public int iClsId;
	public String sClsName;
	public boolean bShow;
}
