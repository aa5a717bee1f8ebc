/*
 * Eagerly created process-wide settings holder; readmsg_interval has a getter and setter, while
 * watermark only has a getter.
 */
package tv.garvoza.base.bean;

/**
 * 应用配置
 */
public class APPConfigBean {

	private static APPConfigBean instance = new APPConfigBean();

	/** 检查消息的间隔（秒） */
	private int readmsg_interval;
	private int watermark;

	public static APPConfigBean getInstance() {
		return instance;
	}

	public int getReadmsg_interval() {
		return readmsg_interval;
	}

	public void setReadmsg_interval(int readmsg_interval) {
		this.readmsg_interval = readmsg_interval;
	}

	public int getWatermark() {
		return watermark;
	}
}
