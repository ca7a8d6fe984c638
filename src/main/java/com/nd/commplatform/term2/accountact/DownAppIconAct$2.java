package com.nd.commplatform.term2.accountact;

import com.nd.net.request.OnFailureListener;

class DownAppIconAct$2
  implements OnFailureListener
{
  final DownAppIconAct act;

  DownAppIconAct$2(DownAppIconAct paramDownAppIconAct)
  {
    this.act = paramDownAppIconAct;
  }

  @Override
  public final void onFailure(int paramInt1, int paramInt2)
  {
    // Reports -2 only for the current request, and only when the second argument is nonzero.
    if ((paramInt2 != 0) && (paramInt1 == this.act.requestId))
      this.act.notifyResult(this.act.response, -2, null);
  }
}
