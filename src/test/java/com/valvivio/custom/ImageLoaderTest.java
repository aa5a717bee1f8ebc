package com.valvivio.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static standin.TestSupport.waitFor;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;
import tv.garvoza.base.imageloader.ImageLoadingListener;
import tv.garvoza.base.util.ImageUtil;

/** Pictures through Fresco's pipeline (ImageLoaderUtil) and the native blur the room header uses. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void loadImageDecodesTheServedPicture() throws Exception {
        // Holds either the Bitmap from onSuccess or the string "failure", so waitFor stops on
        // either outcome; a failure then ends the test with a ClassCastException at the cast below
        // rather than a timeout.
        final AtomicReference<Object> result = new AtomicReference<>();
        new ImageLoaderUtil().loadImage(RuntimeEnvironment.getApplication(), "http://cdn.example/avatar/1.png", null,
                new ImageLoadingListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        result.set(bitmap);
                    }

                    @Override
                    public void onFailure() {
                        result.set("failure");
                    }
                });
        waitFor(() -> result.get() != null);
        Bitmap bitmap = (Bitmap) result.get();
        assertEquals(64, bitmap.getWidth());
        assertEquals(64, bitmap.getHeight());
        assertEquals(0xFF64B5F6, bitmap.getPixel(10, 10));
    }

    @Test
    public void blurBitMapMixesColoursAtTheEdge() {
        // Columns 0-9 end up red and columns 10-19 blue, so the colour boundary lies between
        // columns 9 and 10.
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = 10; x < 20; x++) {
            for (int y = 0; y < 10; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        // With 3 as the second argument, the test expects columns 9 and 10 to take colour from
        // across the boundary, while column 0, ten columns from the blue half, stays pure red.
        ImageUtil.blurBitMap(bitmap, 3);
        assertNotEquals(Color.RED, bitmap.getPixel(9, 5));
        assertNotEquals(Color.BLUE, bitmap.getPixel(10, 5));
        assertEquals(Color.RED, bitmap.getPixel(0, 5));
    }
}
