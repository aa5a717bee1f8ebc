package com.valvivio.custom.Presenter.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩: scales a picture file down and saves the result as a JPEG thumbnail.
 */
public class ImageUtil {
    private static ImageUtil mImageUtil = null;

    private ImageUtil() {
    }

    public static ImageUtil getInstance() {
        if (mImageUtil == null) {
            mImageUtil = new ImageUtil();
        }
        return mImageUtil;
    }

    /**
     * Reads the picture at srcPath, scales it and writes it to outPath as a JPEG.
     *
     * @param keepRatio true: fits the picture inside width x height keeping its aspect ratio, and
     *                  never enlarges it; false: scales it to exactly width x height
     * @throws FileNotFoundException when srcPath is no readable picture or outPath cannot be written
     */
    public void ratioAndGenThumb(String srcPath, String outPath, float width, float height, boolean keepRatio) throws FileNotFoundException {
        if (srcPath == null || !new File(srcPath).isFile()) {
            throw new FileNotFoundException("no picture file: " + srcPath);
        }
        // 先只读尺寸，按2的幂取样，解码出的图不会比需要的大很多
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            throw new FileNotFoundException("not a picture: " + srcPath);
        }
        float scaleX = width / bitmap.getWidth();
        float scaleY = height / bitmap.getHeight();
        if (keepRatio) {
            scaleX = scaleY = Math.min(1f, Math.min(scaleX, scaleY));
        }
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scaleX)),
                Math.max(1, Math.round(bitmap.getHeight() * scaleY)), true);
        FileOutputStream out = new FileOutputStream(outPath);
        try {
            thumb.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
