/*
 * Supplies a shared fragment skeleton. onCreateView inflates one layout, keeps the activity as
 * context and then calls initView, which wires a vertical list to an adapter over mbeanList and
 * turns on load-more in the refresh layout. Subclasses override initView, call the base version
 * first, and then use the fields it set. On destroy it closes the shared loading dialog.
 */
package com.valvivio.custom.View.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.MaterialRefreshLayout;
import com.valvivio.custom.R;
import com.valvivio.custom.View.adapter.MyRecyclerViewAdapter;
import com.valvivio.custom.View.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.bean.LiveBean;

public class BaseFragment extends Fragment {

    public MaterialRefreshLayout mRefreshLayout;
    public RecyclerView mRecyclerView;
    public RecyclerView.LayoutManager mLayoutManager;
    public MyRecyclerViewAdapter mRecyclerViewAdapter;

    public View mView;
    protected Context mContext;

    /**
     * The adapter is built on this same list object, so subclasses change its contents in place
     * and then notify the adapter; replacing the reference would detach the list from the adapter.
     */
    public List<LiveBean> mbeanList = new ArrayList<LiveBean>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_base_layout, container, false);
        mContext = getActivity();
        initView();
        return mView;
    }


    public void initView() {
        mRefreshLayout = mView.findViewById(R.id.id_swiperefreshlayout);
        mRecyclerView = mView.findViewById(R.id.id_recyclerview);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerViewAdapter = new MyRecyclerViewAdapter(mContext, mbeanList);
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRefreshLayout.setLoadMore(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoadingDialog.getInstance().CloseDialog();
    }
}
