/*
 * Activity subclass of BaseAct that keeps an Integer-keyed map of ResponseBuffer objects, a
 * checked flag, a selected account and request code 92.
 */
package com.nd.commplatform.util;

import com.nd.net.request.ResponseBuffer;
import com.nd.commplatform.act.BaseAct;

import java.util.HashMap;

public class IMEIAccountListAct extends BaseAct {
	private HashMap<Integer, ResponseBuffer> accountMap = new HashMap<Integer, ResponseBuffer>();
	private boolean checked = true;
	private String selectedAccount = null;
	private short requestCode = 92;

}
