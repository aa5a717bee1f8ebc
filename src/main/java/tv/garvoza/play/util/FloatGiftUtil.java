/*
 * Supplies random frames of a gift image, choosing their source in the constructor. With no file
 * URL, or with no cached frames, it loads the gift's cover asynchronously into a one-slot array.
 * When the MD5-named cache folder is missing, it also starts a background thread that downloads a
 * zip and unpacks it beside that folder's parent. The array is sized once at construction, so
 * frames unpacked later do not reach this instance. getPicture can return null until the cover
 * callback fires, or when a frame fails to decode.
 */
package tv.garvoza.play.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.yixia.libs.android.utils.MD5;
import com.valvivio.custom.ImageLoaderUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import tv.garvoza.base.imageloader.ImageLoadingListener;
import tv.garvoza.base.util.FileUtil;
import tv.garvoza.play.bean.GiftBean;

public class FloatGiftUtil {

    private Random random = new Random();

    private Context context;

    private GiftBean bean;

    /**
     * This holds either one slot for the cover or one slot per cached frame file. Slot 0 is
     * written later from the image loader callback.
     */
    private Bitmap[] bitmaps;

    /**
     * This is set as requestFile begins, so each instance downloads at most once.
     */
    private boolean isDown;

    public FloatGiftUtil(Context context, GiftBean bean){
        this.context = context;
        this.bean = bean;
        if(TextUtils.isEmpty(bean.getFileurl())){
            bitmaps = new Bitmap[1];
            getCoverPicture();
        }else{
            checkFile();
        }
    }

    /**
     * The index is uniform in [0, length). With the one-slot array this always returns the cover
     * slot, which is null until its load succeeds.
     */
    public Bitmap getPicture(){
        return bitmaps[random.nextInt(bitmaps.length)];
    }

    private void checkFile() {
        FileUtil util = new FileUtil();
        File file = new File(util.getCacheDir(context), "/gift/" + MD5.MD5Encode(bean.getFileurl()) + "/");
        // A missing folder triggers both the cover load and a download. An existing but empty
        // folder only loads the cover and never downloads again.
        if(!file.exists()){
            bitmaps = new Bitmap[1];
            getCoverPicture();
            download();
        }else{
            File[] files = file.listFiles();
            // listFiles returns null when the path is not a readable directory, so that case falls
            // back to the cover as well.
            if(files == null || files.length == 0){
                bitmaps = new Bitmap[1];
                getCoverPicture();
            }else{
                bitmaps = new Bitmap[files.length];
                for(int i = 0;i < files.length;i++){
                    // Files are decoded in listing order. BitmapFactory.decodeFile returns null
                    // for a file it cannot decode, and getPicture can later return that null.
                    bitmaps[i] = BitmapFactory.decodeFile(files[i].getPath());
                }
            }
        }
    }

    private void getCoverPicture() {
        new ImageLoaderUtil().loadImage(context, bean.getCover(), null, new ImageLoadingListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // Only slot 0 is filled. A failed load leaves it null, because onFailure does
                // nothing.
                bitmaps[0] = bitmap;
            }

            @Override
            public void onFailure() {

            }
        });
    }

    private void download() {
        // request() uses OkHttp's blocking execute, which must not run on the Android main thread,
        // so the work moves to a plain thread.
        new Thread(){
            @Override
            public void run() {
                requestFile();
            }
        }.start();
    }

    /**
     * synchronized plus isDown allows one download per instance. isDown is set before the work, so
     * a later call is a no-op even if this one fails; a failure removes the frame folder, so a later
     * instance downloads again.
     */
    private synchronized void requestFile() {
        try {
            if(!isDown){
                isDown = true;
                FileUtil util = new FileUtil();
                File file = new File(util.getCacheDir(context), "/gift/");
                if(file.exists() && file.isDirectory()){
                    // deleteOnExit only schedules removal when the process exits, so the folder
                    // stays in place and the next check finds it existing.
                    file.deleteOnExit();
                }
                // Work continues only if the gift root already exists or could be created.
                if(file.exists() || file.mkdirs()){
                    File giftDir = new File(file, tv.garvoza.base.util.MD5.MD5Encode(bean.getFileurl()));
                    if(giftDir.exists() && !giftDir.isDirectory()){
                        giftDir.deleteOnExit();
                    }
                    if(!giftDir.exists()){
                        giftDir.mkdirs();
                    }

                    // The archive sits next to the frame folder, with the same name plus ".zip",
                    // so unpacking fills the folder with entries only.
                    File dFile = new File(giftDir.getPath() + ".zip");
                    if(dFile.exists()){
                        dFile.deleteOnExit();
                    }
                    FileOutputStream outputStream = new FileOutputStream(dFile);
                    InputStream inputStream = request();
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buf)) != -1) {
                        outputStream.write(buf, 0, len);
                        outputStream.flush();
                    }
                    outputStream.close();
                    inputStream.close();

                    // A false result is turned into an IOException so that it reaches the cleanup
                    // in the catch block.
                    if (!unpackZip(dFile.getPath(), giftDir))
                        throw new IOException("Unpacking failed: " + dFile);

                    dFile.deleteOnExit();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A part-filled frame folder is dropped, so a later instance downloads it again.
            FileUtil util = new FileUtil();
            util.deleteFile(new File(util.getCacheDir(context), "/gift/" + tv.garvoza.base.util.MD5.MD5Encode(bean.getFileurl())));
        }
    }

    private InputStream request() throws IOException {
        OkHttpClient client = new OkHttpClient();
        // 创建Request
        Request.Builder builder = new Request.Builder();
        builder.url(bean.getFileurl());
        Request request = builder.build();
        // 获得Response
        Response response = client.newCall(request).execute();
        // A non-2xx response is closed before throwing. On success, requestFile closes the
        // returned body stream after copying it.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }
        return response.body().byteStream();
    }

    private boolean  unpackZip(String file, File destDir) {
        InputStream is;
        ZipInputStream zis;
        try {
            String filename;
            is = new FileInputStream(file);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;
            // The trailing separator stops a sibling such as "abc2" from passing a prefix check
            // against "abc".
            String destPath = destDir.getCanonicalPath() + File.separator;
            while ((ze = zis.getNextEntry()) != null) {
                filename = ze.getName();
                // skip entries that would be written outside the target directory
                if (!new File(destDir, filename).getCanonicalPath().startsWith(destPath)) {
                    zis.closeEntry();
                    continue;
                }
                if (ze.isDirectory()) {
                    new File(destDir, filename).mkdirs();
                    continue;
                }
                FileOutputStream fout = new FileOutputStream(new File(destDir, filename));
                // Each file entry is copied in 1 KB chunks until read returns -1 at the end of
                // that entry.
                while ((count = zis.read(buffer)) != -1) {
                    fout.write(buffer, 0, count);
                }
                fout.close();
                zis.closeEntry();
            }
            zis.close();
            return true;
        } catch (IOException e) {
            // Any I/O error yields false. requestFile then deletes the part-filled folder.
            e.printStackTrace();
            return false;
        }
    }
}
