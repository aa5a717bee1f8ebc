/*
 * With every callback empty, attaching this class unchanged has no effect on an animation;
 * subclasses supply behaviour.
 */
package tv.garvoza.base.listener;

import android.animation.Animator;

/**
 * 动画监听的空实现，子类只覆盖需要的方法
 */
public class AnimatorListener implements Animator.AnimatorListener {

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
