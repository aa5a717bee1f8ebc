/*
 * Base for popup views placed in the room. Subclasses build their content in initView and supply
 * enter and exit Animators, each with the object it animates. show and dismiss set those targets
 * and start the animators, and only the exit path reports back.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 直播间内的弹窗View，由DialogContainerLayout承载。构造时调用initView，show/dismiss播放进出动画，
 * 退出动画结束后通知DialogListener。
 */
public abstract class BaseDialogView extends RelativeLayout {

    private DialogListener dialogListener;

    public BaseDialogView(Context context) {
        super(context);
        // initView runs inside the superclass constructor, before the subclass's field
        // initializers. Fields it reads still hold defaults, and values it assigns to initialized
        // fields are overwritten afterwards.
        initView(context);
    }

    public BaseDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected abstract void initView(Context context);

    protected abstract Animator getEnterAnim();

    protected abstract Object getEnterAnimView();

    protected abstract Animator getExitAnim();

    protected abstract Object getExitAnimView();

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    /**
     * Nothing is told when the enter animation finishes.
     */
    public void show() {
        Animator anim = getEnterAnim();
        // setTarget replaces any target the animator already had, so the getter decides what
        // moves.
        anim.setTarget(getEnterAnimView());
        anim.start();
    }

    public void dismiss() {
        Animator anim = getExitAnim();
        anim.setTarget(getExitAnimView());
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (dialogListener != null) {
                    dialogListener.onClose();
                }
            }
        });
        anim.start();
    }

    public interface DialogListener {
        void onClose();
    }
}
