package com.nd.downloadservice;

public final class R {
}
