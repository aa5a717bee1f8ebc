/*
 * Starts DownloadGiftServer and GetNGBServer under Robolectric against the HTTP server that
 * StandInServer starts, and checks what each leaves on disk or in the database. Gift frames are
 * awaited in the cache under a folder named by the MD5 of the archive URL. Stream nodes are read
 * back through NGBDao, keyed by URL prefix. One test calls ZipUtil directly on an archive built in
 * place.
 */
package tv.garvoza.play.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.TestSupport.waitFor;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInServer;
import tv.garvoza.base.util.MD5;
import tv.garvoza.base.util.ZipUtil;
import tv.garvoza.play.db.GiftDao;
import tv.garvoza.play.db.NGBDao;
import tv.garvoza.play.util.ZIPExtract;

/** The two started services: gift frames unpacked into the cache, stream nodes into the ngb table. */
@RunWith(RobolectricTestRunner.class)
public class DownloadGiftServerTest {

    /**
     * An archive URL named by the server's gift list; its MD5 names both the downloaded file and
     * the folder of frames.
     */
    private static final String ZIP = "http://cdn.example/gift/3.zip";
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** Each zip gift of the list is unpacked to cache/gift/MD5(url)/00.png…; what no gift names is cleared. */
    @Test
    public void zipGiftsAreDownloadedAndUnpacked() throws Exception {
        File gifts = new File(app.getCacheDir(), "gift");
        // A folder no gift names, made first so the run can be seen to clear it.
        File stale = new File(gifts, "stale");
        assertTrue(stale.mkdirs());
        // Before the service runs, this gift does not count as present, so the later true comes
        // from this run.
        assertFalse(ZIPExtract.isAlreadyGift(ZIP, app));

        // startCommand with flags 0 and start id 1 runs onStartCommand; the results are polled for
        // below rather than read at once.
        Robolectric.buildService(DownloadGiftServer.class).create().startCommand(0, 1);
        File frames = new File(gifts, MD5.MD5Encode(ZIP));
        File zip = new File(gifts, MD5.MD5Encode(ZIP) + ".zip");
        // Done means six frames, the downloaded .zip deleted after unpacking and the stale folder
        // gone; all three are polled together.
        waitFor(() -> frames.list() != null && frames.list().length == 6 && !zip.exists() && !stale.exists());
        String[] names = frames.list();
        Arrays.sort(names);
        assertEquals("00.png", names[0]);
        // Frame 05.png must decode as an image 32 pixels wide, not merely exist.
        assertEquals(32, BitmapFactory.decodeFile(new File(frames, "05.png").getPath()).getWidth());
        assertTrue(ZIPExtract.isAlreadyGift(ZIP, app));
        // The gift list is stored too: five rows in GiftDao.
        assertEquals(5, new GiftDao(app).getGifts().size());
    }

    /** An archive need not list its folders: a frame in a subfolder is unpacked into it. */
    @Test
    public void zipWithoutFolderEntriesIsUnpacked() throws Exception {
        File zip = new File(app.getCacheDir(), "nested.zip");
        // Only a file entry inside frames/ is written, with no entry for the folder itself, so
        // unpackZip must create the folder on its own.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("frames/00.png"));
            out.write(new byte[]{1, 2, 3});
        }
        File target = new File(app.getCacheDir(), "nested");
        assertTrue(new ZipUtil().unpackZip(zip.getPath(), target));
        // A length of 3 shows all three bytes were written, not just an empty file created.
        assertEquals(3, new File(target, "frames/00.png").length());
    }

    @Test
    public void ngbServerStoresTheNodesOfEachStreamPrefix() throws Exception {
        String prefix = "http://pull.live.example/live/";
        // One http prefix with nodes and one rtmp prefix, handed to the service in the urls extra.
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(prefix, "rtmp://pull.live.example/app/"));
        Robolectric.buildService(GetNGBServer.class).create()
                .withIntent(new Intent().putStringArrayListExtra("urls", urls)).startCommand(0, 1);
        NGBDao dao = new NGBDao(app);
        // Waits only for the http prefix's two nodes; the rtmp prefix is then read at once.
        waitFor(() -> dao.getNGB(prefix) != null && dao.getNGB(prefix).length == 2);
        assertArrayEquals(new String[]{"ngb1.live.example", "ngb2.live.example"}, dao.getNGB(prefix));
        // The rtmp prefix has no nodes, and its lookup gives an empty array rather than null.
        assertEquals(0, dao.getNGB(urls.get(1)).length);
    }
}
