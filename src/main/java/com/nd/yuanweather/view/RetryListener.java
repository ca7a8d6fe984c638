/*
 * Callback that LoadingDialog runs when its retry area is tapped.
 */
package com.nd.yuanweather.view;

public abstract interface RetryListener
{
  public abstract void onRetry();
}
