package com.nd.commplatform.term2.accountact;

import com.nd.net.request.OnExceptionListener;

class DownAppIconAct$3
  implements OnExceptionListener
{
  final DownAppIconAct act;

  DownAppIconAct$3(DownAppIconAct paramDownAppIconAct)
  {
    this.act = paramDownAppIconAct;
  }

  @Override
  public final void onException(int paramInt1, int paramInt2, Exception paramException)
  {
    // Reports -2 only for the current request, and only when the second argument is nonzero.
    if ((paramInt1 == this.act.requestId) && (paramInt2 != 0))
      this.act.notifyResult(this.act.response, -2, null);
  }
}
