/*
 * A gift panel for a live room that loads the viewer's coin balance and the gift catalogue, pages
 * the gifts eight per grid inside a ViewPager with dot indicators, and sends the selected gift.
 * The page adapters report a tapped gift through mGiftHandler, which stores it in giftBean and
 * enables sending. A send first deducts the price from the shared static WalletBean.bean, then
 * fires a buy request or, for red-packet gifts, a red-packet request. A failed reply adds the
 * price back. Burst gifts stay selected and show a countdown layer so the same gift can be sent
 * again by tapping it.
 */
package tv.garvoza.gift.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.live.adapter.GiftAdapter;
import com.valvivio.custom.JumpAction;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.listener.OnVisibilityChangedListener;
import tv.garvoza.base.util.UIUtils;
import tv.garvoza.base.view.UIToast;
import tv.garvoza.gift.request.BuyGiftsRequest;
import tv.garvoza.gift.request.GetGiftsListRequest;
import tv.garvoza.gift.request.GetWalletRequest;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.play.bean.GiftResponseBean;
import tv.garvoza.play.bean.WalletBean;
import tv.garvoza.play.db.GiftDao;
import tv.garvoza.play.net.SendRedRequest;
import tv.garvoza.play.util.NetworkUtils;
import tv.garvoza.play.view.GiftDoubleHitProgressBar;

/**
 * Every tappable child registers this view as its click listener, and onClick tells them apart by
 * view id.
 */
public class SendGiftsView extends RelativeLayout implements View.OnClickListener {
	private Activity mContext;
	private Button mSendGiftBtn,mCancleChargeBtn,mDialogChargeBtn;
	private LinearLayout mChargeLay;
	private RelativeLayout mBottomLay,mDoubleHitLay,goldCoinNotEnoughLay,mParentLay;
	private TextView mGoldCoin,timeTV;
	/**
	 * Gifts per grid page, used in the ceiling division that gives the page count.
	 */
	public static final int GRIDVIEW_ITEM_COUNT = 8;
	private ViewPager giftViewPager;
	private int mPage;
	/**
	 * One adapter per page, and every one is notified when the checked gift changes, because the
	 * old and new gift may sit on different pages.
	 */
	private List<GiftAdapter> mGridViewAdapters = new ArrayList<GiftAdapter>();
	private GiftAdapter giftAdapter;
	/**
	 * The gift currently selected. The handler sets it, and it is cleared after a successful send
	 * of a non-burst gift.
	 */
	private GiftBean giftBean;
	/**
	 * The full gift list shared by every page adapter. Each gift's isChecked flag marks the
	 * selection.
	 */
	private List<GiftBean> lists = new ArrayList<GiftBean>();
	private List<View> mAllViews = new ArrayList<View>();
	private int pageCount, width;
	private Display display;
	private LinearLayout point_layout;
	private List<ImageView> pointViews = new ArrayList<ImageView>();
	private GiftViewPagerAdapter myViewPagerAdapter;
	private LinearLayout.LayoutParams params;
	/**
	 * Length in milliseconds of the combo countdown animation.
	 */
	private int duration = 3000;
	private GiftDoubleHitProgressBar mDoubleHitBtn;
	private ValueAnimator doubleHitAnimation;
	/**
	 * Receives selections from the page adapters: msg.what is an index into lists, and msg.obj is
	 * the gift or null.
	 */
	private Handler mGiftHandler;
	private LiveBean liveBean;
	private SendGiftListener giftListener;
	private GiftDao giftDao;
	/**
	 * Holds this view so anonymous request callbacks can reach it, since inside them "this" is the
	 * callback object.
	 */
	private SendGiftsView giftsView;
	private OnSendGiftListener onSendGiftListener;
	private OnVisibilityChangedListener visibilityChangedListener;

	public interface SendGiftListener{
		void onSendGift(GiftBean giftBean);
	}

