/*
 * One page of items of type T with total and limit counts and an allgoldcoin long; getters only.
 */
package tv.garvoza.base.bean;

import java.util.List;

/**
 * 分页列表数据
 */
public class ResponseDataBean<T> {

	private List<T> list;
	private int total;
	private int limit;
	private long allgoldcoin;

	public List<T> getList() {
		return list;
	}

	public int getTotal() {
		return total;
	}

	public int getLimit() {
		return limit;
	}

	public long getAllgoldcoin() {
		return allgoldcoin;
	}
}
