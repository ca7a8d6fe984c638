/*
 * Integer string resource identifiers for download start, progress, finish and failure texts, with
 * variants for opening the file and checking the network.
 */
package com.nd.downloadservice;

public final class R$string {

    public static final int nd_download_fail = 2131559159;

    public static final int nd_download_fail_check_net = 2131559160;

    public static final int nd_download_finish = 2131559161;

    public static final int nd_download_finish_click_open = 2131559162;

    public static final int nd_download_start = 2131559163;

    public static final int nd_downloading = 2131559164;
}
