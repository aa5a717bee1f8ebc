/*
 * Rebuilds the NGBDao table from a list of URLs passed in the start intent. On a worker thread it
 * clears the table, then issues a GetNGBWSURLRequest for each URL. Each successful result is
 * stored as the returned URL array under the URL that was requested, and the service then stops
 * itself.
 */
package tv.garvoza.play.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import java.util.List;

import tv.garvoza.play.db.NGBDao;
import tv.garvoza.play.net.GetNGBWSURLRequest;

public class GetNGBServer extends Service {

    private NGBDao dao;
    private List<String> urls;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent == null){
            // A null intent does no work.
            return START_STICKY_COMPATIBILITY;
        }

        urls = intent.getStringArrayListExtra("urls");
        // A missing or empty URL list skips the worker, so the existing table is not cleared.
        if(urls != null && urls.size() > 0){
            onBackstageRequest();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void onBackstageRequest() {
        new Thread(){
            @Override
            public void run() {
                dao = new NGBDao(getApplicationContext());
                dao.clear();
                startRequest();
                stopSelf();
            }
        }.start();
    }

    private void startRequest() {
        for(String url:urls){
            getNGB(url);
        }
    }

    private void getNGB(final String url){
        new GetNGBWSURLRequest(){
            @Override
            public void finish(boolean isSuccess, String[] urls) {
                if(isSuccess && urls != null){
                    // Only a successful, non-null result is stored; failed URLs leave no row after
                    // the clear.
                    dao.add(url, urls);
                }
            }
        }.start(url);
    }
}
