package com.nd.commplatform.term2.accountact;

import com.nd.net.request.OnResponseListener;

/**
 * Forwards a response only when its id is the act's current requestId.
 */
class ModifyUserInfoAct$1
  implements OnResponseListener
{
  final ModifyUserInfoAct act;

  ModifyUserInfoAct$1(ModifyUserInfoAct paramModifyUserInfoAct)
  {
    this.act = paramModifyUserInfoAct;
  }

  @Override
  public final void onResponse(int paramInt1, int paramInt2)
  {
    // Callbacks for any other id are ignored.
    if (paramInt1 == this.act.requestId)
      this.act.onResponse(paramInt1);
  }
}
