/*
 * Builds one-shot AnimationDrawables from numbered PNG frames in a cache folder, or from numbered
 * drawable resources. Each loader clears the previous SoftReference, wraps a new AnimationDrawable
 * and returns a strong reference to it, so the caller keeps it alive. Most paths keep odd-numbered
 * frames at 150 ms each; some gifts add a long pause frame, repeat a middle run, or keep every
 * frame. Frame names come from getName, which writes numbers below ten with two digits.
 */
package tv.garvoza.play.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.lang.ref.SoftReference;

import tv.garvoza.base.util.MD5;
import tv.garvoza.play.bean.GiftBean;

public class FrameGifAnimLoad {

	/**
	 * These are the type codes that loadAnimationDrawable accepts. Its switch maps each one to a
	 * frame count and a base resource name.
	 */
	public static final int Yellow_Car = 1;
	public static final int Red_Car = 2;
	public static final int Crystal_Shoes = 3;
	public static final int Bao_Bao = 4;
	public static final int Diamond = 5;
	public static final int Yacht = 6;
	public static final int Perfume = 7;
	public static final int Petal = 8;

	private Context mContext;
	private Resources res;
	/**
	 * Only the latest animation is referenced here, and softly, so memory pressure can reclaim it
	 * once the caller drops its own reference.
	 */
	private SoftReference<AnimationDrawable> softFrameAnim;

	public FrameGifAnimLoad(Context context) {
		this.mContext = context;
		res = mContext.getResources();
	}

	/**
	 * 由GIF落地后转帧序列
	 */
	public AnimationDrawable loadAnimationDrawableBySD(GiftBean bean, File giftPath) {
		String giftDir = MD5.MD5Encode(bean.getFileurl());
		File frameDir = new File(giftPath.getAbsolutePath() + File.separator + giftDir);
		String bitmapPath = null;
		Bitmap tempBitmap;
		// This throws only when nothing exists at the path.
		if (!frameDir.exists() && !frameDir.isDirectory()) {
			throw new RuntimeException("giftPath Is not correct");
		} else {
			if (softFrameAnim != null) {
				softFrameAnim.clear();
				softFrameAnim = null;
			}
			softFrameAnim = new SoftReference<AnimationDrawable>(new AnimationDrawable());
			AnimationDrawable frameAnim = softFrameAnim.get();

			// Only the number of files is used. Frames are then read by name as "00.png", "01.png"
			// and so on, up to that count minus one.
			File[] giftFiles = frameDir.listFiles();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// ARGB_4444 stores 2 bytes per pixel instead of the 4 used by ARGB_8888, halving each
			// decoded frame's memory.
			options.inPreferredConfig = Bitmap.Config.ARGB_4444;
			// Gifts 20 and 21 get odd frames plus a 2000 ms hold on the middle frame. With 10
			// files, frames 1, 3, 5, 7 and 9 play at 150 ms, and frame 5 is added again for 2000
			// ms right after itself.
			if(bean.getGiftid() == 20 || bean.getGiftid() == 21){
				for (int i = 0; i < giftFiles.length; i++) {
					if(i % 2 != 0){
						bitmapPath = frameDir + File.separator + getName(null, i);
						tempBitmap = BitmapFactory.decodeFile(bitmapPath + ".png", options);
						Drawable drawable = new BitmapDrawable(tempBitmap);
						frameAnim.addFrame(drawable, 150);
					}
					if(giftFiles.length/2 == i){
						bitmapPath = frameDir + File.separator + getName(null, i);
						tempBitmap = BitmapFactory.decodeFile(bitmapPath + ".png", options);
						Drawable drawable = new BitmapDrawable(tempBitmap);
						frameAnim.addFrame(drawable, 2000);
					}
				}
			}else if(bean.getGiftid() == 23){
				for (int i = 0; i < giftFiles.length; i++) {
					if(i % 2 != 0){
						bitmapPath = frameDir + File.separator + getName(null, i);
						tempBitmap = BitmapFactory.decodeFile(bitmapPath + ".png", options);
						Drawable drawable = new BitmapDrawable(tempBitmap);
						frameAnim.addFrame(drawable, 150);
						if(giftFiles.length/2 == i || giftFiles.length/2 == i + 1){
							for(int j = (giftFiles.length/5)*2;j < (giftFiles.length/5)*3;j++){
								bitmapPath = frameDir + File.separator + getName(null, j);
								tempBitmap = BitmapFactory.decodeFile(bitmapPath + ".png", options);
								Drawable drawable1 = new BitmapDrawable(tempBitmap);
								frameAnim.addFrame(drawable1, 150);
							}
						}
					}
				}
			} else {
				// Every other gift plays odd frames only: 10 files give 5 frames, lasting 750 ms
				// in total.
				for (int i = 0; i < giftFiles.length; i++) {
					if(i % 2 != 0){
						bitmapPath = frameDir + File.separator + getName(null, i);
						tempBitmap = BitmapFactory.decodeFile(bitmapPath + ".png", options);
						Drawable drawable = new BitmapDrawable(tempBitmap);
						frameAnim.addFrame(drawable, 150);
					}
				}
			}
			// One-shot playback stops on the last frame instead of looping.
			frameAnim.setOneShot(true);
			return frameAnim;
		}
	}

