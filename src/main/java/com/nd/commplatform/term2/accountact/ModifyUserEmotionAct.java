/*
 * Declares an account action that holds only a request-buffer map and request code 9.
 */
package com.nd.commplatform.term2.accountact;

import com.nd.net.request.ResponseBuffer;
import com.nd.commplatform.act.BaseAct;

import java.util.HashMap;

public class ModifyUserEmotionAct extends BaseAct
{
  private HashMap<Integer, ResponseBuffer> requests = new HashMap();
  private final short requestCode = 9;
}
