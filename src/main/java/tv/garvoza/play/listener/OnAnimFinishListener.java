/*
 * AnimPopView passes itself as the argument when its sequence ends.
 */
package tv.garvoza.play.listener;

import android.view.View;

/**
 * 礼物动画结束
 */
public interface OnAnimFinishListener {

	void onAnimationEnd(View view);
}
