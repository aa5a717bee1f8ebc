package tv.garvoza.play.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import tv.garvoza.base.util.UIUtils;

/**
 * 用户等级标签
 */
public class LivelUtil {

    /** One colour for each ten levels, as CelebrityUtil buckets them; above 60 the last one. */
    private static final int[] COLOURS = {0xFF8BC34A, 0xFF29B6F6, 0xFF5C6BC0, 0xFFAB47BC, 0xFFFF7043, 0xFFE53935};

    /** Shows the level on a rounded background whose colour follows the level. */
    public static void showLevel(int level, TextView textView, Context context) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(UIUtils.dip2px(context, 8));
        background.setColor(COLOURS[Math.min(COLOURS.length - 1, Math.max(0, level - 1) / 10)]);
        textView.setBackgroundDrawable(background);
        textView.setText(String.valueOf(level));
    }
}
