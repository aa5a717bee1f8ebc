/*
 * Loads images through Fresco's image pipeline and hands a Bitmap to an ImageLoadingListener,
 * either as decoded or after passing it through ImageUtil.createThumbnail. Both methods build an
 * ImageRequest from the URL, add resize options when an ImageSize is given, fetch the decoded
 * image, and subscribe a bitmap subscriber. CallerThreadExecutor makes the subscriber's callbacks
 * run on whichever thread the data source delivers on. Each subscriber calls the listener once and
 * closes the data source on both the success and the failure path.
 */
package com.valvivio.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import tv.garvoza.base.imageloader.ImageLoadingListener;
import tv.garvoza.base.imageloader.ImageSize;
import tv.garvoza.base.util.ImageUtil;

public class ImageLoaderUtil implements tv.garvoza.base.protocol.ImageLoaderUtil {
    @Override
    public void loadImage(Context context, String imageUrl, final ImageSize imageSize, final ImageLoadingListener listener) {
        // With no listener nothing is fetched, because nobody would receive the result.
        if(null != listener){
            // An empty or null URL fails at once on the calling thread, without touching the
            // pipeline.
            if(TextUtils.isEmpty(imageUrl)){
                listener.onFailure();
            }else {
                ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).setProgressiveRenderingEnabled(false);
                // Without an ImageSize the request carries no resize options, so the pipeline
                // decodes at its default size.
                if (null != imageSize){
                    builder.setResizeOptions(new ResizeOptions(imageSize.getWidth(), imageSize.getHeight()));
                }
                ImageRequest imageRequest = builder.build();
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                final DataSource<CloseableReference<CloseableImage>>
                        dataSource = imagePipeline.fetchDecodedImage(imageRequest, context);
                dataSource.subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    public void onNewResultImpl(@Nullable Bitmap sourceBitmap) {
                        // A null bitmap is treated as a failure, so the listener still gets
                        // exactly one callback and the data source is still closed.
                        if (sourceBitmap == null) {
                            onFailureImpl(dataSource);
                            return;
                        }
                        // The subscriber's bitmap is only guaranteed valid inside this callback,
                        // so the listener is handed whatever Bitmap.createBitmap returns for it.
                        Bitmap bitmap = Bitmap.createBitmap(sourceBitmap);
                        listener.onSuccess(bitmap);
                        // Closing after the listener returns releases the pipeline's reference to
                        // the decoded image.
                        dataSource.close();
                    }

                    @Override
                    public void onFailureImpl(DataSource dataSource) {
                        listener.onFailure();
                        // Closes the data source passed in, which is the outer one when this is
                        // reached from the null-bitmap path.
                        dataSource.close();
                    }
                }, CallerThreadExecutor.getInstance());
            }
        }
    }

    @Override
    public void getImageThumbnail(Context context, String imageUrl, final ImageSize imageSize, final ImageLoadingListener listener) {
        if(null != listener){
            if(TextUtils.isEmpty(imageUrl)){
                listener.onFailure();
            }else {
                // Request setup is the same as in loadImage; only the bitmap handed to the
                // listener differs.
                ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).setProgressiveRenderingEnabled(false);
                if (null != imageSize){
                    builder.setResizeOptions(new ResizeOptions(imageSize.getWidth(), imageSize.getHeight()));
                }
                ImageRequest imageRequest = builder.build();
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                final DataSource<CloseableReference<CloseableImage>>
                        dataSource = imagePipeline.fetchDecodedImage(imageRequest, context);
                dataSource.subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    public void onNewResultImpl(@Nullable Bitmap sourceBitmap) {
                        if (sourceBitmap == null) {
                            onFailureImpl(dataSource);
                            return;
                        }
                        // The thumbnail arguments are fixed at 100 and 100 whatever imageSize is,
                        // so imageSize only affects the decode size.
                        Bitmap bitmap = ImageUtil.createThumbnail(sourceBitmap, 100, 100);
                        listener.onSuccess(bitmap);
                        dataSource.close();
                    }

                    @Override
                    public void onFailureImpl(DataSource dataSource) {
                        listener.onFailure();
                        dataSource.close();
                    }
                }, CallerThreadExecutor.getInstance());
            }
        }
    }
}
