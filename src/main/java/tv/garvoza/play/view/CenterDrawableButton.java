/*
 * Shifts the whole drawing so the left drawable and the text sit centered together as one block.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.Button;

/**
 * 左侧图标和文字整体居中显示的按钮
 */
public class CenterDrawableButton extends Button {

    public CenterDrawableButton(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Index 0 of getCompoundDrawables is the left drawable; without one, the button draws
        // unchanged.
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            float bodyWidth = getPaint().measureText(getText().toString()) + left.getBounds().width()
                    + getCompoundDrawablePadding();
            // Example: width 300, text 80, icon 40, drawable padding 10 and paddingLeft 20 give a
            // shift of (300-130)/2-20 = 65.
            canvas.translate((getWidth() - bodyWidth) / 2 - getPaddingLeft(), 0);
        }
        super.onDraw(canvas);
    }
}
