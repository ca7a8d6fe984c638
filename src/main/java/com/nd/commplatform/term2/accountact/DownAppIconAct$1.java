package com.nd.commplatform.term2.accountact;

import com.nd.net.request.OnResponseListener;

/**
 * Forwards a response only when its id is the act's current requestId.
 */
class DownAppIconAct$1
  implements OnResponseListener
{
  final DownAppIconAct act;

  DownAppIconAct$1(DownAppIconAct paramDownAppIconAct)
  {
    this.act = paramDownAppIconAct;
  }

  @Override
  public final void onResponse(int paramInt1, int paramInt2)
  {
    // Callbacks for any other id are ignored.
    if (paramInt1 == this.act.requestId)
      this.act.onResponse(paramInt1);
  }
}
