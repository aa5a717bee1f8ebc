package tv.garvoza.play.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import tv.garvoza.base.util.FileUtil;
import tv.garvoza.base.util.MD5;

/**
 * 礼物动画压缩包
 */
public class ZIPExtract {

    /**
     * True when the gift's zip has been unpacked: DownloadGiftServer puts its frames in
     * cache/gift/MD5(fileurl)/.
     */
    public static boolean isAlreadyGift(String fileurl, Context context) {
        if (TextUtils.isEmpty(fileurl)) {
            return false;
        }
        String[] frames = new File(new FileUtil().getCacheDir(context), "gift/" + MD5.MD5Encode(fileurl)).list();
        return frames != null && frames.length > 0;
    }
}
