/*
 * Plays a recorded video in a fragment through the app-wide SharedLivePlayer. getInstance stores
 * the bean and its play URL; initData installs a delegate that turns player events into fragment
 * events, and initView hands the player this fragment's SurfaceView. onStart starts playback only
 * when no player exists, and onDestroy stops the player only if it is still on this fragment's
 * URL. A touch listener reports horizontal drags to screenSwitchListener.
 */
package tv.garvoza.play.fragment;

import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.util.AnimUtil;
import tv.garvoza.live.media.LivePlayer;
import tv.garvoza.live.media.SharedLivePlayer;
import tv.garvoza.play.R;

/**
 * 回放：播放录好的视频，开始播放时通知17（隐藏封面），播放完通知21（结束）
 */
public class PlayVideoFragment extends PlayFragment {

	private SurfaceView surfaceView;
	private View featuresLayout;

	public static PlayVideoFragment getInstance(LiveBean bean) {
		PlayVideoFragment fragment = new PlayVideoFragment();
		fragment.liveBean = bean;
		// bean must not be null, because getPlayurl is called right away.
		fragment.playURL = bean.getPlayurl();
		return fragment;
	}

	@Override
	protected int onCreateView() {
		return R.layout.fragment_play_video;
	}

	@Override
	protected void initData() {
		// Replaces any delegate set earlier on the shared player, so only the most recently set
		// delegate receives its events.
		SharedLivePlayer.getSharedInstance().setDelegate(new LivePlayer.LivePlayerDelegate() {
			@Override
			public void onEventCallback(int eventCode, String msg) {
				// Buffering, error and every other code are ignored; only start and end are
				// forwarded.
				if (eventCode == 1001) {
					eventListener.onEvent(17);
				} else if (eventCode == 1105) {
					eventListener.onEvent(21);
				}
			}
		});
	}

	@Override
	protected void findView() {
		surfaceView = rootView.findViewById(R.id.surface_view);
		featuresLayout = rootView.findViewById(R.id.send_msg_layout);
	}

	@Override
	protected void initView() {
		// Moves the shared player's surface callbacks onto this fragment's view.
		SharedLivePlayer.getSharedInstance().setUIVIew(surfaceView);
	}

	@Override
	protected void setListener() {
		rootView.setOnClickListener(clickListener);
		rootView.setOnTouchListener(new View.OnTouchListener() {
			// Touch-down position, so each move reports its offset from where the finger landed.
			float x;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Without a switch listener every touch passes through to the view's normal
				// handling.
				if (screenSwitchListener == null) {
					return false;
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x = event.getX();
					screenSwitchListener.onStart();
					break;
				case MotionEvent.ACTION_MOVE:
					// The offset is signed and negative when dragging left.
					screenSwitchListener.onChanged((int) (event.getX() - x));
					break;
				case MotionEvent.ACTION_UP:
					// 横向滑动超过200才算切换，否则当作点击
					if (Math.abs(event.getX() - x) > 200) {
						screenSwitchListener.onEnd();
						// Consuming the up event keeps the view from running clickListener after a
						// swipe.
						return true;
					}
					break;
				}
				// Returning false leaves the events to the view's own handling, so a short tap
				// still reaches clickListener.
				return false;
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// If a player already exists for any URL, it is left as is and this fragment's URL is not
		// started.
		if (!SharedLivePlayer.getSharedInstance().isStart()) {
			SharedLivePlayer.getSharedInstance().startPlay(playURL);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Comparing URLs means a stream started after this fragment, by another screen, is not
		// stopped here.
		if (playURL != null && playURL.equals(SharedLivePlayer.getSharedInstance().getCurrentUrl())) {
			SharedLivePlayer.getSharedInstance().stopPlay();
			// The delegate is cleared too, so this fragment's listener no longer receives events
			// after it is destroyed.
			SharedLivePlayer.getSharedInstance().setDelegate(null);
		}
	}

	@Override
	public void hideFeaturesLayout(boolean isHide) {
		// The null check covers calls that come before findView has run.
		if (featuresLayout != null) {
			AnimUtil.hideView(featuresLayout, isHide, 200);
		}
	}

	@Override
	public void setRibbonHide(boolean hide) {
	}
}
