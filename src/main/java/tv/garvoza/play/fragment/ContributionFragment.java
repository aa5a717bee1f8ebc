/*
 * Shows a pageable list of the people who contributed to one member, plus that member's total
 * coins, all loaded through ContributionListRequest. initView sets up the list and fetches the
 * first page. Swipe-to-refresh reloads from page 1, and the adapter's load-more hook asks for the
 * next page; both go through getMember, which lets only one request run at a time. Its callback
 * rebuilds the rows, switches the empty-state and coin views, and decides whether more pages may
 * load.
 */
package tv.garvoza.play.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvivio.custom.JumpAction;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.play.R;
import tv.garvoza.play.adapter.ContributionAdapter;
import tv.garvoza.play.bean.RecommendExpertBean;
import tv.garvoza.play.net.BaseHttp;
import tv.garvoza.play.net.ContributionListRequest;

public class ContributionFragment extends BaseFragment {

	private SwipeRefreshLayout refreshLayout;
	private RecyclerView mListView;
	private TextView diamod_tv;
	/**
	 * Holds the last page requested. getMember increments it before sending, so the first request
	 * asks for page 1.
	 */
	private int mPage = 0;
	private ContributionAdapter adapter;
	private BaseHttp mRequest;
	private LinearLayout no_friends, gold_coin_ll;
	/**
	 * Sent as the member id of every request. It stays "0" unless setMemberID runs first.
	 */
	private String memberId = "0";
	/**
	 * Read only once, in setListener, so setting it later neither adds nor removes item clicks.
	 */
	private boolean canJump = false;

	@Override
	protected String setTitle() {
		return null;
	}

	@Override
	protected int onCreateView() {
		return R.layout.fragment_contribution;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void findView() {
		refreshLayout = rootView.findViewById(R.id.swipe_layout);
		mListView = rootView.findViewById(android.R.id.list);
		diamod_tv = rootView.findViewById(R.id.diamond_count);
		no_friends = rootView.findViewById(R.id.no_friends);
		gold_coin_ll = rootView.findViewById(R.id.gold_coin_ll);
	}

	@Override
	protected void initView() {
		refreshLayout.setColorSchemeResources(R.color.app_theme);
		adapter = new ContributionAdapter();
		mListView.setAdapter(adapter);
		LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
		};
		mListView.setLayoutManager(layoutManager);
		no_friends.setVisibility(View.GONE);
		gold_coin_ll.setVisibility(View.GONE);
		getMember(true);
	}

	@Override
	protected void setListener() {
		// An item click copies the row's profile fields into a new MemberBean and opens that
		// member's personal page.
		if (canJump) {
			adapter.setOnItemClickListener(mListView, new OnItemClickListener() {
				@Override
				public void onItemClick(View itemView, int position) {
					RecommendExpertBean recommendExpertBean = adapter.getItem(position);
					MemberBean bean = new MemberBean();
					bean.setMemberid(recommendExpertBean.getMemberid());
					bean.setAvatar(recommendExpertBean.getAvatar());
					bean.setNickname(recommendExpertBean.getNickname());
					bean.setDesc(recommendExpertBean.getDesc());
					bean.setIsfocus(recommendExpertBean.getIsfocus());
					new JumpAction().gotoPersonalInfoActivity(context, bean);
				}
			});
		}
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getMember(true);
			}
		});
		adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				getMember(false);
			}
		});
	}

	public void setMemberID(long memberId) {
		this.memberId = String.valueOf(memberId);
	}

	public void setCanJump(boolean canJump) {
		this.canJump = canJump;
	}

	private void getMember(final boolean isRefresh) {
		// A non-null mRequest means a request is in flight. Any call made meanwhile, refresh or
		// load-more, is dropped rather than queued.
		if (mRequest == null) {
			if (isRefresh) {
				mPage = 0;
			}
			mRequest = new ContributionListRequest() {
				@Override
				public void onFinish(boolean result, String msg, ResponseDataBean<RecommendExpertBean> data) {
					refreshLayout.setRefreshing(false);

					// Rows are cleared before the result is checked. A failed refresh therefore
					// leaves an empty list and shows the empty-state view.
					if (isRefresh) {
						adapter.clear();
					}
					if (result) {
						adapter.addAll(data.getList());
						diamod_tv.setText(String.format("金币：%s", data.getAllgoldcoin()));
						gold_coin_ll.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
					// Load-more stays on only when a full page came back. With a limit of 20, a
					// page of 20 keeps it on and a page of 13 turns it off.
					adapter.setCanLoading(result && data.getList().size() == data.getLimit());

					if (adapter.getItems().size() == 0) {
						no_friends.setVisibility(View.VISIBLE);
					} else {
						no_friends.setVisibility(View.GONE);
					}
					// Clearing the handle last lets the next getMember call through.
					mRequest = null;
				}
			}.start(memberId, ++mPage);
		}
	}
}
