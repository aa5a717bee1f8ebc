/*
 * A level badge that is only a TextView; setLevel passes the level, this view and its context to
 * LivelUtil.showLevel to render it.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import tv.garvoza.play.util.LivelUtil;

/**
 * 用户等级标识
 */
public class LevelView extends TextView {

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevel(int level) {
        LivelUtil.showLevel(level, this, getContext());
    }
}
