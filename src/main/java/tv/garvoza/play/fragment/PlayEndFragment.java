/*
 * Builds the summary screen shown when a broadcast ends: the cover, duration and host name, plus
 * either a live viewer count or recorded statistics. Two factories assign the arguments straight
 * to fields, and getInstanceForLive also sets maxOnline. A non-negative maxOnline makes initView
 * show only the viewer count; the default -1 makes it hide that and fetch statistics with
 * SaveVideoRequest. The cover path comes from setCover(String), which has to run before initView,
 * and initData hides the system UI.
 */
package tv.garvoza.play.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvivio.custom.ImageLoaderUtil;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.imageloader.ImageLoadingListener;
import tv.garvoza.base.util.NumberUtil;
import tv.garvoza.base.util.SystemUiHider;
import tv.garvoza.base.util.TimeUtil;
import tv.garvoza.base.view.UIToast;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.SaveVideoBean;
import tv.garvoza.play.net.SaveVideoRequest;

public class PlayEndFragment extends BaseFragment {

	private String id;
	private String name;

	private String coverPath;
	/**
	 * Stays -1 until a factory sets it. It is passed unchanged to TimeUtil.generateTime for the
	 * duration label.
	 */
	private long duration = -1;

	private ImageView coverIV;
	private TextView timeTV;
	private TextView personNumTV;
	private TextView titleTV;
	private TextView nameTV;
	private TextView diamondNumTV;
	private TextView praiseTV;
	private TextView commentTV;
	private TextView grandTotalTV;
	private TextView maxOnlineTV;

	/**
	 * -1 means no live count. getInstance leaves it at -1, which sends initView down the
	 * statistics path.
	 */
	private int maxOnline = -1;

	private LiveBean bean;

	public static PlayEndFragment getInstance(String id, String name, long duration, LiveBean bean) {
		PlayEndFragment fragment = new PlayEndFragment();
		fragment.id = id;
		fragment.name = name;
		fragment.duration = duration;
		fragment.bean = bean;
		return fragment;
	}

	public static PlayEndFragment getInstanceForLive(String id, String name, int maxOnline, long duration, LiveBean bean) {
		PlayEndFragment fragment = new PlayEndFragment();
		fragment.id = id;
		fragment.name = name;
		fragment.maxOnline = maxOnline;
		fragment.duration = duration;
		fragment.bean = bean;
		return fragment;
	}

	@Override
	protected String setTitle() {
		return null;
	}

	@Override
	protected int onCreateView() {
		return R.layout.fragment_play_end;
	}

	@Override
	protected void initData() {
		SystemUiHider.getInstance(getActivity().getWindow()).hide();
	}

	@Override
	protected void findView() {
		coverIV = rootView.findViewById(R.id.cover_iv);
		timeTV = rootView.findViewById(R.id.time_tv);
		personNumTV = rootView.findViewById(R.id.person_num);
		titleTV = rootView.findViewById(R.id.title_tv);
		nameTV = rootView.findViewById(R.id.name_tv);
		diamondNumTV = rootView.findViewById(R.id.diamond_num_tv);
		praiseTV = rootView.findViewById(R.id.praise_tv);
		commentTV = rootView.findViewById(R.id.comment_tv);
		grandTotalTV = rootView.findViewById(R.id.grand_total_tv);
		maxOnlineTV = rootView.findViewById(R.id.max_online_tv);
	}

	@Override
	protected void initView() {
		setCover();
		timeTV.setText(String.format("直播时长:%s", TimeUtil.generateTime(duration)));
		titleTV.setText(String.format("%s的直播内容", name));
		nameTV.setText(String.format("@%s", name));
		// Only negative values fetch statistics. A maxOnline of 0 takes the live branch and shows
		// a count of 0.
		if (maxOnline < 0) {
			personNumTV.setVisibility(View.GONE);
			getVideoInfo();
		} else {
			// In live mode both the tag1 and tag2 groups are hidden, and personNumTV is the only
			// counter left.
			rootView.findViewById(R.id.tag2).setVisibility(View.GONE);
			personNumTV.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.tag1).setVisibility(View.GONE);
			personNumTV.setText(getSpannable(NumberUtil.formatLikeNum(maxOnline), "累计观看"));
		}
	}

	@Override
	protected void setListener() {

	}

	public void setCover(String cover) {
		this.coverPath = cover;
	}

	/**
	 * Loads a thumbnail of coverPath, so coverPath must be set before initView. On success the
	 * bitmap goes to the UI thread only if the fragment still has an activity and the cover view
	 * is visible. A failure leaves the cover as laid out.
	 */
	private void setCover() {
		new ImageLoaderUtil().getImageThumbnail(getContext(), coverPath, null, new ImageLoadingListener() {
			@Override
			public void onSuccess(final Bitmap bitmap) {
				if (getActivity() != null && coverIV.getVisibility() == View.VISIBLE) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							coverIV.setImageBitmap(bitmap);
						}
					});
				}
			}

			@Override
			public void onFailure() {

			}
		});
	}

	/**
	 * Builds a two-line label with the value on the first line and the label below it. From the
	 * newline to the end, the text is 12dp and translucent white. For example, "35" and "评论" give
	 * "35\n评论", with both spans covering indexes 2 to 5.
	 */
	private SpannableString getSpannable(String value, String label) {
		String msg = value + "\n" + label;
		SpannableString msp = new SpannableString(msg);
		msp.setSpan(new AbsoluteSizeSpan(12, true), value.length(), msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new ForegroundColorSpan(Color.parseColor("#70FFFFFF")), value.length(), msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return msp;
	}

	/**
	 * Needs rootView and the counter views from findView, so it can only run after the view is
	 * built.
	 */
	public void getVideoInfo() {
		new SaveVideoRequest() {

			@Override
			public void onFinish(boolean result, String msg, SaveVideoBean data) {
				// On success the tag2 group gives way to tag1 and the five counters are filled in.
				// On failure only the server message is shown, and the layout is left as it was.
				if (result && data != null) {
					rootView.findViewById(R.id.tag2).setVisibility(View.GONE);
					rootView.findViewById(R.id.tag1).setVisibility(View.VISIBLE);
					diamondNumTV.setText(getSpannable(NumberUtil.formatLikeNum(data.getGoldcoins()), "金币"));
					praiseTV.setText(getSpannable(NumberUtil.formatLikeNum(data.getIncr_fans()), "新增粉丝"));
					commentTV.setText(getSpannable(NumberUtil.formatLikeNum(data.getComments()), "评论"));
					grandTotalTV.setText(getSpannable(NumberUtil.formatLikeNum(data.getHits()), "累计观看"));
					maxOnlineTV.setText(getSpannable(NumberUtil.formatLikeNum(data.getMax_online()), "同时最高"));
				} else {
					UIToast.show(context, msg);
				}
			}
		}.start(id, 1);
	}
}
