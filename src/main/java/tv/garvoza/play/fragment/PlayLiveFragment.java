/*
 * Plays a live stream through the app-wide SharedLivePlayer, which other fragments may also use.
 * initData routes player events to handleMessage, and initView attaches this fragment's surface.
 * onStart starts playback unless the player is already running, first rewriting the address with a
 * stored node when one is known. The address actually played is kept in realPlayUrl: reconnects
 * reuse it, and onDestroy stops the player only if it is still playing that address. Horizontal
 * drags are reported to ScreenSwitchListener.
 */
package tv.garvoza.play.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.util.AnimUtil;
import tv.garvoza.live.media.LivePlayer;
import tv.garvoza.live.media.SharedLivePlayer;
import tv.garvoza.play.R;
import tv.garvoza.play.db.NGBDao;
import tv.garvoza.play.service.GetNGBServer;

public class PlayLiveFragment extends PlayFragment {

	private SurfaceView surfaceView;
	private View featuresLayout;
	private String realPlayUrl;

	public static PlayLiveFragment getInstance(LiveBean bean) {
		PlayLiveFragment fragment = new PlayLiveFragment();
		fragment.liveBean = bean;
		// playURL is copied from the bean only once, here. Later changes to the bean do not reach
		// it.
		fragment.playURL = bean.getPlayurl();
		return fragment;
	}

	@Override
	protected int onCreateView() {
		return R.layout.fragment_play_live;
	}

	@Override
	protected void initData() {
		SharedLivePlayer.getSharedInstance().setDelegate(new LivePlayer.LivePlayerDelegate() {
			@Override
			public void onEventCallback(int eventCode, String msg) {
				handleMessage(eventCode);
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
		SharedLivePlayer.getSharedInstance().setUIVIew(surfaceView);
	}

	@Override
	protected void setListener() {
		rootView.setOnClickListener(clickListener);

		rootView.setOnTouchListener(new View.OnTouchListener() {
			// The touch-down position. Move and up distances are measured from it.
			float x;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean move = false;
				if (screenSwitchListener != null) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						x = event.getX();
						screenSwitchListener.onStart();
						break;

					case MotionEvent.ACTION_UP:
						float distance = event.getX() - x;
						// Only a drag of more than 200 pixels in either direction calls onEnd and
						// returns true. That consumes the up event, so the click listener set
						// above does not fire. Shorter drags return false and onEnd is not called.
						if (distance < -200) {
							move = true;
							screenSwitchListener.onEnd();
						} else if (distance > 200) {
							move = true;
							screenSwitchListener.onEnd();
						}
						break;
					case MotionEvent.ACTION_MOVE:
						screenSwitchListener.onChanged((int) (event.getX() - x));
						break;
					}
				}
				return move;
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// A shared player that is already running is left alone, so re-entering onStart does not
		// restart or change the stream.
		if (!TextUtils.isEmpty(playURL) && !SharedLivePlayer.getSharedInstance().isStart()) {
			String url = playURL;
			Pattern pattern = Pattern.compile("(http://)\\S+(/live/)");
			Matcher matcher = pattern.matcher(playURL);
			if (matcher.find()) {
				String[] nodes = new NGBDao(context).getNGB(matcher.group(0));
				if (nodes != null && nodes.length > 0) {
					// insert the first address right after "http://"
					StringBuilder stringBuilder = new StringBuilder(playURL);
					stringBuilder.insert(7, nodes[0] + "/");
					url = stringBuilder.toString();
				} else {
					// No node is known for this stream yet: fetch them for the next play.
					context.startService(new Intent(context, GetNGBServer.class).putStringArrayListExtra("urls",
							new ArrayList<String>(Collections.singletonList(matcher.group(0)))));
				}
			}
			realPlayUrl = url;
			SharedLivePlayer.getSharedInstance().startPlay(url);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The player is stopped on a background thread. The address check keeps the player running
		// if another fragment has since switched it to a different stream.
		new Thread() {
			@Override
			public void run() {
				if (realPlayUrl != null && realPlayUrl.equals(SharedLivePlayer.getSharedInstance().getCurrentUrl())) {
					SharedLivePlayer.getSharedInstance().stopPlay();
					SharedLivePlayer.getSharedInstance().setDelegate(null);
				}
			}
		}.start();
	}

	@Override
	public void hideFeaturesLayout(boolean isHide) {
		if (featuresLayout != null) {
			AnimUtil.hideView(featuresLayout, isHide, 200);
		}
	}

	@Override
	public void setRibbonHide(boolean hide) {
	}

	public void handleMessage(int eventCode) {
		switch (eventCode) {
		case RE_CONNECTION:
			// The reconnect plays the address actually played, with its node.
			SharedLivePlayer.getSharedInstance().startPlay(realPlayUrl);
			break;
		// Player event codes are mapped to the listener's own codes. Codes not listed here are
		// ignored.
		case 1000:
			eventListener.onEvent(19);
			break;
		case 1001:
			eventListener.onEvent(17);
			break;
		case 1100:
		case 1101:
			eventListener.onEvent(19);
			break;
		case 1102:
			eventListener.onEvent(18);
			break;
		case 1105:
			eventListener.onEvent(21);
			break;
		default:
			break;
		}
	}
}