	public SendGiftsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SendGiftsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * Only this constructor sets liveBean and giftListener; checkGift never returns true while
	 * liveBean is null.
	 */
	public SendGiftsView(Context context, LiveBean liveBean, SendGiftListener sendGiftListener) {
		super(context);
		this.liveBean = liveBean;
		this.giftListener = sendGiftListener;
		init(context);
	}

	private void init(Context context){
		LayoutInflater.from(context).inflate(R.layout.activity_gifts, this);
		// The context must be an Activity, because initData reads its WindowManager; any other
		// Context fails this cast.
		mContext = (Activity) context;
		giftsView = this;
		// Views must be found before setDialogData, since initData configures mDoubleHitBtn,
		// timeTV and the send button.
		findView();
		setDialogData();
		setListener();
	}

	private void findView() {
		mParentLay = findViewById(R.id.gift_lay);
		giftViewPager = findViewById(R.id.gift_viewpager);
		mChargeLay = findViewById(R.id.charge_lay);
		mBottomLay = findViewById(R.id.gift_bottom_lay);
		mGoldCoin = findViewById(R.id.goldCoin_value);
		mSendGiftBtn = findViewById(R.id.send_gift_btn);
		mDoubleHitLay = findViewById(R.id.double_hit_lay);
		mDoubleHitBtn = findViewById(R.id.double_hit_btn);
		timeTV = findViewById(R.id.gift_time_tv);
		goldCoinNotEnoughLay = findViewById(R.id.gold_coin_not_enough_lay);
		mCancleChargeBtn = findViewById(R.id.cancle_charge_btn);
		mDialogChargeBtn = findViewById(R.id.dialog_charge_btn);
		point_layout = findViewById(R.id.point_layout);
	}

