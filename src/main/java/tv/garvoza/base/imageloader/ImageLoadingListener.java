/*
 * Image load callback: a Bitmap on success, no argument on failure.
 */
package tv.garvoza.base.imageloader;

import android.graphics.Bitmap;

public interface ImageLoadingListener {

	void onSuccess(Bitmap bitmap);

	void onFailure();
}
