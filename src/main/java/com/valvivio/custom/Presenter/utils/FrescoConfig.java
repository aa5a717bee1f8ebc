package com.valvivio.custom.Presenter.utils;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.QualityInfo;

/**
 * 初始化Fresco; it must run before any SimpleDraweeView is inflated.
 * Fresco's native libraries are not shipped: downloaded bytes stay in Java buffers (its default
 * native chunks fail on a worker thread and the request never finishes), and pictures are decoded
 * by BitmapFactory into new bitmaps (Fresco's own decoder insists on reusing a pooled bitmap,
 * which BitmapFactory under Robolectric, the app's host, does not do).
 */
public class FrescoConfig {
    public void initFrescoConfig(Context context) {
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageDecoder(new ImageDecoder() {
                    @Override
                    public CloseableImage decode(EncodedImage encodedImage, int length, QualityInfo qualityInfo, ImageDecodeOptions options) {
                        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                        bitmapOptions.inSampleSize = encodedImage.getSampleSize();
                        return new CloseableStaticBitmap(BitmapFactory.decodeStream(encodedImage.getInputStream(), null, bitmapOptions),
                                SimpleBitmapReleaser.getInstance(), qualityInfo, encodedImage.getRotationAngle(), encodedImage.getExifOrientation());
                    }
                })
                .build();
        Fresco.initialize(context, config, null, false);
    }
}
