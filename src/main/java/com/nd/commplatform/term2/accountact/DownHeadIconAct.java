/*
 * Requests a user's head photo from the service and delivers it as an NdIcon through the caller's
 * callback. requestHeadIcon stores the uin, photo type, checksum, context and listener, wires
 * three listener objects into a new ResponseCallbacks, and then sends a packet built from Uin,
 * PhotoType and CheckSum. The id that send returns is kept in requestId and keys the buffer in
 * pendingRequests. Listeners drop callbacks for other ids. A reply runs onResponse, which cancels
 * the request, verifies the data and builds the icon, while a failure or exception with a nonzero
 * code reports -2 with no icon.
 */
package com.nd.commplatform.term2.accountact;

import android.content.Context;
import android.graphics.Bitmap;

import com.nd.net.request.ResponseBuffer;
import com.nd.net.request.RequestManager;
import com.nd.net.request.ResponseCallbacks;
import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.act.BaseAct;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.entry.NdIcon;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.HashParam;
import com.nd.commplatform.util.LogDebug;
import com.nd.commplatform.util.Util;

import lib.codec.crypto.util.TextCodec;

import java.util.HashMap;
import com.nd.net.request.OnResponseListener;
import com.nd.net.request.OnFailureListener;
import com.nd.net.request.OnExceptionListener;

public class DownHeadIconAct extends BaseAct
{
  /**
   * Id of the latest send; a later requestHeadIcon call overwrites it, and replies to the earlier
   * send are then ignored by the listeners.
   */
  int requestId;
  private String uin;
  private String photoType;
  private String checkSum;
  /**
   * Buffer per sent id; it is filled by the network layer, read in onResponse and removed in
   * cancelRequest.
   */
  private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap();
  private ResponseCallbacks requestManager;
  private final short requestCode = 13;
  /**
   * Last parsed reply; it is null before any reply and is passed to notifyResult on failure paths
   * too.
   */
  HttpResponse response;

  private int sendRequest()
  {
    ResponseBuffer buffer = new ResponseBuffer();
    RequestManager manager = RequestManager.getInstance();
    AddressActUtil.getInstance();
    // The address is looked up from request code 13 and Constant.serviceUrl; the buffer is mapped
    // only after send hands back its id.
    this.requestId = manager.send(AddressActUtil.getAddressName(this.requestCode, Constant.serviceUrl), buildRequestBody(), buffer, null, this.requestManager, this.context);
    this.pendingRequests.put(this.requestId, buffer);
    return this.requestId;
  }

  private void setupListeners()
  {
    // A fresh callbacks instance per request, which is the one cancelRequest later passes to
    // cancel.
    this.requestManager = new ResponseCallbacks();
    this.requestManager.setOnResponseListener(new RequestResponseListener(this));
    this.requestManager.setOnFailureListener(new RequestFailureListener(this));
    this.requestManager.setOnExceptionListener(new RequestExceptionListener(this));
  }

