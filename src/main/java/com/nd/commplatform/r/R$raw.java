package com.nd.commplatform.r;

/**
 * Raw resource ids. Non-final, so the value can be assigned at run time.
 */
public final class R$raw
{
  /**
   * Starts at 0 until assigned.
   */
  public static int nd_res = 0;
}