	/**
	 * 由资源图片转帧序列
	 */
	public AnimationDrawable loadAnimationDrawable(int gifType) {
		// An unknown type leaves both of these unset, which triggers the exception below.
		int gifNumber = 0;
		String gifName = null;
		switch (gifType) {
		case Yellow_Car:
			gifNumber = 54;
			gifName = "huangsepaoche_00";
			break;
		case Red_Car:
			gifNumber = 60;
			gifName = "hongsepaoche_00000";
			break;
		case Crystal_Shoes:
			gifNumber = 61;
			gifName = "shuijingxie_00";
			break;
		case Bao_Bao:
			gifNumber = 60;
			gifName = "baobao_00";
			break;
		case Diamond:
			gifNumber = 72;
			gifName = "zuanjie_00000";
			break;
		case Yacht:
			gifNumber = 65;
			gifName = "youting_00";
			break;
		case Perfume:
			gifNumber = 40;
			gifName = "xiangshui_00000";
			break;
		case Petal:
			gifNumber = 56;
			gifName = "huabanyu_00";
			break;
		}
		if (gifNumber == 0 || gifName == null) {
			throw new RuntimeException("gifType Cannot be null");
		}

		if (softFrameAnim != null) {
			softFrameAnim.clear();
			softFrameAnim = null;
		}
		softFrameAnim = new SoftReference<AnimationDrawable>(new AnimationDrawable());
		AnimationDrawable frameAnim = softFrameAnim.get();

		// The car loop starts at 1, so frame 0 never plays. Yellow_Car (54) holds frame 27 for
		// 2000 ms right after its 150 ms showing. Red_Car (60) uses even frame 30, which appears
		// only as the 2000 ms pause.
		if (gifType == Yellow_Car || gifType == Red_Car) {// 豪车是特殊的圈数
			for (int i = 1; i < gifNumber; i++) {
				if(i % 2 != 0){
					// getIdentifier returns 0 for a name with no drawable, and
					// Resources.getDrawable then throws Resources.NotFoundException.
					Drawable drawable = res.getDrawable(getByNameResource(getName(gifName, i)));
					frameAnim.addFrame(drawable, 150);
				}
				if(gifNumber / 2 == i){
					Drawable drawable = res.getDrawable(getByNameResource(getName(gifName, i)));
					frameAnim.addFrame(drawable, 2000);
				}
			}
		} else if (gifType == Yacht) {// 游艇特殊处理的
			// The Yacht loop keeps every frame, 0 through 64.
			for (int i = 0; i < gifNumber; i++) {
				Drawable drawable = res.getDrawable(getByNameResource(getName(gifName, i)));
				frameAnim.addFrame(drawable, 150);
			}
		} else {
			for (int i = 0; i < gifNumber; i++) {
				if(i % 2 != 0){
					Drawable drawable = res.getDrawable(getByNameResource(getName(gifName, i)));
					frameAnim.addFrame(drawable, 150);
				}
			}
		}
		frameAnim.setOneShot(true);
		return frameAnim;
	}

	/**
	 * A null base gives a bare two-digit number, so 7 becomes "07". Otherwise the number replaces
	 * the last one or two characters: "baobao_00" with 7 gives "baobao_07", and "zuanjie_00000"
	 * with 12 gives "zuanjie_00012".
	 */
	private String getName(String baseName, int num) {
		if (baseName == null) {
			return (num < 10) ? "0" + num : "" + num;
		}
		return (num < 10) ? baseName.substring(0, baseName.length() - 1) + num : baseName.substring(0, baseName.length() - 2) + num;
	}

	private int getByNameResource(String imageName) {
		int resId = res.getIdentifier(imageName, "drawable", mContext.getPackageName());
		return resId;
	}
}
