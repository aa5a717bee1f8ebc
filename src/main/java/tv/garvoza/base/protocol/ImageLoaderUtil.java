package tv.garvoza.base.protocol;

import android.content.Context;

import tv.garvoza.base.imageloader.ImageLoadingListener;
import tv.garvoza.base.imageloader.ImageSize;

/**
 * 图片加载，由接入方实现
 */
public interface ImageLoaderUtil {

	/** 加载原图；imageSize为null时不缩放 */
	void loadImage(Context context, String imageUrl, ImageSize imageSize, ImageLoadingListener listener);

	/** 加载缩略图 */
	void getImageThumbnail(Context context, String imageUrl, ImageSize imageSize, ImageLoadingListener listener);
}
