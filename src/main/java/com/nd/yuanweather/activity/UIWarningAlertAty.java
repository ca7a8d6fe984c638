/*
 * A subclass of UIWarningAty that adds no members and reuses its behaviour unchanged.
 */
package com.nd.yuanweather.activity;

public class UIWarningAlertAty extends UIWarningAty {
}
