/*
 * BaseAdapter calls onLoadMore once each time its canLoading flag is armed.
 */
package tv.garvoza.base.recycler;

/**
 * 列表滑到最后一项时加载下一页
 */
public interface OnLoadMoreListener {

	void onLoadMore();
}
