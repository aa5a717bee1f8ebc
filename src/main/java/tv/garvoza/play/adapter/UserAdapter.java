/*
 * Shows a list of users as avatar rows in a RecyclerView, each with a crown image chosen from the
 * user's level. Rows are inflated from item_user and bound by position through getUserAt. A tap on
 * an avatar reports the row's current adapter position to the listener. setOnItemClickListener
 * must supply that listener, together with the RecyclerView, before any tap. changeUserBean and
 * getUserAt both lock on the adapter while they touch the shared list. An update removes a user by
 * memberid and, for type 1, adds the user back and re-sorts by score and then level, highest
 * first.
 */
package tv.garvoza.play.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.util.CelebrityUtil;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserViewHolder> {
    /**
     * Backing data for every row. getList hands out this same instance rather than a copy, so
     * edits made through it change what the adapter reports.
     */
    private List<UserBean> list = new ArrayList<>();
    protected RecyclerView recyclerView;
    protected OnItemClickListener onItemClickListener;

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = View.inflate(parent.getContext(), R.layout.item_user, null);
        return new UserViewHolder(v);
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        // getUserAt gives null for a position past the end, and then binding leaves the row's
        // views untouched.
        UserBean bean = getUserAt(position);
        if (bean != null){
            String url = bean.getAvatar();
            // An empty avatar URL clears the image the recycled view shows.
            holder.headerIV.setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
            //头像上方的皇冠
            CelebrityUtil.setCelebrityHeadlevel(holder.celebrity_vip,bean.getLevel());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * 返回列表
     */
    public List<UserBean> getList(){
        return list;
    }

    class UserViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView headerIV;
        ImageView celebrity_vip;

        public UserViewHolder(final View itemView) {
            super(itemView);
            headerIV = itemView.findViewById(R.id.header_iv);
            celebrity_vip = itemView.findViewById(R.id.celebrity_vip);
            headerIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position from the row view at click time, so it stays right after
                    // rows shift. Both recyclerView and onItemClickListener must already be set by
                    // setOnItemClickListener.
                    onItemClickListener.onItemClick(v, recyclerView.getChildAdapterPosition(itemView));
                }
            });
        }

    }

    /**
     * A null bean does nothing. Only the first entry whose memberid equals the bean's is removed.
     * With type 1 the bean is then appended and the whole list re-sorted, so an existing user is
     * replaced at its new ranked place. Any other type only drops the user.
     */
    public void changeUserBean(UserBean bean,long memberID,int type){
        synchronized (this){
            if(bean != null){
                for(int i=0;i<list.size();i++){
                    if(bean.getMemberid() == list.get(i).getMemberid()){
                        list.remove(i);
                        break;
                    }
                }
                if (type == 1){
                    list.add(bean);
                    Collections.sort(list, new ComparatorUser());
                }
            }
        }
    }

    public UserBean getUserAt(int index){
        synchronized (this){
            // Returns null once index reaches the size, e.g. index 3 on a list of 3 users.
            return getList().size() > index ? getList().get(index) : null;
        }
    }

    public void setOnItemClickListener(RecyclerView recyclerView,OnItemClickListener onItemClickListener) {
        this.recyclerView = recyclerView;
        this.onItemClickListener = onItemClickListener;
    }

    public class ComparatorUser implements Comparator<UserBean> {
        @Override
        public int compare(UserBean lhs, UserBean rhs) {
            // Example: lhs score 3 and rhs score 5 give scoreDiff 2, so 1 is returned and lhs
            // sorts after rhs. Equal scores fall back to level in the same way, so higher values
            // come first.
            double scoreDiff = rhs.getScore() - lhs.getScore();
            int levelDiff = 0;
            if(scoreDiff==0){
                levelDiff = rhs.getLevel() - lhs.getLevel();
                if(levelDiff == 0){
                    return 0;
                }else if(levelDiff >0 ){
                    return 1;
                }
                return  -1;
            }else if(scoreDiff >0){
                return 1;
            }else{
                return -1;
            }
        }
    }
}
