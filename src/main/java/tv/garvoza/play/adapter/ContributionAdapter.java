/*
 * Shows a ranked list of contributors, one row per RecommendExpertBean taken from BaseAdapter's
 * items. The rank comes from the row position. The first three rows get medal images instead of a
 * number, 54dp avatars, 20dp badges and no splitter, while later rows show position + 1 with
 * smaller avatar and badge. Row clicks go to BaseAdapter's onItemClick. The context field is
 * filled when a holder is created, and binding then uses it for resources and dp conversion.
 */
package tv.garvoza.play.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.garvoza.base.recycler.BaseAdapter;
import tv.garvoza.base.util.FrescoUtil;
import tv.garvoza.base.util.UIUtils;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.RecommendExpertBean;
import tv.garvoza.play.util.CelebrityUtil;
import tv.garvoza.play.util.LivelUtil;

public class ContributionAdapter extends BaseAdapter<RecommendExpertBean, ContributionAdapter.FollowViewHolder> {
    /**
     * Set in FollowViewHolder's constructor rather than by the adapter, so it is only available
     * once a holder exists; RecyclerView creates holders before binding them.
     */
    private Context context;

    @Override
    public FollowViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View v = View.inflate(parent.getContext(), R.layout.item_contribution, null);
        return new FollowViewHolder(v);
    }

    class FollowViewHolder extends RecyclerView.ViewHolder {
        TextView serialNumberTV;
        SimpleDraweeView headerIV;
        TextView nameTV;
        TextView signatureTV;
        TextView levelTv;
        View spliteView;
        View itemLine;
        ImageView celebrity_vip;

        public FollowViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            serialNumberTV = itemView.findViewById(R.id.serial_number_tv);
            spliteView = itemView.findViewById(R.id.split_view);
            headerIV = itemView.findViewById(R.id.header_iv);
            nameTV = itemView.findViewById(R.id.name_tv);
            levelTv = itemView.findViewById(R.id.level_tv);
            signatureTV = itemView.findViewById(R.id.signature_tv);
            itemLine = itemView.findViewById(R.id.item_divider_line);
            celebrity_vip = itemView.findViewById(R.id.celebrity_vip);
            // The avatar hierarchy from FrescoUtil is set once per holder, not on each bind.
            headerIV.setHierarchy(new FrescoUtil().createHeaderBuilder(itemView.getResources()));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(FollowViewHolder.this, v);
                }
            });
        }
    }

    @Override
    public void onBindItemViewHolder(FollowViewHolder holder, int position) {
        RecommendExpertBean bean = getItem(position);
        // The number is one-based: position 4 shows "5".
        holder.serialNumberTV.setText(position + 1 + "");
        holder.serialNumberTV.setTextColor(context.getResources()
                .getColor(R.color.text_dark_gray));
        ViewGroup.LayoutParams para = holder.headerIV.getLayoutParams();
        ViewGroup.LayoutParams vipPara = holder.celebrity_vip.getLayoutParams();
        // 20dp is the badge size for the top three; the else branch shrinks it to 16dp.
        vipPara.height = UIUtils.dip2px(context,20);
        vipPara.width =  UIUtils.dip2px(context,20);
        // Every branch sets the background, avatar size and splitter visibility, so a recycled
        // holder never keeps a medal or size from its previous row.
        if (position == 0) {
            holder.serialNumberTV.setText("");
            holder.serialNumberTV.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.first_img));
            para.height = UIUtils.dip2px(context, 54);
            para.width = UIUtils.dip2px(context, 54);
            holder.spliteView.setVisibility(View.GONE);
            holder.headerIV.setLayoutParams(para);
        } else if (position == 1) {
            holder.serialNumberTV.setText("");
            holder.serialNumberTV.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.second_img));
            para.height = UIUtils.dip2px(context, 54);
            para.width = UIUtils.dip2px(context, 54);
            holder.spliteView.setVisibility(View.GONE);
            holder.headerIV.setLayoutParams(para);
        } else if (position == 2) {
            holder.serialNumberTV.setText("");
            holder.serialNumberTV.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.thid_img));
            para.height = UIUtils.dip2px(context, 54);
            para.width = UIUtils.dip2px(context, 54);
            holder.spliteView.setVisibility(View.GONE);
            holder.headerIV.setLayoutParams(para);
        } else {
            // Clears any medal background left from reuse; the number set above stays visible.
            holder.serialNumberTV.setBackgroundDrawable(null);
            para.height = UIUtils.dip2px(context, 36);
            para.width = UIUtils.dip2px(context, 36);
            holder.headerIV.setLayoutParams(para);
            holder.spliteView.setVisibility(View.VISIBLE);
            vipPara.height = UIUtils.dip2px(context,16);
            vipPara.width =  UIUtils.dip2px(context,16);
        }
        // Applied after the branches so that either the 20dp or the 16dp size takes effect.
        holder.celebrity_vip.setLayoutParams(vipPara);
        holder.nameTV.setText(bean.getNickname());
        LivelUtil.showLevel(bean.getLevel(), holder.levelTv, context);
        CelebrityUtil.setCelebrityHeadVipWhite(holder.celebrity_vip,bean.getYtypevt());
        // The gold coin value is formatted with %s after a fixed label, so it prints in its string
        // form whatever its type.
        holder.signatureTV.setText(String.format("贡献：%s", bean.getGoldcoin()));
        // The image request is skipped when the URL equals the view's tag. A null avatar clears
        // the previous image.
        if (bean.getAvatar() == null) {
            holder.headerIV.setImageURI((Uri) null);
        } else if (!bean.getAvatar().equals(holder.headerIV.getTag())) {
            holder.headerIV.setImageURI(Uri.parse(bean.getAvatar()));
        }
        // The last row's divider is made INVISIBLE, which keeps its space in the layout.
        if (position == size() - 1) {
            holder.itemLine.setVisibility(View.INVISIBLE);
        } else {
            holder.itemLine.setVisibility(View.VISIBLE);
        }
    }
}
