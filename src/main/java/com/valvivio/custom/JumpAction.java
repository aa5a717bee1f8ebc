/*
 * Implements the host's navigation and sharing hooks: it opens a contribution fragment over the
 * current activity, starts the pay screen, and broadcasts a live item's details for sharing. The
 * share broadcast takes both its action and its target package from a package name read from
 * shared preferences, so that name has to be saved beforehand. Several hooks have empty bodies and
 * do nothing.
 */
package com.valvivio.custom;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.valvivio.custom.Presenter.utils.LogUtil;
import com.valvivio.custom.Presenter.utils.SharePrefUtil;
import com.valvivio.custom.View.activity.PayActivity;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.fragment.ContributionFragment;

public class JumpAction implements tv.garvoza.base.protocol.JumpAction {
    @Override
    public void gotoPersonalInfoActivity(Context context, MemberBean memberBean) {

    }

    /**
     * The context must be a FragmentActivity or the cast throws ClassCastException; the fragment
     * is added over android.R.id.content and put on the back stack, so Back removes it.
     */
    @Override
    public void gotoContributionFragment(Context context, long memberid) {
        ContributionFragment fragment = new ContributionFragment();
        fragment.setMemberID(memberid);
        fragment.setCanJump(true);
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).addToBackStack(null).commit();
    }

    public void gotoPayActivity(Context context) {
        Intent intent = new Intent(context, PayActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void share(Context context, LiveBean mBean) {
        // The stored package name prefixes the action string, and when it is present it also
        // limits delivery to that package.
        String packageName = SharePrefUtil.getString(context, "action_zb_my_app_package_name", "");
        String filter = packageName + "ACTION_START_SHARE_ACTIVITY";
        Intent intent = new Intent(filter);
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        try {
            // A null bean returns before sendBroadcast, so nothing is sent at all.
            if (mBean == null) {
                LogUtil.getInstance().i("YZB share content is null");
                return;
            }
            intent.putExtra("title",
                    mBean.getTitle());
            intent.putExtra("memberid",
                    mBean.getMemberid());
            intent.putExtra("videoid",
                    mBean.getScid());
            intent.putExtra("nickname",
                    mBean.getNickname());
            intent.putExtra("avatar",
                    mBean.getAvatar());
            intent.putExtra("isfocus",
                    mBean.getIsfocus());
            // The covers have their own try, so a failure reading them, such as a null
            // getCovers(), skips only the three cover extras and the later extras are still added.
            try {
                intent.putExtra("covers_s",
                        mBean.getCovers().getS());
                intent.putExtra("covers_m",
                        mBean.getCovers().getM());
                intent.putExtra("covers_b",
                        mBean.getCovers().getB());
            } catch (Exception e) {
            }
            intent.putExtra("m3u8url",
                    mBean.getM3u8url());
            intent.putExtra("playurl",
                    mBean.getPlayurl());
            intent.putExtra("updatetime",
                    mBean.getUpdatetime());
            intent.putExtra("createtime",
                    mBean.getCreatetime());
            intent.putExtra("lon", mBean.getLon());
            intent.putExtra("lat", mBean.getLat());
            intent.putExtra("createip",
                    mBean.getCreateip());
            intent.putExtra("desc",
                    mBean.getDesc());
            intent.putExtra("flvurl",
                    mBean.getFlvurl());

        } catch (Exception e) {
        }
        // Also reached when a getter threw inside the outer try; the broadcast then carries only
        // the extras set before the exception.
        context.sendBroadcast(intent);
    }

    @Override
    public void gotoRecharge() {

    }

    public void listener(Object content) {

    }
}
