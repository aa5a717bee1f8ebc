package com.valvivio.custom.View.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvivio.custom.R;

/**
 * 绑定控件id,同时可以作为参数传递(点击事件中传递)，以及减少findViewById的次数
 */

public class MyRecyclerViewBeanHolder extends RecyclerView.ViewHolder {

    /**
     * Same object as itemView, kept as a public field.
     */
    public View rootView;
    public SimpleDraweeView iv_user_avatar;
    public TextView tv_user_name;
    public TextView tv_user_time;
    public TextView tv_living_people;
    public SimpleDraweeView iv_giforimage;
    public Button bt_living_item;

    /**
     * Each lookup runs once per holder rather than on every bind. The field types require these ids in
     * the inflated layout to have these view types, and a missing id leaves its field null.
     */
    public MyRecyclerViewBeanHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        iv_user_avatar = itemView.findViewById(R.id.iv_user_avatar);
        tv_user_name = itemView.findViewById(R.id.tv_user_name);
        tv_user_time = itemView.findViewById(R.id.tv_user_time);
        tv_living_people = itemView.findViewById(R.id.tv_living_people);
        iv_giforimage = itemView.findViewById(R.id.iv_giforimage);
        bt_living_item = itemView.findViewById(R.id.bt_living_item);
    }
}
