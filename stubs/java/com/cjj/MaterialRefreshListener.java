/*
 * Stands in for the pull-to-refresh library MaterialRefreshLayout (com.cjj), which cannot be had: only
 * what ZBListFragment uses.
 */
package com.cjj;

/**
 * Told when the user pulls a MaterialRefreshLayout down to refresh, or up to load more.
 */
public abstract class MaterialRefreshListener {
    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public abstract void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout);
}
