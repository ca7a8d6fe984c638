/*
 * Sends a user's edited profile fields to the service and reports the result code through the
 * caller's callback. requestModifyUserInfo stores the NdUserInfo, context and listener, wires
 * three listener objects into a new ResponseCallbacks, and sends a packet of profile parameters
 * for request code 8. The returned id is kept in requestId and keys the buffer in pendingRequests.
 * On a verified success, the stored nickname, if any, becomes ConstantParam.accountName. Listeners
 * ignore other ids, and a failure or exception with a nonzero code reports -2.
 */
package com.nd.commplatform.term2.accountact;

import android.content.Context;

import com.nd.net.request.ResponseBuffer;
import com.nd.net.request.RequestManager;
import com.nd.net.request.ResponseCallbacks;
import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.act.BaseAct;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.entry.NdSex;
import com.nd.commplatform.entry.NdUserInfo;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.HashParam;
import com.nd.commplatform.util.LogDebug;

import java.util.HashMap;
import com.nd.net.request.OnResponseListener;
import com.nd.net.request.OnFailureListener;
import com.nd.net.request.OnExceptionListener;

public class ModifyUserInfoAct extends BaseAct
{
  private NdUserInfo userInfo;
  /**
   * Id of the latest send; listeners only act on callbacks carrying this id.
   */
  int requestId;
  /**
   * Buffer per sent id, filled by the network layer and removed by cancelRequest.
   */
  private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap();
  private ResponseCallbacks requestManager;
  private final short requestCode = 8;
  /**
   * Last parsed reply; it is null until one is parsed and is still passed to notifyResult on
   * failure.
   */
  HttpResponse response;

  private int sendRequest()
  {
    ResponseBuffer buffer = new ResponseBuffer();
    RequestManager manager = RequestManager.getInstance();
    AddressActUtil.getInstance();
    // The address is derived from request code 8 and Constant.serviceUrl; the buffer is mapped
    // under the id send returns.
    this.requestId = manager.send(AddressActUtil.getAddressName(this.requestCode, Constant.serviceUrl), buildRequestBody(), buffer, null, this.requestManager, this.context);
    this.pendingRequests.put(this.requestId, buffer);
    return this.requestId;
  }

  private void setupListeners()
  {
    // A new callbacks object per request, so cancel receives the same instance as send.
    this.requestManager = new ResponseCallbacks();
    this.requestManager.setOnResponseListener(new RequestResponseListener(this));
    this.requestManager.setOnFailureListener(new RequestFailureListener(this));
    this.requestManager.setOnExceptionListener(new RequestExceptionListener(this));
  }

  private void cancelRequest()
  {
    try
    {
      // If cancel throws, the exception is printed and the buffer entry is not removed.
      RequestManager.getInstance().cancel(this.requestId, this.requestManager);
      this.pendingRequests.remove(Integer.valueOf(this.requestId));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * userInfo must be non-null. buildParams reads it while sendRequest is running, and
   * onResponse reads it again on success.
   */
  public int requestModifyUserInfo(NdUserInfo userInfo, Context context, NdCallbackListener listener)
  {
    this.userInfo = userInfo;
    this.context = context;
    this.listener = listener;
    // Listeners have to exist before sendRequest hands this.requestManager to send.
    setupListeners();
    LogDebug.debug(this.tag, "begin request data!", this.context);
    return sendRequest();
  }

  final void onResponse(int id)
  {
    // The buffer is fetched before cancelRequest removes it from the map.
    ResponseBuffer buffer = this.pendingRequests.get(id);
    cancelRequest();
    // Missing or empty data reports -3 without parsing.
    if ((buffer.getData() == null) || (buffer.getData().length == 0))
    {
      notifyResult(this.response, -3, null);
      return;
    }
    this.response = new HttpResponse(buffer.getData());
    if (!this.response.isVerified())
    {
      LogDebug.error(this.tag, "Invalid data!", this.context);
      notifyResult(this.response, -3, null);
    }
    else
    {
      // The value from getTimestamp is used as the result code and is passed unchanged to
      // notifyResult, always with a null payload.
      int i = this.response.getTimestamp();
      switch (i)
      {
      case 0:
        LogDebug.debug(this.tag, "success request data!", this.context);
        // Only a non-null nickname replaces the cached account name, so a request that leaves the
        // nickname unset keeps the old name.
        if (this.userInfo.getNickName() != null)
          ConstantParam.accountName = this.userInfo.getNickName();
        break;
      case 2:
        LogDebug.error(this.tag, "this error code is " + i, this.context);
        // Code 2 clears the shared session flag before the result is reported.
        ConstantParam.sessionValid = false;
        break;
      default:
        LogDebug.error(this.tag, "this error code is " + i, this.context);
        break;
      }
      notifyResult(this.response, i, null);
    }
  }

  private byte[] buildRequestBody()
  {
    // Packet type 0 with code 8, the same value as requestCode.
    return new HttpRequest((byte)0, (short)8, this.context).buildPacket(buildParams());
  }

  private HashMap<String, String> buildParams()
  {
    LogDebug.debug("TAG", "Set request parameters!", this.context);
    HashParam params = new HashParam();
    // Every field except Sex is added through putOrEmpty, whether or not the user info holds a
    // value for it.
    params.putOrEmpty("NickName", this.userInfo.getNickName());
    params.putOrEmpty("BornYear", this.userInfo.getBornYear());
    params.putOrEmpty("BornMonth", this.userInfo.getBornMonth());
    params.putOrEmpty("BornDay", this.userInfo.getBornDay());
    NdSex sex = this.userInfo.getSex();
    // With a null sex the Sex key is left out entirely rather than sent as "0".
    if (sex != null)
    {
      // "0" unknown, "1" male, "2" female
      String str = "0";
      // Compared by identity: Female gives "2", and a sex that is neither constant keeps "0".
      if (NdSex.Male == sex)
        str = "1";
      else if (NdSex.Female == sex)
        str = "2";
      params.putOrEmpty("Sex", str);
    }
    params.putOrEmpty("Province", this.userInfo.getProvince());
    params.putOrEmpty("City", this.userInfo.getCity());
    params.putOrEmpty("TrueName", this.userInfo.getTrueName());
    return params;
  }

  static class RequestResponseListener
    implements OnResponseListener
  {
    final ModifyUserInfoAct act;

    RequestResponseListener(ModifyUserInfoAct owner)
    {
      this.act = owner;
    }

    @Override
    public final void onResponse(int requestId, int code)
    {
      // Replies to any earlier or other request id are ignored.
      if (requestId == this.act.requestId)
        this.act.onResponse(requestId);
    }
  }

  static class RequestFailureListener
    implements OnFailureListener
  {
    final ModifyUserInfoAct act;

    RequestFailureListener(ModifyUserInfoAct owner)
    {
      this.act = owner;
    }

    @Override
    public final void onFailure(int requestId, int code)
    {
      // A nonzero failure code for the current id reports -2; code 0 does nothing.
      if ((code != 0) && (requestId == this.act.requestId))
        this.act.notifyResult(this.act.response, -2, null);
    }
  }

  static class RequestExceptionListener
    implements OnExceptionListener
  {
    final ModifyUserInfoAct act;

    RequestExceptionListener(ModifyUserInfoAct owner)
    {
      this.act = owner;
    }

    @Override
    public final void onException(int requestId, int code, Exception exception)
    {
      // A nonzero code for the current id reports -2; the exception itself is not used.
      if ((requestId == this.act.requestId) && (code != 0))
        this.act.notifyResult(this.act.response, -2, null);
    }
  }
}
