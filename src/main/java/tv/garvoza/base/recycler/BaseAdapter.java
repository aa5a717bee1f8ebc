/*
 * Base RecyclerView adapter that keeps rows in one list and leaves holder creation and binding to
 * subclasses. When the last row is bound while canLoading is set, it fires OnLoadMoreListener once
 * and clears the flag. The owner must re-arm the flag with setCanLoading after the next page
 * arrives. Clicks are resolved through the RecyclerView passed to setOnItemClickListener.
 */
package tv.garvoza.base.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：数据放在 items 中；canLoading 为 true 时绑定到最后一项会调用 OnLoadMoreListener 加载下一页
 */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	protected List<T> items = new ArrayList<T>();
	private RecyclerView recyclerView;
	private OnItemClickListener onItemClickListener;
	private OnLoadMoreListener onLoadMoreListener;
	private boolean canLoading;

	public abstract VH onCreateItemViewHolder(ViewGroup parent);

	public abstract void onBindItemViewHolder(VH holder, int position);

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return onCreateItemViewHolder(parent);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		onBindItemViewHolder((VH) holder, position);
		if (canLoading && onLoadMoreListener != null && position == getItemCount() - 1) {
			// Cleared before the call, so binding the last row again while a page loads does not
			// trigger a second request.
			canLoading = false;
			onLoadMoreListener.onLoadMore();
		}
	}

	@Override
	public int getItemCount() {
		return size();
	}

	public int size() {
		return items.size();
	}

	public T getItem(int position) {
		return items.get(position);
	}

	public List<T> getItems() {
		return items;
	}

	/**
	 * clear and addAll only change the list. The caller must call a notify method before the
	 * RecyclerView redraws.
	 */
	public void clear() {
		items.clear();
	}

	public void addAll(List<T> list) {
		items.addAll(list);
	}

	public void setOnItemClickListener(RecyclerView recyclerView, OnItemClickListener onItemClickListener) {
		this.recyclerView = recyclerView;
		this.onItemClickListener = onItemClickListener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	public void setCanLoading(boolean canLoading) {
		this.canLoading = canLoading;
	}

	/**
	 * 列表项点击，位置取点击时的位置
	 */
	protected void onItemClick(RecyclerView.ViewHolder holder, View v) {
		if (onItemClickListener != null) {
			// May be RecyclerView.NO_POSITION, which is -1, while a row is being removed.
			// recyclerView must first be set through setOnItemClickListener.
			onItemClickListener.onItemClick(v, recyclerView.getChildAdapterPosition(holder.itemView));
		}
	}

	public class FooterViewHolder extends RecyclerView.ViewHolder {

		public FooterViewHolder(View itemView) {
			super(itemView);
		}
	}
}
