/*
 * Abstract base for playback fragments. It holds the play address, the broadcast bean and the
 * listeners the host screen injects, and leaves ribbon handling to subclasses.
 */
package tv.garvoza.play.fragment;

import android.view.View;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.listener.PlayEventListener;
import tv.garvoza.play.listener.ScreenSwitchListener;

public abstract class PlayFragment extends BaseFragment {

	/**
	 * Event code 0x11 (17). Subclasses treat it as a request to restart playback.
	 */
	protected static final int RE_CONNECTION = 0X11;

	protected String playURL;
	protected LiveBean liveBean;
	protected PlayEventListener eventListener;
	protected ScreenSwitchListener screenSwitchListener;
	protected View.OnClickListener clickListener;

	@Override
	protected String setTitle() {
		return null;
	}

	public void setEventListener(PlayEventListener eventListener) {
		this.eventListener = eventListener;
	}

	public void setScreenSwitchListener(ScreenSwitchListener listener) {
		this.screenSwitchListener = listener;
	}

	/**
	 * Does nothing by default. Subclasses that have a features bar override it.
	 */
	public void hideFeaturesLayout(boolean isHide) {
	}

	public void setPraiseListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}

	public abstract void setRibbonHide(boolean hide);
}
