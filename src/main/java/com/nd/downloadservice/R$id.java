/*
 * Integer view identifiers for the download notification layout's name text, percentage text,
 * progress bar, progress block, and ll_progress.
 */
package com.nd.downloadservice;

public final class R$id {

    public static final int download_notification_down_progress = 2131363264;

    public static final int download_notification_down_progress_bar = 2131363266;

    public static final int download_notification_progressblock = 2131363265;

    public static final int download_notification_soft = 2131363263;

    public static final int ll_progress = 2131363261;
}
