package com.nd.calendar.thirdlib;

public final class R {
}
