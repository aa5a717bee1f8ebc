/*
 * Wraps one MediaPlayer that plays a single stream URL and reports progress to a delegate as event
 * codes. startPlay releases any old player, builds a new one, registers this object for its
 * prepared, completion, error and info callbacks, and prepares asynchronously; onPrepared then
 * starts playback. The SurfaceHolder callbacks track whether a surface exists, so the current
 * display is attached both when a player is created and when a surface appears. The public methods
 * and player callbacks are synchronized on the instance, so they share one view of player, display
 * and playing.
 */
package tv.garvoza.live.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 用MediaPlayer播放一路流，把播放状态以事件码通知delegate：
 * 1000 连接中，1001 开始播放，1100 缓冲中，1101 打开失败，1102 缓冲结束，1105 播放结束，0x11 播放中断需要重连
 */
public class LivePlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, SurfaceHolder.Callback {

	public interface LivePlayerDelegate {
		void onEventCallback(int eventCode, String msg);
	}

	/**
	 * Never assigned in this class; it must be set before startPlay, because setDataSource uses
	 * it.
	 */
	protected Context context;
	private MediaPlayer player;
	private SurfaceHolder holder;
	/** Surface创建后为holder，销毁后为null */
	private SurfaceHolder display;
	private LivePlayerDelegate delegate;
	private String currentUrl;
	/**
	 * True from onPrepared until release; decides whether an error is reported as a broken stream
	 * (0x11) or as an open failure (1101).
	 */
	private boolean playing;

	public synchronized void setDelegate(LivePlayerDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * 画面显示在这个SurfaceView上，它的Surface创建后才显示
	 */
	public synchronized void setUIVIew(SurfaceView view) {
		// Unregisters from the previous view, so that view's surface events no longer change
		// display.
		if (holder != null) {
			holder.removeCallback(this);
		}
		holder = view.getHolder();
		holder.addCallback(this);
		// Cleared because the new view's surface is only known to exist once surfaceCreated
		// arrives.
		display = null;
	}

	public synchronized void startPlay(String url) {
		// The old player is torn down first, so only one stream plays at a time.
		release();
		currentUrl = url;
		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.setOnInfoListener(this);
		// 1000 is sent before setDataSource, so a failure there produces 1000 followed by 1101 in
		// the same call.
		event(1000, url);
		try {
			player.setDataSource(context, Uri.parse(url));
			// display may be null here; the picture then appears when surfaceCreated gives the
			// player a surface.
			player.setDisplay(display);
			player.prepareAsync();
		} catch (Exception e) {
			// player stays assigned after this, so isStart remains true until stopPlay or the next
			// startPlay.
			event(1101, e.getMessage());
		}
	}

	public synchronized void stopPlay() {
		release();
		currentUrl = null;
	}

	/**
	 * startPlay之后、stopPlay之前为true
	 */
	public synchronized boolean isStart() {
		return player != null;
	}

	public synchronized String getCurrentUrl() {
		return currentUrl;
	}

	private void release() {
		if (player != null) {
			player.reset();
			player.release();
			// Clearing the field is what makes isStart report false.
			player = null;
		}
		playing = false;
	}

	private void event(int code, String msg) {
		// event is only called from synchronized methods, so the delegate always runs while this
		// object's lock is held.
		if (delegate != null) {
			delegate.onEventCallback(code, msg);
		}
	}

	@Override
	public synchronized void onPrepared(MediaPlayer mp) {
		mp.start();
		playing = true;
		event(1001, currentUrl);
	}

	@Override
	public synchronized void onCompletion(MediaPlayer mp) {
		event(1105, currentUrl);
	}

	@Override
	public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
		// 播放过程中断开时要求重连，还没开始播放就出错则为打开失败
		event(playing ? 0x11 : 1101, "error " + what + "," + extra);
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	@Override
	public synchronized boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Only buffering start and end are reported; other info codes are ignored and left
		// unhandled by returning false.
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			event(1100, currentUrl);
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			event(1102, currentUrl);
		}
		return false;
	}

	@Override
	public synchronized void surfaceCreated(SurfaceHolder holder) {
		// Stored for players created later and handed to the current player, if there is one.
		display = holder;
		if (player != null) {
			player.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public synchronized void surfaceDestroyed(SurfaceHolder holder) {
		// The player drops the surface as it is destroyed, and display is cleared so later players
		// start without one.
		display = null;
		if (player != null) {
			player.setDisplay(null);
		}
	}
}
