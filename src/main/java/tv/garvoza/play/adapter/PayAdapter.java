/*
 * Lists ProductBean items, each showing a coin amount, a yuan price and an optional sale note,
 * with an optional extra row at the end. When the adapter is built with an infoView, the count
 * grows by one and the position equal to items.size() uses ITEM_TYPE_MORE. For that type,
 * onCreateViewHolder wraps the same view in a FooterViewHolder, and onBindViewHolder binds only
 * product rows. Clicks on product rows go to BaseAdapter's onItemClick.
 */
package tv.garvoza.play.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import tv.garvoza.base.recycler.BaseAdapter;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.ProductBean;

public class PayAdapter extends BaseAdapter<ProductBean, PayAdapter.PayListViewHolder> {
    /**
     * Stays null with the no-argument constructor, which gives no extra row.
     */
    private View infoView;

    public PayAdapter() {
    }

    public PayAdapter(View infoView) {
        this.infoView = infoView;
    }

    @Override
    public ProductBean getItem(int i) {
        return items.get(i);
    }


    @Override
    public int getItemCount() {
        // Example: three products and an infoView give 4 rows, with position 3 being the extra
        // one.
        return infoView != null ? size() + 1 : size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type values are enum ordinals: ITEM_TYPE_MORE is 0 and ITEM_TYPE_ITEM is 1.
        return infoView != null && position == items.size()
                ? ITEM_TYPE.ITEM_TYPE_MORE.ordinal()
                : ITEM_TYPE.ITEM_TYPE_ITEM.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The single infoView instance becomes the extra row's view.
        return viewType == ITEM_TYPE.ITEM_TYPE_MORE.ordinal()
                ? new FooterViewHolder(infoView)
                : onCreateItemViewHolder(parent);
    }


    public class HeadViewHolder extends RecyclerView.ViewHolder {
        public HeadViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class PayListViewHolder extends RecyclerView.ViewHolder {
        TextView mRMB;
        TextView mXKB;
        TextView mXKBTips;
        RelativeLayout pay_lay;

        public PayListViewHolder(View itemView) {
            super(itemView);
            pay_lay =itemView.findViewById(R.id.pay_lay);
            mRMB = itemView.findViewById(R.id.rmb_txt);
            mXKB = itemView.findViewById(R.id.xkb_txt);
            mXKBTips = itemView.findViewById(R.id.xkb_txt_tips);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(PayListViewHolder.this, v);

                }
            });
        }
    }

    @Override
    public PayListViewHolder onCreateItemViewHolder(ViewGroup viewGroup) {
        View view = View.inflate(viewGroup.getContext(), R.layout.item_pay_list, null);
        return new PayListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The extra row is skipped here and shows infoView as it is.
        if (getItemViewType(position) == ITEM_TYPE.ITEM_TYPE_ITEM.ordinal()) {
            onBindItemViewHolder((PayListViewHolder) holder, position);
        }
    }

    @Override
    public void onBindItemViewHolder(PayListViewHolder holder, int position) {
        ProductBean bean = getItem(position);
        // Locale.CHINA fixes the number formatting for both amounts.
        holder.mXKB.setText(String.format(Locale.CHINA, "%d 金币", bean.getGoldcoin()));
        holder.mRMB.setText(String.format(Locale.CHINA, "￥%d 元", bean.getPrice()));
        // A positive subsidy shows the sale info and moves the coin text to the bottom; otherwise
        // the tip is hidden and the coin text is centred. Both branches set both views, so
        // recycled rows reset.
        if(bean.getSubsidygoldcoin() > 0L){
            holder.mXKBTips.setText(bean.getSaleinfo());
            holder.mXKB.setGravity(Gravity.BOTTOM);
            holder.mXKBTips.setVisibility(View.VISIBLE);
        }else{
            holder.mXKBTips.setVisibility(View.GONE);
            holder.mXKB.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Only the ordinals of these constants are used, as view type values.
     */
    private enum ITEM_TYPE {
        ITEM_TYPE_MORE, ITEM_TYPE_ITEM
    }
}
