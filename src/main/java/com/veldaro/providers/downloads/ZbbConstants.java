/*
 * Shared string constants for the downloads code: a log tag, a config key name, the m3u8 playlist
 * extension, several host-name fragments and one default base URL for a streaming domain.
 */
package com.veldaro.providers.downloads;

public class ZbbConstants {

    public static final String TAG = "DownloadManager";
    public static final String ZBB_COMMON_CONFIG = "zbb_common_config";
    public static final String M3U8_EXTENSION = "m3u8";

    public static final String YOUKU_M3U8_MIME = "youku.com";
    public static final String IASK_M3U8_MIME = "wtv.v.iask.com";
    public static final String SOHU_M3U8_MIME = "sohu.com";

    public static final String SSPORT_M3U8_MIME = "play.locostream.com.cn";

    public static final String DEFAULT_CNTV_DOMAIN = "http://asp.cntv.lxdns.com";
    public static final String CNTV_M3U8_MIME = "asp.cntv.lxdns.com";

}
