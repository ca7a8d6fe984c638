package com.nd.android.u.allcommon;

public final class R {

}
