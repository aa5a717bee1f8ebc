/*
 * Builds Fresco drawee hierarchies for two kinds of image, cover images and round avatars. Each
 * kind falls back to a bundled drawable while loading and when loading fails. Each call creates a
 * new hierarchy from the given Resources.
 */
package tv.garvoza.base.util;

import android.content.res.Resources;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;

import tv.garvoza.library.R;

public class FrescoUtil {
	/**
	 * 封面图片
	 * @param r
	 * @return
	 */
	public GenericDraweeHierarchy createVideoCoverBuilder(Resources r){
		GenericDraweeHierarchyBuilder builder =
			      GenericDraweeHierarchyBuilder.newInstance(r);
		// The same shape drawable serves as both placeholder and failure image, so a failed load
		// looks the same as one still in progress.
		builder.setPlaceholderImage(r.getDrawable(R.drawable.shape_default_image));
	    builder.setFailureImage(r.getDrawable(R.drawable.shape_default_image));
	    return builder.build();
	}
	/**
	 * 头像
	 * @param r
	 * @return
	 */
	public GenericDraweeHierarchy createHeaderBuilder(Resources r){
		GenericDraweeHierarchyBuilder builder = 
				GenericDraweeHierarchyBuilder.newInstance(r);
		builder.setPlaceholderImage(r.getDrawable(R.drawable.default_header_m));
		builder.setFailureImage(r.getDrawable(R.drawable.default_header_m));
		//圆形方式
		RoundingParams round = new RoundingParams();
		// Rounding as a circle makes the loaded avatar display clipped to a circle.
		round.setRoundAsCircle(true);
		builder.setRoundingParams(round);
		return builder.build();
	}
}
