/*
 * Syncs a local cache of gift resource folders with the server's gift list, then stops itself.
 * Each start fetches the list. On success, a worker thread makes the gift directory under the
 * cache dir, deletes every entry there whose name is not the MD5 of a current gift URL, and passes
 * each gift with a URL to requestFile. Each gift is stored as a folder named by the MD5 of its
 * URL, filled by downloading a zip beside it and unpacking it.
 */
package tv.garvoza.play.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.network.DownloadRequest;
import tv.garvoza.base.network.OnProgressChangedListener;
import tv.garvoza.base.util.FileUtil;
import tv.garvoza.base.util.MD5;
import tv.garvoza.base.util.ZipUtil;
import tv.garvoza.gift.request.GetGiftsListRequest;
import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.play.bean.GiftResponseBean;
import tv.garvoza.play.util.NetworkUtils;

public class DownloadGiftServer extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The base class's start mode is returned unchanged. Every start, including repeated ones,
        // triggers a fresh list fetch.
        int mode = super.onStartCommand(intent, flags, startId);
        getGifts();
        return mode;
    }

    private void getGifts() {
        new GetGiftsListRequest(getApplicationContext()) {
            @Override
            public void onFinish(boolean isSuccess, String message, GiftResponseBean data) {
                // A failed request, an empty body or a missing list leaves the cache untouched,
                // and stopSelf is not called.
                if (isSuccess && data != null && data.getList() != null) {
                    downloadFiles(data.getList());
                }
            }
        }.start(NetworkUtils.getIpAddress(this));
    }

    private void downloadFiles(final List<GiftBean> list) {
        new Thread(){
            @Override
            public void run() {

                File file = new File(new FileUtil().getCacheDir(DownloadGiftServer.this),"/gift/");
                // When the directory can neither be found nor made, nothing is cleared or fetched,
                // and stopSelf is not reached.
                if (file.exists() || file.mkdirs()) {
                    clearCacheFile(list,file);
                    for(GiftBean bean:list){
                        if(!TextUtils.isEmpty(bean.getFileurl())){
                            requestFile(file.getPath(),bean);
                        }
                    }
                    // Called once the loop has issued a request for every gift that has a URL.
                    stopSelf();
                }
            }
        }.start();
    }

    // 清除不存在于服务端的文件
    private void clearCacheFile(List<GiftBean> lists,File downDir) {
        // Keeps only the entries whose absolute path equals downDir plus the MD5 of a listed URL.
        // All others are removed, including leftover archives named <md5>.zip.
        if(lists != null){
            FileUtil fileUtil = new FileUtil();
            File[] files = downDir.listFiles();
            List<File> giftDirs = new ArrayList<File>();
            for(GiftBean bean:lists){
                if(!TextUtils.isEmpty(bean.getFileurl())){
                    File file = new File(downDir,MD5.MD5Encode(bean.getFileurl()));
                    giftDirs.add(file);
                }
            }
            // Each entry is checked by a linear scan; with F entries and G gifts this makes up to
            // F×G path comparisons.
            for(File file:files){
                boolean isClear = true;
                for(int i = 0;i<giftDirs.size();i++){
                    if(file.getAbsolutePath().equals(giftDirs.get(i).getAbsolutePath())){
                        isClear = false;
                        break;
                    }
                }

                if(isClear){
                    fileUtil.deleteFile(file);
                }
            }

        }
    }

    /**
     * Synchronized on the service, so calls run one at a time. An exception while preparing or
     * starting a download is logged, and only that gift is skipped.
     */
    private synchronized void requestFile(String path, final GiftBean bean) {
        try{
            // Because the folder is named by the URL's MD5, a changed URL gives a new folder, and
            // clearCacheFile removes the old one on the next run.
            final File file = new File(path,MD5.MD5Encode(bean.getFileurl()));
            if(file.exists()){
                // An existing entry is kept only if it is a non-empty directory. A plain file or
                // empty directory is deleted, and the download proceeds.
                if(!file.isDirectory() || file.listFiles() == null || file.listFiles().length == 0){
                    file.delete();
                }else{
                    return;
                }
            }
            // The archive sits beside its folder as <md5>.zip and is deleted after unpacking.
            final File dFile = new File(file.getPath()+".zip");
            if (dFile.exists()) {
                dFile.deleteOnExit();
            }
            DownloadRequest downloadRequest = new DownloadRequest(){
                @Override
                public String getRequestUrl() {
                    return bean.getFileurl();
                }
            };
            downloadRequest.get(null,dFile, new OnProgressChangedListener() {
                @Override
                public void onTotalSize(long totalSize) {
                }

                @Override
                public void onProgressChanged(long progress) {

                }

                @Override
                public void onFinish(boolean success) {
                    // On a failed download no folder is made, so the next start tries this gift
                    // again.
                    if (success) {
                        if(file.exists() || file.mkdirs()){
                            // Unpacks into the directory named by the URL's MD5, which is the name
                            // requestFile and clearCacheFile check. A failed unpack leaves no folder,
                            // so the next start downloads it again.
                            if (!new ZipUtil().unpackZip(dFile.getPath(), file)) {
                                new FileUtil().deleteFile(file);
                            }

                            if (dFile.delete()){
                                dFile.deleteOnExit();
                            }
                        }
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
