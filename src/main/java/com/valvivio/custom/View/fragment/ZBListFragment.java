/*
 * Shows a paged list of LiveBean items plus a scrolling notice bar. On setup it asks one presenter
 * for notices and another for page 1 of the list, and the results come back through the
 * IViewLiveBeanData and IViewGetNotify callbacks. Notice results are formatted, stored in shared
 * preferences under flip_text_data and announced by a package-prefixed broadcast. This fragment's
 * own receiver picks that broadcast up, shows the bar and feeds the stored lines to the flip view.
 * The page counter is shared by refresh, which resets it, and load-more, which advances it.
 */
package com.valvivio.custom.View.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.valvivio.custom.Bean.NotifyBean;
import com.valvivio.custom.Presenter.GetLiveBeanPresenter;
import com.valvivio.custom.Presenter.GetNotifyPresenter;
import com.valvivio.custom.Presenter.utils.Constant;
import com.valvivio.custom.Presenter.utils.RecordUtil;
import com.valvivio.custom.Presenter.utils.SharePrefUtil;
import com.valvivio.custom.R;
import com.valvivio.custom.View.IViewGetNotify;
import com.valvivio.custom.View.IViewLiveBeanData;
import com.valvivio.custom.View.ZBMyApplication;
import com.valvivio.custom.View.view.FlipTextView;
import com.valvivio.custom.View.view.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tv.garvoza.base.bean.LiveBean;

public class ZBListFragment extends BaseFragment implements IViewLiveBeanData, IViewGetNotify {

    /**
     * Page number of the last list request; it starts at 1 and is sent as the page parameter.
     */
    private int page = 1;
    private LinearLayout ll_fliptext;
    private FlipTextView flip_txt;

    @Override
    public void initView() {
        super.initView();
        ll_fliptext = mView.findViewById(R.id.ll_fliptext);
        flip_txt = mView.findViewById(R.id.flip_txt);
        GetNotifyPresenter.getInstance(this).getNotify();
        IntentFilter intentFilter = new IntentFilter();
        // Actions are the package name plus _fragment_ plus the constant, matching the intents
        // built in showNotifySuccess and showNotifyFailed.
        intentFilter.addAction(ZBMyApplication.context.getPackageName() + "_fragment_" + Constant.ACTION_NOTIFY_FAIL);
        intentFilter.addAction(ZBMyApplication.context.getPackageName() + "_fragment_" + Constant.ACTION_NOTIFY_SUCCESS);
        // Registered on the activity and unregistered in onDestroy.
        getActivity().registerReceiver(changUserAvater, intentFilter);
        // Set before the first request so that its callbacks reach this fragment.
        GetLiveBeanPresenter.getInstance().setListener(this);
        GetLiveBeanPresenter.getInstance().go(new String[]{"page"}, new String[]{String.valueOf(page)});

        mRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh sends no page parameter (the first page), empties the list and
                        // starts the paging again.
                        page = 1;
                        GetLiveBeanPresenter.getInstance().go(null, null);
                        mbeanList.clear();
                        mRecyclerViewAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        // Load-more asks for the next page; for example, after the first page,
                        // page becomes 2 and the results are appended in showSuccess.
                        page++;
                        GetLiveBeanPresenter.getInstance().go(new String[]{"page"}, new String[]{String.valueOf(page)});
                    }
                });
            }
        });

    }


    /**
     * 广播接受者
     */
    private BroadcastReceiver changUserAvater = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constant.ACTION_CHANGE_AVATAR)) {
                if (ZBMyApplication.userBean != null && TextUtils.isEmpty(ZBMyApplication.userBean.uid)) {
                }
            } else if (intent.getAction().equals(ZBMyApplication.context.getPackageName() + "_fragment_" + Constant.ACTION_NOTIFY_SUCCESS)) {
                // Shows the notice bar and hands the flip view the lines stored by
                // showNotifySuccess, which restarts its rotation from the first line.
                ll_fliptext.setVisibility(View.VISIBLE);
                flip_txt.setData(SharePrefUtil.getStringList(getActivity(), "flip_text_data", null), null, ll_fliptext);
            } else if (intent.getAction().equals(ZBMyApplication.context.getPackageName() + "_fragment_" + Constant.ACTION_NOTIFY_FAIL)) {
            }
        }
    };

    @Override
    public void showLoading() {
        // The dialog appears only when the adapter has no rows, so a load-more over existing rows
        // shows none.
        if (mContext != null && mRecyclerViewAdapter.getItemCount() == 0)
            LoadingDialog.getInstance().showDialog(mContext, "加载数据中");
    }

    @Override
    public void hideLoading() {
        LoadingDialog.getInstance().CloseDialog();
    }

    @Override
    public void showSuccess(List<LiveBean> beanList) {
        RecordUtil.recordListShowCount();
        LoadingDialog.getInstance().CloseDialog();
        // Rows are appended, never replaced; refresh has already cleared the list, so an empty or
        // null result leaves it unchanged.
        if (beanList != null && beanList.size() > 0) {
            mbeanList.addAll(beanList);
            mRecyclerViewAdapter.notifyDataSetChanged();
        }
        // Both spinners are stopped on success and on failure, whichever gesture started the
        // request.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishRefreshLoadMore();
    }


    @Override
    public void showFailed(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        LoadingDialog.getInstance().CloseDialog();
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishRefreshLoadMore();
    }

    @Override
    public void showNotifySuccess(List<NotifyBean> mDatas) {
        if (mDatas != null) {
            List<String> temp = new ArrayList<String>();
            // Each notice becomes one line: its play_time, read as seconds and scaled to
            // milliseconds, formatted as month, day and time, then a space and the title.
            SimpleDateFormat sf = new SimpleDateFormat("MM月dd日HH:mm");
            for (int i = 0; i < mDatas.size(); i++) {
                Date d = new Date(mDatas.get(i).getPlay_time().longValue() * 1000L);
                temp.add(sf.format(d) + " " + mDatas.get(i).getTitle());
            }
            // Saved rather than passed directly; the receiver reads the list back from
            // preferences.
            SharePrefUtil.saveStringList(getActivity(), "flip_text_data", temp);
            ZBMyApplication.context.sendBroadcast(new Intent(ZBMyApplication.context.getPackageName() + "_fragment_" + Constant.ACTION_NOTIFY_SUCCESS));
        }
    }

    @Override
    public void showNotifyFailed(String message) {
        ZBMyApplication.context.sendBroadcast(new Intent(ZBMyApplication.context.getPackageName() + "_fragment_" + Constant.ACTION_NOTIFY_FAIL));
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, which in the base class closes the loading dialog.
        if (changUserAvater != null)
            getActivity().unregisterReceiver(changUserAvater);
        super.onDestroy();
    }
}