	private void setListener() {
		mParentLay.setOnClickListener(this);
		mChargeLay.setOnClickListener(this);
		mSendGiftBtn.setOnClickListener(this);
		mBottomLay.setOnClickListener(this);
		mDoubleHitLay.setOnClickListener(this);
		goldCoinNotEnoughLay.setOnClickListener(this);
		mCancleChargeBtn.setOnClickListener(this);
		mDialogChargeBtn.setOnClickListener(this);

		giftViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				selectPoint(position);
			}
		});
	}

	/**
	 * Each call builds a new handler and reloads the wallet and the gift pages.
	 */
	public void setDialogData(){
		initData();
		getData();
	}

	public void setVisibilityChangedListener(OnVisibilityChangedListener visibilityChangedListener) {
		this.visibilityChangedListener = visibilityChangedListener;
	}

	private void initData() {
		mGiftHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				int position = msg.what;
				// A message with null obj only moves the check mark. One with a gift also hides
				// the combo layer and enables the send button.
				setGiftCheckedStatus(position);
				if(msg.obj != null){
					giftBean = (GiftBean)msg.obj;
					mDoubleHitLay.setVisibility(View.GONE);
					mSendGiftBtn.setClickable(true);
					mSendGiftBtn.setBackgroundResource(R.drawable.shape_bg_send_gift);
				}
				return true;
			}
		});

		giftDao = new GiftDao(mContext);
		mDoubleHitBtn.setMaxProgress(100);
		// Initial countdown label shown before any combo animation has run.
		timeTV.setText("3");
		// Sending stays disabled until the handler receives a selected gift.
		mSendGiftBtn.setBackgroundResource(R.drawable.shape_bg_send_gift_unclickable);
		mSendGiftBtn.setClickable(false);
		display = mContext.getWindowManager().getDefaultDisplay();
		// The pager is sized to the full screen width and a height of 200dp.
		width = display.getWidth();
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.height = UIUtils.dip2px(mContext, 200);
		params.width = width;
		giftViewPager.setLayoutParams(params);
	}

	private void getData() {
		// A cached balance is shown at once, and only a successful wallet response replaces the
		// shared WalletBean.bean.
		if(WalletBean.bean != null) setWallet();
		new GetWalletRequest(){
			@Override
			public void onFinish(WalletBean bean, boolean success) {
				if(success){
					WalletBean.bean = bean;
					setWallet();
				}
			}
		}.start(MemberBean.getInstance().getMemberid(),NetworkUtils.getIpAddress(mContext));

		// The local database is tried first. After a successful network fetch the list is read
		// back from giftDao rather than from the response, and a failure hides the whole panel and
		// shows the message.
		List<GiftBean> gifts = giftDao.getGifts();
		if(gifts != null && gifts.size()>0){
			lists.clear();
			lists.addAll(gifts);
			setData();
		}else{
			new GetGiftsListRequest(getContext()) {
				@Override
				public void onFinish(boolean success, String msg, GiftResponseBean result) {
					if(success){
						lists.addAll(giftDao.getGifts());
						setData();
					}else{
						giftsView.setVisibility(View.GONE);
						UIToast.show(mContext, msg);
					}
				}
			}.start(NetworkUtils.getIpAddress(mContext));
		}
	}

	/**
	 * Gifts may load asynchronously, so this can return false right after construction and true
	 * later.
	 */
	public boolean isCanShow(){
		if(lists != null && lists.size()>0){
			return true;
 		}
		return false;
	}

	public void setWallet(){
		if(WalletBean.bean != null){
			// Only a result of 1 shows the balance; any other result shows the wallet's message as
			// a toast.
			if(WalletBean.bean.getResult() == 1){
				if(WalletBean.bean != null) mGoldCoin.setText(WalletBean.bean.getGoldcoin()+"金币");
			}else{
				UIToast.show(mContext, WalletBean.bean.getMsg());
			}
		}
	}

	private void setData() {
		// Ceiling division: 17 gifts give (17 + 7) / 8 = 3 pages, and 0 gifts give 0 pages and an
		// empty pager.
		pageCount = (lists.size() + GRIDVIEW_ITEM_COUNT - 1) / GRIDVIEW_ITEM_COUNT;
		mGridViewAdapters.clear();
		mAllViews.clear();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		for (int i = 0; i < pageCount; i++) {
			View pageView = inflater.inflate(R.layout.gift_gridview, null);
			GridView gridView = pageView.findViewById(R.id.gift_gridview_view);
			// Each adapter gets its page index and the shared handler, and also receives the whole
			// list.
			giftAdapter=new GiftAdapter(mContext, i, mGiftHandler);
			gridView.setAdapter(giftAdapter);
			giftAdapter.setData(lists);
			giftAdapter.notifyDataSetChanged();
			mGridViewAdapters.add(giftAdapter);
			mAllViews.add(pageView);
		}

		myViewPagerAdapter = new GiftViewPagerAdapter();
		giftViewPager.setAdapter(myViewPagerAdapter);
		myViewPagerAdapter.notifyDataSetChanged();

		// The dots are rebuilt as one 15×15 px ImageView per page with 17 px side margins, and the
		// first page is then focused.
		pointViews.clear();
		point_layout.removeAllViews();
		for(int i=0; i<mAllViews.size(); i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15,15);
			params.setMargins(17, 0, 17, 0);
			ImageView imageView = new ImageView(getContext());
			imageView.setLayoutParams(params);
			pointViews.add(imageView);
			point_layout.addView(imageView);
		}
		selectPoint(0);
	}

	/**
	 * All dots are reset first. An index at or beyond the dot count leaves every dot unfocused
	 * instead of throwing.
	 */
	private void selectPoint(int selectIndex) {
		for(int i=0; i<pointViews.size(); i++) {
			ImageView imageView = pointViews.get(i);
			imageView.setImageResource(R.drawable.shape_page_indicator);
		}
		if (pointViews.size() > selectIndex) {
			ImageView imageView = pointViews.get(selectIndex);
			imageView.setImageResource(R.drawable.shape_page_indicator_focused);
		}
	}

	public void setOnSendGiftListener(OnSendGiftListener onSendGiftListener){
		this.onSendGiftListener = onSendGiftListener;
	}

	public static interface OnSendGiftListener{
		void onSuccess(int goldcoin);
		void onFailure(int result);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if(id == R.id.charge_lay){
			jumpToPayActivity();
		}else if(id == R.id.send_gift_btn){
			if(checkGift()){
				buyGift();
			}
		}else if(id == R.id.cancle_charge_btn || id == R.id.gold_coin_not_enough_lay) {
			goldCoinNotEnoughLay.setVisibility(View.GONE);
		}else if(id == R.id.dialog_charge_btn){
			goldCoinNotEnoughLay.setVisibility(View.GONE);
			jumpToPayActivity();
		}else if(id == R.id.gift_lay){
			// A tap on the outer area hides the panel.
			setVisibility(View.GONE);
		}else if(id == R.id.gift_bottom_lay){
			// clicks on the bottom bar are consumed so they do not close the panel
		}else if(id == R.id.double_hit_lay){
			// Tapping the combo layer sends the selected gift again, and checkGift deducts its
			// price again.
			if(checkGift()){
				buyGift();
			}
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if(visibilityChangedListener != null)
			visibilityChangedListener.onVisibilityChanged(visibility);
	}

	public void jumpToPayActivity(){
		new JumpAction().gotoPayActivity(getContext());
		setVisibility(View.GONE);
	}


	/**
	 * 检测是否选中礼物
	 */
	private boolean checkGift(){
		// The price is deducted from the shared balance before any request, and a failed reply
		// adds it back. Example: a balance of 100 and a gift costing 30 show 70, and a failure
		// restores 100. Too few coins shows the not-enough layer and returns false.
		if(giftBean != null){
			boolean canSend = false;
			if(WalletBean.bean != null && WalletBean.bean.getGoldcoin() >= giftBean.getGoldcoin()){
				WalletBean.bean.setGoldcoin(WalletBean.bean.getGoldcoin()-giftBean.getGoldcoin());
				mGoldCoin.setText(WalletBean.bean.getGoldcoin()+"金币");
				if(liveBean != null){
					// A gift with isbursts 0 hides the combo layer. Any other value shows it and
					// restarts the countdown.
					if(giftBean.getIsbursts() == 0){
						mDoubleHitLay.setVisibility(View.GONE);
					}else{
						mDoubleHitLay.setVisibility(View.VISIBLE);
						showDoubleHitProgress();
					}
					canSend = true;
				}
			}else{
				goldCoinNotEnoughLay.setVisibility(View.VISIBLE);
			}
			return canSend;
		}else{
			return false;
		}
	}

	/**
	 * 赠送礼物请求
	 */
	private void buyGift(){
		// The reply reports, deselects or refunds the gift that was sent, even if the selection
		// has changed since.
		final GiftBean sent = giftBean;
		// A gift with isfold 1 closes the panel as soon as it is sent.
		if(giftBean.getIsfold() == 1){
			setVisibility(View.GONE);
		}
		// Red-packet gifts go through sendRed, whose success path does not call giftListener.
		if(giftBean.getAnimationtype() == 6){//红包
			sendRed(giftBean);
		}else{
			new BuyGiftsRequest(){
				@Override
				public void onFinish(boolean success, String result, WalletBean bean) {
					if(success){
						if(onSendGiftListener != null){
							onSendGiftListener.onSuccess(sent.getGoldcoin());
						}
						giftListener.onSendGift(sent);
						// The selection is cleared only if the user has not picked another gift
						// meanwhile and the gift is not a burst gift, which stays selected for
						// repeat sends.
						if(giftBean == sent && sent.getIsbursts() == 0){
							giftBean = null;
							setGiftCheckedStatus(-1);
						}
					}else{
						UIToast.show(mContext, result);
						if(WalletBean.bean != null){
							WalletBean.bean.setGoldcoin(WalletBean.bean.getGoldcoin()+sent.getGoldcoin());
							mGoldCoin.setText(WalletBean.bean.getGoldcoin()+"金币");
						}
					}
				}
			}.start(liveBean.getMemberid(),MemberBean.getInstance().getMemberid(),giftBean.getGiftid(),MemberBean.getInstance().getLastloginip(),liveBean.getScid());
		}
	}

	/**
	 * Position -1 clears every check mark. Any index in range checks exactly that gift, and then
	 * every page adapter redraws.
	 */
	private void setGiftCheckedStatus(int position){
		for(int i=0; i<lists.size(); i++){
			if(position == i){
				lists.get(i).setIsChecked(1);
			}else{
				lists.get(i).setIsChecked(0);
			}
		}
		for(int j=0; j<mGridViewAdapters.size(); j++) {
			mGridViewAdapters.get(j).notifyDataSetChanged();
		}
	}

	private void showDoubleHitProgress(){
		// Ending the previous animator means each repeat send restarts the countdown from full.
		if(doubleHitAnimation != null){
			doubleHitAnimation.end();
			doubleHitAnimation = null;
		}
		// Values run from 0 to 100 over the duration, and the progress bar is set to 100 minus the
		// value, so it drains from full to empty.
		doubleHitAnimation = ValueAnimator.ofInt(0,100);
		doubleHitAnimation.setDuration(duration);
		doubleHitAnimation.setRepeatMode(ValueAnimator.RESTART); //设置重复播放的模式
		doubleHitAnimation.start();
		doubleHitAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// ofInt animates Integer values, so this cast matches the animator type.
				Integer value = (Integer) animation.getAnimatedValue();
				mDoubleHitBtn.setProgress(100 - value);
				if (value == 99) {
					mDoubleHitLay.setVisibility(View.GONE);
				}
				// The label counts down in steps of 3.3 values: value 0 shows 30, and value 50
				// gives 50 / 3.3 = 15.15, which shows as 15.
				float num = (float) ((100-value)/3.3);
				timeTV.setText(String.valueOf((int)num));
			}
		});
	}

	public void setGiftListener(SendGiftListener giftListener){
		this.giftListener = giftListener;
	}

	/**
	 * Long.parseLong throws NumberFormatException on non-numeric text, and nothing changes while
	 * no wallet is loaded.
	 */
	public void setGoldCoin(String goldCoin){
		if(WalletBean.bean != null){
			WalletBean.bean.setGoldcoin(Long.parseLong(goldCoin));
			mGoldCoin.setText(WalletBean.bean.getGoldcoin() + "金币");
		}
	}

	public void setInitGoldCoin(){
		if(WalletBean.bean != null) mGoldCoin.setText(WalletBean.bean.getGoldcoin() + "金币");
	}

	/**
	 * Pages are built once in setData and kept in mAllViews. instantiateItem attaches the prebuilt
	 * view and destroyItem detaches it, so a page's grid and adapter are reused rather than
	 * rebuilt.
	 */
	private class GiftViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mAllViews.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			giftViewPager.removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mAllViews.get(position), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			return mAllViews.get(position);
		}
	}

	/**
	 * 红包接口
	 */
	private void sendRed(final GiftBean bean){
		new SendRedRequest() {
			@Override
			public void onFinish(boolean success, String msg, GiftBean data) {
				if(success){
					if(onSendGiftListener != null){
						onSendGiftListener.onSuccess(bean.getGoldcoin());
					}
					// The same guard as in buyGift: a newer selection or a burst gift keeps its
					// check mark.
					if(giftBean == bean && bean.getIsbursts() == 0){
						giftBean = null;
						setGiftCheckedStatus(-1);
					}
				}else{
					UIToast.show(mContext, msg);
					if(WalletBean.bean != null){
						WalletBean.bean.setGoldcoin(WalletBean.bean.getGoldcoin()+bean.getGoldcoin());
						mGoldCoin.setText(WalletBean.bean.getGoldcoin()+"金币");
					}
				}
			}
		}.start(bean.getGiftid()+"", MemberBean.getInstance().getMemberid()+"", liveBean.getScid(), "0");
	}
}
