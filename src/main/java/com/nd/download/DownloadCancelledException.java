/*
 * Signals a cancelled download; extends Throwable, so catch (Exception) blocks miss it.
 */
package com.nd.download;

class DownloadCancelledException extends Throwable {
}
