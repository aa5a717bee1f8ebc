/*
 * Feeds a RecyclerView with chat messages of three kinds: text, system and gift. The messages are
 * kept in a linked list inside the adapter. getItemViewType reads each MsgBean's type, and a null
 * bean counts as a system message. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder hands the row to one bind method per kind. System messages are built by
 * getSpannableMessage into a bold string coloured part by part, and an image URL suffix is shown
 * in a separate image view instead. Text and gift rows read both fields set by
 * setOnItemClickListener when tapped, so it has to be called before any row is clicked.
 */
package tv.garvoza.play.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.util.CelebrityUtil;
import tv.garvoza.play.util.LivelUtil;

public class ChatMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<MsgBean> list;
    /**
     * Four background shapes; getColorBackground picks from this array.
     */
    private int[] drawables;
    private Random random = new Random();
    /**
     * Colour given to the name part in getTextMsg.
     */
    private int nickColor;

    public ChatMsgAdapter(Context context) {
        this.context = context;
        list = new LinkedList<>();
        drawables = new int[4];
        drawables[0] = R.drawable.shape_bg_msg_green;
        drawables[1] = R.drawable.shape_bg_msg_light_pink;
        drawables[2] = R.drawable.shape_bg_msg_light_purple;
        drawables[3] = R.drawable.shape_bg_msg_purple;
    }

    /**
     * Trims before inserting: when more than 100 messages are held, the one at index 100 is
     * dropped first. Example: with 101 messages, add(0, m) removes index 100, leaving 100, then
     * inserts m, giving 101 again. No add method notifies the RecyclerView, so callers must do it.
     */
    public void add(int location, MsgBean object) {
        if (list.size() > 100) {
            list.remove(100);
        }
        list.add(location, object);
    }

    /**
     * Appends with no trimming, unlike add(int, MsgBean).
     */
    public boolean add(MsgBean object) {
        return list.add(object);
    }

    /**
     * Returns null instead of throwing for an index at or past the end.
     */
    public MsgBean get(int location) {
        return location < list.size() ? list.get(location) : null;
    }

    /**
     * Reports at most 99 even when 100 or more are held, while getItemCount returns the full list
     * size. Example: 101 messages give size() 99 and getItemCount() 101.
     */
    public int size() {
        return list.size() < 100 ? list.size() : 99;
    }

    /**
     * Both are set only by setOnItemClickListener; recyclerView turns a clicked row view back into
     * an adapter position.
     */
    protected RecyclerView recyclerView;
    protected OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(RecyclerView recyclerView, OnItemClickListener onItemClickListener) {
        this.recyclerView = recyclerView;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        MsgBean bean = list.get(position);
        // A null entry maps to SYSTEM, so it gets a system holder, which onBindSystemHolder leaves
        // unbound.
        return bean == null ? MsgBean.MsgType.SYSTEM : bean.getMsgType();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps type to layout: TEXT uses item_msg_text, SYSTEM uses item_msg_system and GIFT uses
        // view_msg_red.
        return viewType == MsgBean.MsgType.TEXT ? new ChatMsgTextHolder(View.inflate(parent.getContext(),
                R.layout.item_msg_text, null))
                : viewType == MsgBean.MsgType.SYSTEM ?
                new ChatMsgSystemHolder(View.inflate(parent.getContext(),
                        R.layout.item_msg_system, null)) :
                viewType == MsgBean.MsgType.GIFT ?
                        new ChatMsgRedHolder(View.inflate(parent.getContext(),
                                R.layout.view_msg_red, null)) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both the view type and the holder's class are checked, so a holder is only cast to the
        // class its bind method expects.
        if (getItemViewType(position) == MsgBean.MsgType.TEXT && holder instanceof ChatMsgTextHolder) {
            onBindTextHolder((ChatMsgTextHolder) holder, position);
        } else if (getItemViewType(position) == MsgBean.MsgType.SYSTEM && holder instanceof ChatMsgSystemHolder) {
            onBindSystemHolder((ChatMsgSystemHolder) holder, position);
        } else if (getItemViewType(position) == MsgBean.MsgType.GIFT && holder instanceof ChatMsgRedHolder) {
            onBindRedHolder((ChatMsgRedHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holder for user text messages: avatar, name, level, content and a celebrity badge.
     */
    class ChatMsgTextHolder extends RecyclerView.ViewHolder {
        private TextView msgTV;
        private TextView nameTV;
        private TextView levelTv;
        private SimpleDraweeView imageView;
        private
        ImageView celebrity_vip;

        public ChatMsgTextHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.header_iv);
            nameTV = itemView.findViewById(R.id.name_tv);
            levelTv = itemView.findViewById(R.id.level_tv);
            msgTV = itemView.findViewById(R.id.msg_tv);
            celebrity_vip = itemView.findViewById(R.id.celebrity_vip);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getChildAdapterPosition gives the row's current position in the list at
                    // click time.
                    onItemClickListener.onItemClick(v, recyclerView
                            .getChildAdapterPosition(itemView));
                }
            });
        }
    }

    class ChatMsgRedHolder extends RecyclerView.ViewHolder {
        private TextView nick;

        public ChatMsgRedHolder(View itemView) {
            super(itemView);
            nick = itemView.findViewById(R.id.tv_nick);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, recyclerView
                            .getChildAdapterPosition(itemView));
                }
            });
        }
    }

    /**
     * System rows get no click listener.
     */
    class ChatMsgSystemHolder extends RecyclerView.ViewHolder {
        private TextView msgTV;
        private View backgroundView;
        private SimpleDraweeView draweeView;
        private TextView user_level;

        public ChatMsgSystemHolder(View itemView) {
            super(itemView);
            msgTV = itemView.findViewById(R.id.content_tv);
            user_level = itemView.findViewById(R.id.user_level);
            draweeView = itemView.findViewById(R.id.cover_iv);
            backgroundView = itemView.findViewById(R.id.content_layout);
        }
    }

    private void onBindTextHolder(ChatMsgTextHolder holder, int position) {
        MsgBean bean = list.get(position);
        if(bean != null){
            holder.msgTV.setText(bean.getContent());
            holder.nameTV.setText(bean.getNickname());
            LivelUtil.showLevel(bean.getLevel(), holder.levelTv, context);
            // An empty avatar leaves the image view as it was.
            if(!TextUtils.isEmpty(bean.getAvatar())) {
                holder.imageView.setImageURI(Uri.parse(bean.getAvatar()));
            }
            CelebrityUtil.setCelebrityHeadVipWhite(holder.celebrity_vip,bean.getYtypevt());
        }
    }


    /**
     * An image-URL suffix appears in draweeView instead of as text. When the content starts with the
     * nickname, the nickname is cut and becomes the prefix. For example, "Bob joined" with nickname
     * "Bob" gives prefix "Bob" and content " joined".
     */
    private void onBindSystemHolder(ChatMsgSystemHolder holder, int position) {
        MsgBean bean = list.get(position);
        boolean isNetPicture = false;
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.getSuffix()) && isNetPicture(bean.getSuffix())) {
                isNetPicture = true;
            }
            String content = bean.getContent();
            // Only the local copy of content is cut, but the prefix is written back into the
            // stored bean. When content does not start with the nickname, whatever prefix the bean
            // already carried is used.
            if (!TextUtils.isEmpty(bean.getNickname()) && content.startsWith(bean.getNickname())) {
                content = content.substring(bean.getNickname().length());
                bean.setPreffix(bean.getNickname());
            }
            SpannableString msg = getSpannableMessage(isNetPicture, bean.getPreffix(), content, bean.getSuffix(),
                    bean.getPreffix_color(), bean.getMessage_color(), bean.getSuffix_color());
            // getSpannableMessage returns null on failure, and then the text view is not updated.
            if (msg != null) {
                holder.msgTV.setText(msg);
            }
            if (isNetPicture) {
                holder.draweeView.setVisibility(View.VISIBLE);
                holder.draweeView.setImageURI(Uri.parse(bean.getSuffix()));
            } else {
                holder.draweeView.setVisibility(View.GONE);
            }

            // A level of 0 or below hides the badge, although showLevel is still called.
            holder.user_level.setVisibility(bean.getLevel() <= 0? View.GONE:View.VISIBLE);
            LivelUtil.showLevel(bean.getLevel(), holder.user_level, context);
        }
    }

    private void onBindRedHolder(ChatMsgRedHolder holder, int position) {
        MsgBean bean = list.get(position);
        if (bean != null) {
            // Gift rows show only the nickname of the nested bean returned by getBean().
            holder.nick.setText(bean.getBean().getNickname());
        }
    }

    /**
     * Puts the name on the first line and the content on the second, colouring only the name.
     * Example: "Ann" and "hi" give "Ann\nhi" with the colour over [0,3).
     */
    private SpannableString getTextMsg(String name, String content) {
        SpannableString msp = new SpannableString(name + "\n" + content);
        msp.setSpan(new ForegroundColorSpan(nickColor), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    private int getColorBackground() {
        // nextInt(3) yields 0, 1 or 2, so the choice is among the first three entries.
        return drawables[random.nextInt(3)];
    }


    /**
     * Joins prefix, message and suffix, leaving the suffix out when it is a picture. It then
     * colours each part with its own Color.parseColor string and bolds the whole. Offsets come
     * from the part lengths: prefix "Bob", message " joined" and suffix "!" give spans [0,3),
     * [3,10) and [10,11), with bold over [0,11). Any exception, such as an unparseable colour,
     * makes it return null.
     */
    private SpannableString getSpannableMessage(boolean isNetPicture, String preffix, String msg, String suffix,
                                                String preColor, String msgColor, String sufColor) {
        SpannableString string = null;
        try {
            // Lengths stay 0 for empty parts, so later span offsets step over them.
            int preLen = 0, msgLen = 0, sufLen = 0;
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(preffix)) {
                sb.append(preffix);
                preLen = preffix.length();
            }
            if (!TextUtils.isEmpty(msg)) {
                sb.append(msg);
                msgLen = msg.length();
            }
            // a picture URL suffix is shown as an image instead of text
            if (!TextUtils.isEmpty(suffix) && !isNetPicture) {
                sb.append(suffix);
                sufLen = suffix.length();
            }
            string = new SpannableString(sb.toString());
            if (!TextUtils.isEmpty(preColor)) {
                string.setSpan(new ForegroundColorSpan(Color.parseColor(preColor)), 0, preLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!TextUtils.isEmpty(msgColor)) {
                string.setSpan(new ForegroundColorSpan(Color.parseColor(msgColor)), preLen, preLen + msgLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!TextUtils.isEmpty(sufColor)) {
                string.setSpan(new ForegroundColorSpan(Color.parseColor(sufColor)), preLen + msgLen, preLen + msgLen + sufLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Bold covers the whole joined text, whatever colours were applied.
            string.setSpan(new StyleSpan(Typeface.BOLD), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            string = null;
        }
        return string;
    }

    private boolean isNetPicture(String content) {
        String regex = "^(http|https|ftp)://\\S+\\.(gif|jpg|jpeg|png)$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(content);
        return matcher.matches();
    }

}
