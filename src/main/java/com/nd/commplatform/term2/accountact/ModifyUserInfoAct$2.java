package com.nd.commplatform.term2.accountact;

import com.nd.net.request.OnFailureListener;

class ModifyUserInfoAct$2
  implements OnFailureListener
{
  final ModifyUserInfoAct act;

  ModifyUserInfoAct$2(ModifyUserInfoAct paramModifyUserInfoAct)
  {
    this.act = paramModifyUserInfoAct;
  }

  @Override
  public final void onFailure(int paramInt1, int paramInt2)
  {
    // Reports -2 only for the current request, and only when the second argument is nonzero.
    if ((paramInt2 != 0) && (paramInt1 == this.act.requestId))
      this.act.notifyResult(this.act.response, -2, null);
  }
}
