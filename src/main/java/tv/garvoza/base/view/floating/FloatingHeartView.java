/*
 * Animates hearts or gift bitmaps rising from the bottom centre of the view. Each add appends a
 * Heart carrying its start time and a random phase, then calls invalidate. onDraw works out every
 * heart's progress from the clock, drops the finished ones, draws the rest and asks for another
 * frame while any remain, so the animation stops once the list is empty.
 */
package tv.garvoza.base.view.floating;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 点赞飘心：每颗心（或礼物图片）从底部中间沿摆动的路线向上飘，3秒内淡出
 */
public class FloatingHeartView extends View {

	private static final long DURATION = 3000;
	private static final int[] COLORS = {0xFFFF5A7A, 0xFFFFB72E, 0xFF5AC8FA, 0xFF7ED321, 0xFFB57AFF};

	/**
	 * Shared by add and onDraw without locking; onDraw removes each heart once its three seconds
	 * are over.
	 */
	private final List<Heart> hearts = new ArrayList<Heart>();
	private final Random random = new Random();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path heartPath = new Path();
	private final float size;

	public FloatingHeartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The heart shape is 28 dp wide, scaled by screen density.
		size = 28 * getResources().getDisplayMetrics().density;
		// 以(0,0)为中心、宽高为size的心形
		float h = size / 2;
		// The path is built once around the origin, so onDraw only has to translate the canvas to
		// place each heart.
		heartPath.moveTo(0, h * 0.8f);
		heartPath.cubicTo(-h * 1.6f, -h * 0.2f, -h * 0.6f, -h * 1.2f, 0, -h * 0.4f);
		heartPath.cubicTo(h * 0.6f, -h * 1.2f, h * 1.6f, -h * 0.2f, 0, h * 0.8f);
	}

	/** 点赞：随机颜色的心 */
	public void addFavorForLive() {
		add(new Heart(null, COLORS[random.nextInt(COLORS.length)]));
	}

	/** 礼物：飘出礼物图片 */
	public void addFavorForGift(Bitmap bitmap) {
		add(new Heart(bitmap, Color.WHITE));
	}

	private void add(Heart heart) {
		hearts.add(heart);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		long now = SystemClock.uptimeMillis();
		int width = getWidth();
		int height = getHeight();
		Iterator<Heart> iterator = hearts.iterator();
		while (iterator.hasNext()) {
			Heart heart = iterator.next();
			// t is progress from 0 to 1 over DURATION; 1500 ms after the start, t is 0.5.
			float t = (now - heart.start) / (float) DURATION;
			if (t >= 1) {
				iterator.remove();
				continue;
			}
			// Sideways sway: one full sine cycle over the flight, offset by the heart's random
			// phase, with an amplitude that grows from 0 to a quarter of the width as t rises.
			float x = width / 2f + (float) Math.sin(t * Math.PI * 2 + heart.phase) * width / 4f * t;
			// y moves linearly from height - size at t = 0 to the top edge at t = 1.
			float y = height - size - t * (height - size);
			// Opacity fades linearly: 255 at the start, 127 at t = 0.5.
			int alpha = (int) (255 * (1 - t));
			canvas.save();
			canvas.translate(x, y);
			if (heart.bitmap != null) {
				paint.setAlpha(alpha);
				// The bitmap is centred on (x, y) by shifting it back half its width and height.
				canvas.drawBitmap(heart.bitmap, -heart.bitmap.getWidth() / 2f, -heart.bitmap.getHeight() / 2f, paint);
			} else {
				// Colour is set before alpha because setColor also replaces the alpha.
				paint.setColor(heart.color);
				paint.setAlpha(alpha);
				canvas.drawPath(heartPath, paint);
			}
			canvas.restore();
		}
		// Frames are requested only while hearts remain; after that, drawing waits for the next
		// add.
		if (!hearts.isEmpty()) {
			postInvalidateOnAnimation();
		}
	}

	private class Heart {
		final Bitmap bitmap;
		final int color;
		/**
		 * start and phase are fixed when the Heart is created, which is when add is called.
		 */
		final long start = SystemClock.uptimeMillis();
		final double phase = random.nextDouble() * Math.PI * 2;

		Heart(Bitmap bitmap, int color) {
			this.bitmap = bitmap;
			this.color = color;
		}
	}
}
