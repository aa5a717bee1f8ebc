/*
 * Binds a list of LiveBean rooms to item_news_bean rows. Each row shows the host avatar, nickname,
 * online count, cover image and start time as HH:mm. The button, cover and avatar all call jump
 * with the row's position. jump sends users without a uid to the login screen. Otherwise it opens
 * VideoPlayActivity with the room attached and records a play count and a go_living_room event.
 */
package com.valvivio.custom.View.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvivio.custom.Presenter.utils.LogUtil;
import com.valvivio.custom.Presenter.utils.MobclickAgent;
import com.valvivio.custom.Presenter.utils.RecordUtil;
import com.valvivio.custom.R;
import com.valvivio.custom.View.ZBMyApplication;
import com.valvivio.custom.View.activity.LoginActvity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.activity.VideoPlayActivity;

/**
 * 直播页面的适配器
 */

public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewBeanHolder> {


    /**
     * Held by reference, so the caller's list is the adapter's data. It must not be null, because
     * getItemCount reads its size directly.
     */
    public List<LiveBean> mDatas;
    //数据源
    public LayoutInflater mLayoutInflater;
    //布局管理,加载布局
    public Context mContext;
    //上下文

    public MyRecyclerViewAdapter(Context context, List<LiveBean> mDatas) {
        this.mContext = context;
        this.mDatas = mDatas;
        mLayoutInflater = LayoutInflater.from(context);

    }

    @Override
    public MyRecyclerViewBeanHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建View,获得ViewHolder
        View mView = mLayoutInflater.inflate(R.layout.item_news_bean, parent, false);
        // inflate uses attachToRoot false so the RecyclerView adds the row itself.
        return new MyRecyclerViewBeanHolder(mView);
    }

    @Override
    public void onBindViewHolder(MyRecyclerViewBeanHolder holder, final int position) {
        //绑定数据
        //将位置和ViewHolder传递进来
        try {
            LogUtil.getInstance().i("  看下是什么问题1：" + mDatas);
            LogUtil.getInstance().i("  看下是什么问题2：" + String.valueOf(mDatas.get(position)));
            LogUtil.getInstance().i("  看下是什么问题3：" + mDatas.get(position).getAvatar());
            final LiveBean liveBean = mDatas.get(position);
            holder.iv_user_avatar.setImageURI(Uri.parse(liveBean.getAvatar()));
            holder.tv_user_name.setText(liveBean.getNickname());
            holder.tv_living_people.setText(String.valueOf(liveBean.getOnline()));
            holder.iv_giforimage.setImageURI(Uri.parse(liveBean.getCovers().getB()));
            // createtime is in seconds and Date needs milliseconds. Multiplying by 1000L makes the
            // product a long, so 3600 becomes 3,600,000 ms.
            Date d = new Date(liveBean.getCreatetime() * 1000L);
            //转Date类型
            SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
            // SimpleDateFormat here uses the device's default time zone and locale. With
            // createtime 3600 and a UTC zone, the row shows 01:00.
            holder.tv_user_time.setText(sf.format(d));
            //点击直接跳转页面

            holder.bt_living_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All three click targets open the same room. position is the value captured
                    // when the row was bound, and jump indexes mDatas with it at click time.
                    jump(position);
                }
            });
            holder.iv_giforimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jump(position);
                }
            });
            holder.iv_user_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jump(position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        //布局条数，也就是直播间条数
        return mDatas.size();
    }


    //点击跳转链接
    public void jump(final int position) {
        try {
            LogUtil.getInstance().i("  已经运行到点击直播条目这里了~~");
            // A null user or an empty uid counts as logged out here.
            if (ZBMyApplication.userBean == null || TextUtils.isEmpty(ZBMyApplication.userBean.getUid())) {
                // Not logged in: only the login screen opens, and no play count or analytics event
                // is recorded.
                mContext.startActivity(new Intent(mContext, LoginActvity.class));
            } else {
                LogUtil.getInstance().i("  已经运行到点击直播条目这里了~~ 这里是已经登录的地方：" + ZBMyApplication.userBean);
                Intent intent = new Intent(mContext, VideoPlayActivity.class);
                // The LiveBean goes as the bean extra, which compiles only if LiveBean is
                // Serializable or Parcelable.
                intent.putExtra("bean", mDatas.get(position));
                mContext.startActivity(intent);
                LogUtil.getInstance().i("  已经运行到点击直播条目这里了~~ 这里是已经登录的地方 运行完毕启动VideoPlayActivity的命令了");
                // The play count and go_living_room event are recorded right after the start
                // request, and only for logged-in users.
                RecordUtil.recordPlayCount();
                MobclickAgent.onEvent(mContext, "go_living_room");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