  private void cancelRequest()
  {
    try
    {
      // An exception from cancel is printed and swallowed, which leaves the map entry in place.
      RequestManager.getInstance().cancel(this.requestId, this.requestManager);
      this.pendingRequests.remove(Integer.valueOf(this.requestId));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public int requestHeadIcon(String uin, String photoType, String checkSum, Context context, NdCallbackListener listener)
  {
    this.uin = uin;
    this.photoType = photoType;
    this.checkSum = checkSum;
    this.context = context;
    this.listener = listener;
    // Must run before sendRequest, since send receives this.requestManager.
    setupListeners();
    LogDebug.debug(this.tag, "begin request data!", this.context);
    return sendRequest();
  }

  final void onResponse(int id)
  {
    // The buffer is read first because cancelRequest removes its entry next.
    ResponseBuffer buffer = this.pendingRequests.get(id);
    cancelRequest();
    // No data or zero-length data reports -3 and stops.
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
      // getTimestamp's value acts as the result code: 0 is success, 2 also marks the session
      // invalid, and other values are logged; every verified reply goes on to deliverResult.
      int i = this.response.getTimestamp();
      switch (i)
      {
      case 0:
        LogDebug.debug(this.tag, "success request data!", this.context);
        break;
      case 2:
        LogDebug.error(this.tag, "this error code is " + i, this.context);
        ConstantParam.sessionValid = false;
        break;
      default:
        LogDebug.error(this.tag, "this error code is " + i, this.context);
        break;
      }
      deliverResult(i);
    }
  }

  /**
   * Builds a disabled icon whose url is the uin; the bitmap is only decoded when code is 0, the
   * checksum is present and not all 'f', and PhotoData is non-blank.
   */
  private void deliverResult(int code)
  {
    NdIcon icon = new NdIcon();
    Bitmap bitmap = null;
    icon.setEnabled(false);
    if (code == 0)
    {
      // PhotoData is decoded from text by TextCodec before Util.decodeBitmap makes the bitmap.
      String photoData = this.response.getStringField("PhotoData");
      String iconCheckSum = this.response.getStringField("CheckSum");
      // an all-'f' checksum or empty data means there is no image to decode
      if ((iconCheckSum != null) && (!iconCheckSum.equals("ffffffffffffffffffffffffffffffff")) && (photoData != null) && (!photoData.trim().equals("".trim())))
        bitmap = Util.decodeBitmap(TextCodec.decode(photoData));
      // The path is set to the returned checksum whether or not a bitmap was made.
      icon.setPath(iconCheckSum);
    }
    // The style comes from the caller's photo type, so "2" gives style 2 and null gives 1; a
    // non-numeric string makes parseInt throw NumberFormatException here.
    if (this.photoType != null)
      icon.setStyle(Integer.parseInt(this.photoType));
    else
      icon.setStyle(1);
    icon.setUrl(this.uin);
    // The bitmap is attached last and is null on every non-success code.
    icon.setBitmap(bitmap);
    notifyResult(this.response, code, icon);
  }

  private byte[] buildRequestBody()
  {
    // Packet type 0 and code 13, matching requestCode.
    return new HttpRequest((byte)0, (short)13, this.context).buildPacket(buildParams());
  }

  private HashMap<String, String> buildParams()
  {
    LogDebug.debug("TAG", "Set request parameters!", this.context);
    HashParam params = new HashParam();
    params.putOrEmpty("Uin", this.uin);
    params.putOrEmpty("PhotoType", this.photoType);
    params.putOrEmpty("CheckSum", this.checkSum);
    return params;
  }

  static class RequestResponseListener
    implements OnResponseListener
  {
    final DownHeadIconAct act;

    RequestResponseListener(DownHeadIconAct owner)
    {
      this.act = owner;
    }

    @Override
    public final void onResponse(int requestId, int code)
    {
      // Only the latest request's reply is processed.
      if (requestId == this.act.requestId)
        this.act.onResponse(requestId);
    }
  }

  static class RequestFailureListener
    implements OnFailureListener
  {
    final DownHeadIconAct act;

    RequestFailureListener(DownHeadIconAct owner)
    {
      this.act = owner;
    }

    @Override
    public final void onFailure(int requestId, int code)
    {
      // A nonzero code for the current id reports -2 and a null icon; code 0 is ignored.
      if ((code != 0) && (requestId == this.act.requestId))
        this.act.notifyResult(this.act.response, -2, null);
    }
  }

  static class RequestExceptionListener
    implements OnExceptionListener
  {
    final DownHeadIconAct act;

    RequestExceptionListener(DownHeadIconAct owner)
    {
      this.act = owner;
    }

    @Override
    public final void onException(int requestId, int code, Exception exception)
    {
      // Reports -2 under the same id and code test as failures, without using the exception.
      if ((requestId == this.act.requestId) && (code != 0))
        this.act.notifyResult(this.act.response, -2, null);
    }
  }
}
