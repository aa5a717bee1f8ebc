/*
 * Shows a row of equal-width payment-method buttons with a thin underline cursor that marks the
 * chosen one. setMethodBeans builds the row: one button per bean, then a cursor whose width is the
 * screen width divided by the method count. A click goes through setCursorPosition, which reports
 * the index to the listener and slides the cursor under that button.
 */
package tv.garvoza.play.view.pay;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.garvoza.base.util.DeviceUtil;
import tv.garvoza.base.util.UIUtils;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.PayMethodBean;
import tv.garvoza.play.view.CenterDrawableButton;

/**
 * 支付方式项的view
 */
public class PayMethodView extends RelativeLayout{

    private OnItemClickListener itemClickListener;
    private LinearLayout contentLayout;
    /**
     * Null until setMethodBeans receives at least two methods; added directly to this
     * RelativeLayout, not to the content row.
     */
    private View cursorView;

    public PayMethodView(Context context) {
        super(context);
        init(context);
    }

    public PayMethodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PayMethodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_pay_method, this);
        contentLayout= findViewById(R.id.content_layout);
    }

    public void setMethodBeans(PayMethodBean[] methodBeans){
        // Null or a single method hides the whole view, since there is nothing to choose between;
        // no buttons or cursor are created.
        if(null==methodBeans||methodBeans.length<=1){
            setVisibility(GONE);
        }else{
            for(int i=0;i<methodBeans.length;i++){
                addChild(methodBeans[i],i);
            }
            cursorView=addCursor(methodBeans.length);
            addView(cursorView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void addChild(PayMethodBean bean,int index){
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        // Every button gets the same weight, so n buttons split the row evenly, matching the
        // cursor width.
        params.weight=100f;
        TextView button=new CenterDrawableButton(getContext());
        button.setText(bean.getName());
        button.setTextColor(Color.BLACK);
        button.setGravity(Gravity.CENTER_VERTICAL);
        button.setTag(index);
        try {
            Drawable icon;
            // From Lollipop on, the bean's own icon is loaded with the theme; older versions show
            // a fixed arrow drawable instead.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                icon=getResources().getDrawable(bean.getIcon(),getContext().getTheme());
            }else{
                icon=getResources().getDrawable(R.drawable.icon_arrow_right);
            }
            if(null!=icon){
                // setCompoundDrawables draws with the drawable's existing bounds, so without this
                // the icon would have no size.
                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            }
            button.setCompoundDrawables(icon, null, null, null);
            button.setCompoundDrawablePadding(UIUtils.dip2px(getContext(),10));
            button.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        button.setLayoutParams(params);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCursorPosition(Integer.valueOf(v.getTag().toString()));
            }
        });
        contentLayout.addView(button);
    }

    private View addCursor(int num){
        // Assumes the view spans the full screen: 1080 px and 3 methods give a 360 px cursor.
        int width= DeviceUtil.getScreenSize(getContext()).widthPixels/num;
        int height =UIUtils.dip2px(getContext(),2);
        LayoutParams params=new LayoutParams(width,height);
        params.addRule(ALIGN_PARENT_BOTTOM,TRUE);

        View cursor=new View(getContext());
        cursor.setBackgroundColor(Color.parseColor("#F9743A"));
        cursor.setLayoutParams(params);
        return cursor;
    }

    private void setCursorPosition(int position){
        if(itemClickListener!=null){
            itemClickListener.onItemClick(position);
        }
        // Targets x = cursor width × index, e.g. 360 × 2 = 720 for the third button; the cursor
        // starts at x 0, under the first.
        ObjectAnimator animator=ObjectAnimator.ofFloat(cursorView, "x",cursorView.getWidth()*position);
        animator.setDuration(250).start();
    }

    public interface OnItemClickListener{
        void onItemClick(int methodIndex);
    }
}
