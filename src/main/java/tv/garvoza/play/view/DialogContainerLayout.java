/*
 * Stacks dialog views over the content and switches its own background with them. Adding any child
 * other than a SendGiftsView sets the dialog background drawable, and every removal path resets
 * the background to none. The two show methods each build a dialog, wire its close callback to
 * remove it from this layout, add it, and call show. Back handling always works on the last child,
 * which is the one drawn on top.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.util.AnimUtil;
import tv.garvoza.gift.dialog.SendGiftsView;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.view.media.MessageDialog;

public class DialogContainerLayout extends FrameLayout{

    public DialogContainerLayout(Context context) {
        super(context);
    }

    public DialogContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 展示加强关注弹窗。
     */
    public void showStrengthenFollowDialog(LiveBean bean){
        // Returns without showing when there is no bean, or when its focus value is 1 or 2; any
        // other value shows the dialog.
        if(bean == null || bean.getIsfocus() ==1 || bean.getIsfocus()==2){
            return;
        }
        final StrengthenFollowDialog dialog = new StrengthenFollowDialog(getContext());
        dialog.setInfo(bean.getAvatar(), bean.getYtypevt(), bean.getMemberid());
        dialog.setDialogListener(new BaseDialogView.DialogListener() {
            @Override
            public void onClose() {
                removeView(dialog);
            }
        });
        // Inserted at index 0, beneath any dialogs already present, so back() reaches this one
        // only after every child above it is gone.
        addView(dialog,0);
        dialog.show();
    }

    public void showMessageDialog(MsgBean bean){
        final MessageDialog dialog = new MessageDialog(getContext());
        dialog.setMsg(bean);
        dialog.setDialogListener(new BaseDialogView.DialogListener() {
            @Override
            public void onClose() {
                removeView(dialog);
            }
        });
        addView(dialog);
        dialog.show();
    }

    public boolean canBack(){
        return getChildCount() > 0;
    }

    /**
     * Returns true only when the top child is a BaseDialogView, which is dismissed, or an
     * AnchorOnLiveDialog, whose removal is handed to AnimUtil. Any other top child, such as a gift
     * view, is left in place and the method returns false, even though canBack() is true.
     */
    public boolean back(){
        boolean ret = false;
        if(canBack()){
            View v = getChildAt(getChildCount() - 1);
            if(v instanceof BaseDialogView){
                ((BaseDialogView) v).dismiss();
                ret = true;
            }else if(v instanceof AnchorOnLiveDialog) {
                AnimUtil.removeView(this, v, 400);
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        // A SendGiftsView keeps whatever background is already set.
        if(!(child instanceof SendGiftsView)) {
            setBackgroundResource(R.drawable.shape_bg_dialog);
        }
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        if(!(child instanceof SendGiftsView)) {
            setBackgroundResource(R.drawable.shape_bg_dialog);
        }
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
        setBackgroundResource(0);
    }

    @Override
    public void removeViewAt(int index) {
        super.removeViewAt(index);
        setBackgroundResource(0);
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        setBackgroundResource(0);
    }
}
