/*
 * Blurs pixel arrays and bitmaps through native methods, and scales bitmaps into fixed-size
 * thumbnails drawn on a new ARGB_8888 canvas.
 */
package tv.garvoza.base.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class ImageUtil {
	
	public static native void  blurIntArray(int[] pixels,int width,int height,int radius);
	public static native void  blurBitMap(Bitmap bitmap,int radius);

	public static Bitmap createThumbnail(Bitmap bitmap,int width,int height) {
		Bitmap thumbBitmap = null;
		if (bitmap == null) {
			return null;
		}
		float sx = 0;
		// The scale fits the source's shorter side. A 200x400 source put into 100x100 uses 100/200
		// = 0.5 and draws at 100x200, so the bottom half falls outside the canvas and is cropped.
		if (bitmap.getWidth() < bitmap.getHeight()) {
			sx = (float) width / bitmap.getWidth();
		} else {
			sx = (float) height / bitmap.getHeight();
		}
		Matrix matrix = new Matrix();
		matrix.setScale(sx, sx);
		thumbBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(thumbBitmap);
		canvas.concat(matrix);
		Paint paint = new Paint();
		canvas.drawBitmap(bitmap, 0f, 0f, paint);
		return thumbBitmap;
	}
}
