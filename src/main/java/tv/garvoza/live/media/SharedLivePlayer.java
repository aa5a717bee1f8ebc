/*
 * Holds one LivePlayer, created lazily and shared by the whole app.
 */
package tv.garvoza.live.media;

import android.content.Context;

/**
 * 全局共用的一个播放器，同一时间只播放一路流
 */
public class SharedLivePlayer extends LivePlayer {

	private static SharedLivePlayer instance;

	public static synchronized SharedLivePlayer getSharedInstance(Context context) {
		// Stores the application context rather than the caller's; this overload must run at least
		// once before startPlay, since the no-argument one never sets context.
		getSharedInstance().context = context.getApplicationContext();
		return instance;
	}

	public static synchronized SharedLivePlayer getSharedInstance() {
		if (instance == null) {
			instance = new SharedLivePlayer();
		}
		return instance;
	}
}
