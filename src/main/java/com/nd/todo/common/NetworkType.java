package com.nd.todo.common;

/**
 * Which network the task server is reached on.
 */
public enum NetworkType {
	ntExtranet, ntIntranet
}
