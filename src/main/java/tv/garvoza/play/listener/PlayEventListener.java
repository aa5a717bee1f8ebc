package tv.garvoza.play.listener;

/**
 * 播放事件：17 开始播放，18 恢复播放，19 连接中，21 播放结束
 */
public interface PlayEventListener {

	void onEvent(int eventType);
}
