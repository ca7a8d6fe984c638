package com.nd.commplatform.r;

/**
 * Declares no members, so there is no attribute id here to read.
 */
public final class R$attr
{
}
