package com.nd.todo.common;

public final class R {
}
