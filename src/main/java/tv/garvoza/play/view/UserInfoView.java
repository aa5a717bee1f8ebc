/*
 * Shows a dialog-style card about one room member. setUserBean fills the name, ID, avatar and
 * signature from a UserBean. When a LiveBean is also given, a room-member request fills the level,
 * coin totals, fan and follow counts, gender, follow state, up to three cover pictures and the
 * block state. onClick routes taps on the follow button, profile button, block row and report
 * button, and a tap on the view itself dismisses it. Following and blocking each send a request
 * and keep the bean's isfocus or the isBlack field in step, and follow changes are also posted on
 * the default EventBus.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvivio.custom.JumpAction;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.util.AnimUtil;
import tv.garvoza.base.util.FrescoUtil;
import tv.garvoza.base.util.NumberUtil;
import tv.garvoza.base.util.SystemUiHider;
import tv.garvoza.base.view.UIActionSheet;
import tv.garvoza.base.view.UIToast;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.RoomMemberBean;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.net.CancleBlackRequest;
import tv.garvoza.play.net.FeedbackRequest;
import tv.garvoza.play.net.GetRoomMemberRequest;
import tv.garvoza.play.net.NoSpeakRequest;
import tv.garvoza.play.net.ToFollowRequest;
import tv.garvoza.play.net.UnFollowRequest;
import tv.garvoza.play.util.CelebrityUtil;
import tv.garvoza.play.util.Config;
import tv.garvoza.play.util.LivelUtil;

public class UserInfoView extends BaseDialogView implements View.OnClickListener {

	/**
	 * Set in initView(Context). reportLive casts it to Activity to reach the window, so it has to
	 * be an Activity context whenever the report sheet is used.
	 */
	Context 					context;
	/**
	 * The member being shown, set by setUserBean. The follow, block and report actions read it
	 * without a null check, so they expect setUserBean to have run first.
	 */
	private UserBean bean;
	private SimpleDraweeView headerIV, photo1IV, photo2IV, photo3IV;
	private Button followBtn, reportBtn;
	private TextView userID, nameTV,signatureTV, noSpeakTV, levelTv, sendGoldTV, fansTv, diamondTv, followTV;
	private ImageView genderIV;
	public View personInfoBtn;
	private LinearLayout noSpeakLay,approve_ll;
	private ImageView celebrity_type_img,celebrity_vip;
	private TextView celebrity_type_name;
	/**
	 * May be null, and then no room-member data is fetched. reportLive reads its scid, and the
	 * room-member requests send its member id as their second argument.
	 */
	private LiveBean liveBean;
	/**
	 * Only setBlack writes it: 0 means not blocked, and any other input is stored as 1. noSpeak
	 * reads it to choose between blocking and unblocking.
	 */
	private int	isBlack=0;
	private UserInfoView infoView;

	public UserInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UserInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UserInfoView(Context context) {
		super(context);
	}

	@Override
	protected void initView(Context context) {
		this.context=context;
		infoView=this;
		LayoutInflater.from(context).inflate(R.layout.dialog_member_info, this);
		if (!isInEditMode()) {
			findView();
			initView();
			setListener();
		}
	}

	private void findView() {
		userID = findViewById(R.id.user_id);
		nameTV = findViewById(R.id.name_tv);
		signatureTV=findViewById(R.id.signature_tv);
		levelTv=findViewById(R.id.level_tv);
		sendGoldTV=findViewById(R.id.send_gold);
		fansTv=findViewById(R.id.fans_tv);
		diamondTv=findViewById(R.id.diamond_tv);
		followTV=findViewById(R.id.follow_tv);
		genderIV=findViewById(R.id.gender_imv);
		followBtn = findViewById(R.id.follow_btn);
		personInfoBtn = findViewById(R.id.member_info_btn);
		noSpeakLay = findViewById(R.id.no_speak_lay);
		approve_ll=findViewById(R.id.approve_ll);
		noSpeakTV = findViewById(R.id.no_speak_txt);
		headerIV=findViewById(R.id.header_iv);
		photo1IV=findViewById(R.id.tag1);
		photo2IV=findViewById(R.id.tag2);
		photo3IV=findViewById(R.id.tag3);
		reportBtn=findViewById(R.id.btn_play_report);
		celebrity_type_name=findViewById(R.id.celebrity_type_name);
		celebrity_type_img=findViewById(R.id.celebrity_type_img);
		celebrity_vip=findViewById(R.id.celebrity_vip);
	}

	private void initView() {
		// The avatar view gets the header hierarchy from FrescoUtil before setUserBean sets any
		// image URI on it.
		headerIV.setHierarchy(new FrescoUtil().createHeaderBuilder(getResources()));
	}

	private void setListener() {
		// A clickable content layout consumes its own taps, so they never reach this view's
		// listener, which dismisses the dialog; only taps on the surrounding area close it.
		findViewById(R.id.content_layout).setClickable(true);
		followBtn.setOnClickListener(this);
		personInfoBtn.setOnClickListener(this);
		noSpeakLay.setOnClickListener(this);
		reportBtn.setOnClickListener(this);
		this.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});

	}

	@Override
	protected Animator getEnterAnim() {
		// Only the end value is given, so the animator starts from the view's current alpha and
		// fades it to 1 over 400 ms.
		ObjectAnimator anim = new ObjectAnimator();
		anim.setPropertyName(View.ALPHA.getName());
		anim.setFloatValues(1f);
		anim.setDuration(400);
		return anim;
	}

	@Override
	protected Object getEnterAnimView() {
		return this;
	}

	@Override
	protected Animator getExitAnim() {
		// Mirrors the enter animation, fading from the current alpha to 0 over 400 ms.
		ObjectAnimator anim = new ObjectAnimator();
		anim.setPropertyName(View.ALPHA.getName());
		anim.setFloatValues(0f);
		anim.setDuration(400);
		return anim;
	}

	@Override
	protected Object getExitAnimView() {
		return this;
	}

	public void onClick(View v) {
		int id = v.getId();
		// Taps on root_view, or on any id not listed below, do nothing here.
		if (id != R.id.root_view) {
			if (id == R.id.follow_btn) {
				onFollowCLick();
			} else if (id == R.id.member_info_btn) {
				seeMemberInfo();
			} else if (id == R.id.no_speak_lay) {
				noSpeak();
			} else if (id == R.id.btn_play_report) {
				reportLive();
			}
		}
	}
	/**
	 * GONE rather than INVISIBLE, so the hidden report button takes no room in the layout.
	 */
	public void setReportShow(boolean show){
		if(show){
			reportBtn.setVisibility(View.VISIBLE);
		}else{
			reportBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * The chosen position maps back to the same text that labels the item, and that text is sent
	 * with the member id and the room's scid. When the sheet closes for any reason, the host
	 * window's system UI is hidden again through SystemUiHider.
	 */
	private void reportLive() {
		UIActionSheet.Builder builder = new UIActionSheet.Builder(context);
		builder.setItems("不喜欢这个直播", "色情违规直播", "政治敏感直播", "直播诈骗垃圾信息");
		builder.setCancel("取消");
		builder.setItemHeight(66);
		builder.setOnItemClickListener(new UIActionSheet.OnItemClickListener() {
			@Override
			public void onItemClick(final Dialog dialog, View view, int position) {
					// Dismissing before the switch closes the sheet even when the position matches
					// no reason.
					dialog.dismiss();
				String reason;
					// Positions follow the order passed to setItems, so adding or reordering an
					// item needs the same change here. Any position outside 0 to 3 returns without
					// sending a report.
					switch (position) {
					case 0:
						reason = "不喜欢这个直播";
						break;
					case 1:
						reason = "色情违规直播";
						break;
					case 2:
						reason = "政治敏感直播";
						break;
					case 3:
						reason = "直播诈骗垃圾信息";
						break;
					default:
						return;
					}
				FeedbackRequest request=new FeedbackRequest(){
					@Override
					public void onFinish(boolean isSuccess, String msg, Object data) {
						// On failure the server's message is shown instead of the success text.
						UIToast.show(context, isSuccess ? "举报成功" : msg);
					}
				};
				// Needs both bean and liveBean to be non-null at the time of the tap.
				request.reportVideo(bean.getMemberid(), liveBean.getScid(), reason);
			}
		});
		Dialog mActionSheet = builder.create();
		mActionSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				SystemUiHider.getInstance(((Activity)context).getWindow()).hide();
			}
		});
		mActionSheet.show();
	}

	/**
	 * Fills at once only what the UserBean holds. Counts, gender, follow state and pictures wait
	 * for getPhotoList, which runs only when liveBean is not null.
	 */
	public void setUserBean(UserBean bean, LiveBean liveBean) {
		this.bean = bean;
		this.liveBean=liveBean;
		CelebrityUtil.setCelebrityHeadVipWhite(celebrity_vip,bean.getYtypevt());
		CelebrityUtil.setCelebrityYtypevt(celebrity_type_img, celebrity_type_name, bean.getYtypevt(), "认证:", bean.getYtypename(),approve_ll);
		// For example, member id 10086 is shown as ID:10086.
		userID.setText(String.format(Locale.CHINA, "ID:%d", bean.getMemberid()));
		nameTV.setText(bean.getNickname());
		// An empty desc leaves the signature view's current text in place; getPhotoList may
		// replace it later.
		if(!TextUtils.isEmpty(bean.getDesc())){
			signatureTV.setText(bean.getDesc());
		}
		// The follow button is hidden when the member id equals MemberBean.getInstance()'s, or
		// when Config.showFollowButton is off.
		if(bean.getMemberid()== MemberBean.getInstance().getMemberid()||!Config.showFollowButton){
			followBtn.setVisibility(View.GONE);
		}else{
			followBtn.setVisibility(View.VISIBLE);
		}
		if(!TextUtils.isEmpty(bean.getAvatar())){
			headerIV.setImageURI(Uri.parse(bean.getAvatar()));
		}
		if(liveBean!=null){
			getPhotoList();
		}
	}

	/**
	 * Updates the block row's label and left icon. The bounds must be set by hand, because
	 * setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws nothing for a drawable
	 * without bounds.
	 */
	public void setBlack(int isBlack) {
		String text;
		Drawable nsDraw ;
		if(isBlack == 0){
			this.isBlack = 0;
			text = "拉黑";
			nsDraw = getResources().getDrawable(R.drawable.no_speake_img);
		}else{
			this.isBlack = 1;
			text = "取消拉黑";
			nsDraw = getResources().getDrawable(R.drawable.no_speake_cancle_img);
		}

		noSpeakTV.setText(text);
		if(nsDraw != null){
			nsDraw.setBounds(0, 0, nsDraw.getMinimumWidth(), nsDraw.getMinimumHeight());
			noSpeakTV.setCompoundDrawables(nsDraw, null, null, null);
		}

	}

	/**
	 * Shows the profile button only when Config.showSeeMemberButton is on. It never hides the
	 * button.
	 */
	public void setGoHomeMode() {
		if(Config.showSeeMemberButton){
			personInfoBtn.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Makes the block row visible; its label and icon come from setBlack.
	 */
	public void setNoSpeakMode(){
		noSpeakLay.setVisibility(View.VISIBLE);
	}
	/**
	 * Maps isfocus codes to a style. Codes 0 and 3 get the follow style, and 1 and 2 get the
	 * followed style, with a separate icon for 2. Any other code leaves the button unchanged,
	 * because drawable stays null and nothing is applied.
	 */
	private void setFollowButton(TextView button, int isFollow) {
		String text = "";
		Drawable drawable = null;
		switch (isFollow) {
			case 0://未关注
			case 3://被关注
				text = "关注";
				drawable = button.getContext().getResources().getDrawable(R.drawable.s_icon_attention_add);
				button.setBackgroundResource(R.drawable.shape_live_other_member_attention_no);
				break;
			case 1://已关注
				text = "已关注";
				drawable = button.getContext().getResources().getDrawable(R.drawable.s_icon_followed);
				button.setBackgroundResource(R.drawable.shape_btn_like_user_gray);
				break;
			case 2:
				text = "已关注";
				drawable = button.getContext().getResources().getDrawable(R.drawable.icon_attention_each);
				button.setBackgroundResource(R.drawable.shape_btn_like_user_gray);
				break;
		}
		if(drawable != null){
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			button.setCompoundDrawables(drawable, null, null, null);
			button.setText(text);
		}
	}

	/**
	 * Copies the shown fields into a new MemberBean for the profile screen. The dialog is
	 * dismissed even when bean is null and nothing opens.
	 */
	private void seeMemberInfo() {
		if (bean != null) {
			MemberBean member=new MemberBean();
			member.setMemberid(bean.getMemberid());
			member.setNickname(bean.getNickname());
			member.setAvatar(bean.getAvatar());
			member.setDesc(bean.getDesc());
			member.setSex(bean.getSex());
			member.setLevel(bean.getLevel());
			new JumpAction().gotoPersonalInfoActivity(context, member);
		}
		UserInfoView.this.dismiss();
	}

	private void noSpeak(){
		// Chooses by the last state setBlack stored: 0 sends a block request, and 1 sends a cancel
		// request.
		if(isBlack==0){
			noSpeakRequest();
		}else {
			cancelBlackRequest();
		}
	}

	/**
	 * The button stays unclickable until the request's onFinish re-enables it, so repeated taps
	 * can't send overlapping requests. The new state is shown and posted before the server
	 * answers. For example, isfocus 3 becomes 1 with the followed style and an event with focus 1,
	 * and isfocus 2 becomes 0 with focus 0.
	 */
	private void onFollowCLick() {
		followBtn.setClickable(false);
		// The event carries the member id and the new focus value for subscribers on the default
		// EventBus.
		FollowEventBean event=new FollowEventBean();
		switch (bean.getIsfocus()) {
			case 0://未关注
			case 3://被关注
				toFollowed();
				bean.setIsfocus(1);
				setFollowButton(followBtn, bean.getIsfocus());
				event.setMember(bean.getMemberid());
				event.setFocus(1);
				EventBus.getDefault().post(event);
				break;
			case 1://已关注
			case 2://互相关注
				unFollowed();
				bean.setIsfocus(0);
				setFollowButton(followBtn, bean.getIsfocus());
				event.setMember(bean.getMemberid());
				event.setFocus(0);
				EventBus.getDefault().post(event);
				break;
		}
	}

	/**
	 * Fills the stats from a room-member request for bean's member, sent with liveBean's member
	 * id. Sent and received coins use the 100W formatter, and fan and follow totals use the plain
	 * one. Sex 1 picks the boy icon, sex 2 the girl icon, and any other value clears the image.
	 */
	private void getPhotoList() {
		new GetRoomMemberRequest() {
			@Override
			public void onFinish(boolean success, String msg, RoomMemberBean memberBean) {
				if (success) {
					LivelUtil.showLevel(memberBean.getLevel(), UserInfoView.this.levelTv , UserInfoView.this.getContext());
					UserInfoView.this.sendGoldTV.setText(NumberUtil.formatLikeNumFor100W(memberBean.getSent_goldcoin()));
					UserInfoView.this.diamondTv.setText(NumberUtil.formatLikeNumFor100W(memberBean.getReceive_goldcoin()));
					UserInfoView.this.fansTv.setText(NumberUtil.formatLikeNum(memberBean.getFanstotal()));
					UserInfoView.this.followTV.setText(NumberUtil.formatLikeNum(memberBean.getFocustotal()));
					if(1==memberBean.getSex()){
						UserInfoView.this.genderIV.setImageResource(R.drawable.gender_boy_imv);
					}else if(2==memberBean.getSex()){
						UserInfoView.this.genderIV.setImageResource(R.drawable.gender_girl_imv);
					}else{
						UserInfoView.this.genderIV.setImageResource(0);
					}
					if(!TextUtils.isEmpty(memberBean.getDesc())){
						UserInfoView.this.signatureTV.setText(memberBean.getDesc());
					}
					// Only for another member's card: the server's isfocus replaces the bean's
					// value, so later follow clicks start from the server state.
					if(MemberBean.getInstance().getMemberid()!=bean.getMemberid()&&Config.showFollowButton){
						AnimUtil.hideView(UserInfoView.this.followBtn, false, 400);

						bean.setIsfocus(memberBean.getIsfocus());
						UserInfoView.this.setFollowButton(UserInfoView.this.followBtn, memberBean.getIsfocus());
					}
					// Pictures fill the three slots in order, and the footer becomes visible only
					// when there is at least one. For example, two pictures fill slots 1 and 2 and
					// leave slot 3 as it was.
					List<LiveBean> livebeans=memberBean.getPictures();
					if(livebeans!=null){
						if(livebeans.size()>0){
							findViewById(R.id.room_info_footer_layout).setVisibility(View.VISIBLE);
							photo1IV.setImageURI(Uri.parse(livebeans.get(0).getCovers().getM()));
						}
						if(livebeans.size()>1){
							photo2IV.setImageURI(Uri.parse(livebeans.get(1).getCovers().getM()));
						}
						if(livebeans.size()>2){
							photo3IV.setImageURI(Uri.parse(livebeans.get(2).getCovers().getM()));
						}
						setBlack(memberBean.getIsblack());
					}
				}
			}
		}.start(bean.getMemberid(), liveBean.getMemberid());
	}


	/**
	 * The button is re-enabled whatever the outcome. The counts are then fetched again, since
	 * following changes the member's fan total.
	 */
	private void toFollowed() {
		new ToFollowRequest() {
			@Override
			public void onFinish(boolean success, String msg, Map<Long, Integer> data) {
				followBtn.setClickable(true);
				getFansCount();
			}
		}.start(bean.getMemberid());
	}

	/**
	 * Works like toFollowed, but for the unfollow request.
	 */
	private void unFollowed() {
		new UnFollowRequest() {
			@Override
			public void onFinish(boolean success, String msg, Integer data) {
				followBtn.setClickable(true);
				getFansCount();
			}
		}.start(bean.getMemberid());
	}
	/**
	 * Only the fan and follow counts are refreshed. Without a liveBean, as in setUserBean, nothing
	 * is fetched.
	 */
	private void getFansCount(){
		if(liveBean == null) return;
		new GetRoomMemberRequest(){
			@Override
			public void onFinish(boolean success, String msg, RoomMemberBean memberBean) {
				if(success){
					UserInfoView.this.fansTv.setText(NumberUtil.formatLikeNum(memberBean.getFanstotal()));
					UserInfoView.this.followTV.setText(NumberUtil.formatLikeNum(memberBean.getFocustotal()));
				}
			}
		}.start(bean.getMemberid(), liveBean.getMemberid());
	}

	/**
	 * Calls the base onFinish first. On success the row is set to blocked; on failure it is reset
	 * to not blocked and the server message is shown as a toast.
	 */
	private void noSpeakRequest(){
		new NoSpeakRequest(){
			@Override
			public void onFinish(boolean success, String msg, Map<Long, Integer> data) {
				super.onFinish(success, msg, data);
				if(success){
					UserInfoView.this.setBlack(1);
				}else{
					UserInfoView.this.setBlack(0);
					Toast.makeText(UserInfoView.this.getContext(), msg, Toast.LENGTH_SHORT).show();
				}
			}
		}.start(bean.getMemberid());

	}

	/**
	 * The reverse of noSpeakRequest: success stores 0, while failure keeps 1 and shows the message
	 * through UIToast.
	 */
	private void cancelBlackRequest(){
		new CancleBlackRequest(){
			@Override
			public void onFinish(boolean success, String msg, Map<Long, Integer> data) {
				if(success){
					UserInfoView.this.setBlack(0);
				}else{
					UserInfoView.this.setBlack(1);
					UIToast.show(UserInfoView.this.getContext(), msg);
				}
			}
		}.start(bean.getMemberid());
	}
}
