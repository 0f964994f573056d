// Stand-in for com.barc.lib.info.videoinfo.Genre (BARC audience measurement library, not served): content genres.
package com.barc.lib.info.videoinfo;

public enum Genre {
    NEWS_N_POLITICS
}
