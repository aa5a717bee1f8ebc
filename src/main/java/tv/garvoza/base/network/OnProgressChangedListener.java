/*
 * SimpleNetRequest calls these in order: total size once, running byte counts, then a success
 * flag.
 */
package tv.garvoza.base.network;

/**
 * 上传/下载进度
 */
public interface OnProgressChangedListener {

	void onTotalSize(long totalSize);

	void onProgressChanged(long progress);

	void onFinish(boolean isSuccess);
}
