package com.valvivio.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;
import tv.garvoza.base.imageloader.ImageLoadingListener;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void loadsServedPicture() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        com.facebook.common.logging.FLog.setMinimumLoggingLevel(2);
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
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("RESULT " + result.get());
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) { System.out.println("THREAD " + e.getKey()); for (StackTraceElement el : e.getValue()) System.out.println("   " + el); }
        Bitmap bitmap = (Bitmap) result.get();
        assertEquals(64, bitmap.getWidth());
        assertEquals(64, bitmap.getHeight());
    }
}
