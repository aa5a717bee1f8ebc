/*
 * Draws a clockwise arc starting at twelve o'clock, whose sweep is progress/maxProgress of a full
 * circle; both setters invalidate, so every change redraws.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 连击按钮外圈的倒计时进度环
 */
public class GiftDoubleHitProgressBar extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();
    /**
     * Defaults to 100. A value of 0 gives an infinite or NaN float sweep instead of an exception.
     */
    private int maxProgress = 100;
    private int progress;

    public GiftDoubleHitProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#F9743A"));
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is one twelfth of the width, and the oval is inset by half a stroke so the
        // line stays inside the view; a width of 120 gives a stroke of 10 and an oval from 5 to
        // 115.
        float stroke = getWidth() / 12f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        // The arc starts at -90, the top; progress 25 of 100 sweeps 90 degrees, and values above
        // the maximum draw a full ring.
        canvas.drawArc(oval, -90, 360f * progress / maxProgress, false, paint);
    }
}
