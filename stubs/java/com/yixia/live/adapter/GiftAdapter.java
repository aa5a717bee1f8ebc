/*
 * Stands in for the maker's gift grid adapter (com.yixia.live.adapter.GiftAdapter, a private
 * library): one page of SendGiftsView's gift grid. Page i shows gifts [i*8, i*8+8) of the list it
 * is given, draws the checked one from GiftBean.getIsChecked(), and reports a tap to the handler
 * as a Message with what = the gift's index in the whole list and obj = the gift.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.gift.dialog.SendGiftsView;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.GiftBean;

public class GiftAdapter extends BaseAdapter {
    private Context context;
    private int page;
    private Handler handler;
    private List<GiftBean> list = new ArrayList<>();

    public GiftAdapter(Context context, int page, Handler handler) {
        this.context = context;
        this.page = page;
        this.handler = handler;
    }

    public void setData(List<GiftBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        int start = page * SendGiftsView.GRIDVIEW_ITEM_COUNT;
        return Math.max(0, Math.min(SendGiftsView.GRIDVIEW_ITEM_COUNT, list.size() - start));
    }

    @Override
    public GiftBean getItem(int position) {
        return list.get(page * SendGiftsView.GRIDVIEW_ITEM_COUNT + position);
    }

    @Override
    public long getItemId(int position) {
        return page * SendGiftsView.GRIDVIEW_ITEM_COUNT + position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_gift, null);
        }
        final GiftBean bean = getItem(position);
        SimpleDraweeView coverIV = convertView.findViewById(R.id.cover_iv);
        if (!TextUtils.isEmpty(bean.getCover())) {
            coverIV.setImageURI(Uri.parse(bean.getCover()));
        }
        ((TextView) convertView.findViewById(R.id.name_tv)).setText(bean.getName());
        ((TextView) convertView.findViewById(R.id.price_tv)).setText(bean.getGoldcoin() + "金币");
        convertView.setBackgroundResource(bean.getIsChecked() == 1 ? R.drawable.shape_bg_gift_checked : 0);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendMessage(handler.obtainMessage((int) getItemId(position), bean));
            }
        });
        return convertView;
    }
}
