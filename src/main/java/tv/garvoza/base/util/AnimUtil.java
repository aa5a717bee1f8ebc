/*
 * Fades views with ViewPropertyAnimator, first cancelling any fade already running on the same
 * view.
 */
package tv.garvoza.base.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 淡入淡出
 */
public class AnimUtil {

	/** hide为true时淡出后隐藏，否则显示并淡入 */
	public static void hideView(final View view, boolean hide, int duration) {
		view.animate().cancel();
		if (hide) {
			view.animate().alpha(0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// INVISIBLE keeps the view's space in the layout. Alpha stays 0 until the show
					// branch raises it to 1.
					view.setVisibility(View.INVISIBLE);
				}
			});
		} else {
			view.setVisibility(View.VISIBLE);
			// Clearing the listener stops an earlier fade-out's end handler from firing when this
			// fade-in ends.
			view.animate().alpha(1f).setDuration(duration).setListener(null);
		}
	}

	/** 淡出后从parent中移除 */
	public static void removeView(final ViewGroup parent, final View view, int duration) {
		view.animate().cancel();
		view.animate().alpha(0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				parent.removeView(view);
			}
		});
	}
}
