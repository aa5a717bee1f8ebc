/*
 * Three callbacks for a horizontal drag: its start, each change of distanceX, and its end.
 */
package tv.garvoza.play.listener;

/**
 * 播放画面上的横向滑动
 */
public interface ScreenSwitchListener {

	void onStart();

	void onChanged(int distanceX);

	void onEnd();
}
