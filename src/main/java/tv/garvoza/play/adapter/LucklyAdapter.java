/*
 * Lists LucklyBean entries, showing each one's coin amount plus the nickname and avatar from its
 * nested info. The best badge and label are shown only on the first row. The list is stored as
 * passed, so changes the caller makes appear once the adapter is notified.
 */
package tv.garvoza.play.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import tv.garvoza.play.R;
import tv.garvoza.play.bean.LucklyBean;

public class LucklyAdapter extends RecyclerView.Adapter<LucklyAdapter.LucklyViewHolder> {
    private Context context;
    private List<LucklyBean> list;

    public LucklyAdapter(Context context, List<LucklyBean> list) {
        this.context = context;
        this.list=list;
    }

    @Override
    public LucklyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the item root's layout attributes are not turned into
        // layout params from a parent.
        return new LucklyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_luckly, null));
    }

    @Override
    public void onBindViewHolder(LucklyViewHolder holder, int position) {
        holder.tv_cion.setText(list.get(position).getMoney()+" 金币");
        // String concatenation turns a null nickname into the text "null" instead of throwing.
        holder.tv_nick.setText(""+list.get(position).getInfo().getNickname());
        holder.iv_head.setImageURI(Uri.parse(""+list.get(position).getInfo().getAvatar()));
        // Both branches set visibility, so a recycled row never keeps the badge from position 0.
        if (position==0){
            holder.iv_best.setVisibility(View.VISIBLE);
            holder.tv_best.setVisibility(View.VISIBLE);
        }else {
            holder.iv_best.setVisibility(View.GONE);
            holder.tv_best.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class LucklyViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView iv_head;
        private ImageView iv_best;
        private TextView tv_best;
        private TextView tv_nick;
        private TextView tv_cion;
        public LucklyViewHolder(View itemView) {
            super(itemView);
            tv_nick = itemView.findViewById(R.id.tv_nick);
            tv_best = itemView.findViewById(R.id.tv_best);
            tv_cion = itemView.findViewById(R.id.tv_cion);
            iv_best = itemView.findViewById(R.id.iv_best);
            iv_head=itemView.findViewById(R.id.iv_head);
        }
    }


}
