/*
 * Stands in for the maker's utility library (com.yixia.libs.android.utils), which cannot be had:
 * only the MD5 digest FloatGiftUtil uses to name a gift's cache folder. It must give the same text
 * as tv.garvoza.base.util.MD5, which DownloadGiftServer uses to write that folder.
 */
package com.yixia.libs.android.utils;

public class MD5 {

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String MD5Encode(String origin) {
        return tv.garvoza.base.util.MD5.MD5Encode(origin);
    }
}
