/*
 * Callback that receives a new visibility value as an int.
 */
package tv.garvoza.base.listener;

public interface OnVisibilityChangedListener {

	void onVisibilityChanged(int visibility);
}
