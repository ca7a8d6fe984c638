/*
 * A BaseAct subclass that holds action id 422 and a request-to-buffer map, and declares no
 * methods.
 */
package com.nd.commplatform.term2.messageact;

import com.nd.net.request.ResponseBuffer;
import com.nd.commplatform.act.BaseAct;

import java.util.HashMap;

public class ND2SysMsgAct extends BaseAct {
    private final short actId = 422;
    private HashMap<Integer, ResponseBuffer> pendingRequests =
            new HashMap<Integer, ResponseBuffer>();
}
