/*
 * Keeps one loading dialog for the whole app through a lazily created singleton. showDialog builds
 * and shows a non-cancellable dialog with a spinning image and a message only when none is held.
 * Later calls while one is open do nothing and keep the first message. CloseDialog dismisses the
 * dialog and clears the reference, so the next showDialog builds a fresh one.
 */
package com.valvivio.custom.View.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvivio.custom.R;

public class LoadingDialog {
    public static LoadingDialog mLoadingDialog = null;
    private Dialog mDialog;
    private Context mContext;

    private LoadingDialog() {
    }

    public static LoadingDialog getInstance() {
        if (mLoadingDialog == null)
            mLoadingDialog = new LoadingDialog();
        return mLoadingDialog;
    }

    public void showDialog(final Context context, String text) {
        try {
            // The held dialog also serves as the shown flag that hasShow reads.
            if (mDialog == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                final View v = inflater.inflate(R.layout.layout_loading_dialog, null);
                final ImageView spaceshipImage = v.findViewById(R.id.img);
                TextView tipTextView = v.findViewById(R.id.tipTextView);
                Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                        context, R.anim.loading_animation);// 加载动画
                spaceshipImage.startAnimation(hyperspaceJumpAnimation);// 开始动画
                tipTextView.setText(text);
                mDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
                mDialog.setCancelable(false);// 不可以用"返回键"取消
                mDialog.setContentView(v, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
                try {
                    mDialog.show();
                } catch (Exception e) {
                    hyperspaceJumpAnimation.cancel();
                    spaceshipImage.clearAnimation();
                    v.clearAnimation();

                    mDialog.cancel();
                    mDialog = null;

                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasShow() {
        return mDialog != null;
    }

    public void CloseDialog() {
        // With no dialog open, this only clears the reference.
        if (mDialog != null)
            mDialog.dismiss();
        mDialog = null;
    }


}
