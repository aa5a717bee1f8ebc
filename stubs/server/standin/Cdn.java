package standin;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The picture host (cdn.example): the avatars the vendor offers (plain one-colour PNGs made here) and the
 * pictures users upload.
 */
class Cdn {

    static final String BASE = "http://cdn.example";
    private static final int[] COLOURS = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC};
    static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    static List<String> avatars() {
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            urls.add(BASE + "/avatar/" + i + ".png");
        }
        return urls;
    }

    static String store(byte[] file) {
        if (file == null || file.length == 0) {
            return null;
        }
        String path = "/upload/" + Long.toHexString(StandInServer.random.nextLong()) + ".png";
        files.put(path, file);
        return BASE + path;
    }

    static byte[] get(String path) {
        if (path.startsWith("/avatar/")) {
            String n = path.replaceAll("\\D", "");
            return png(n.isEmpty() ? 0x9E9E9E : COLOURS[Integer.parseInt(n) % COLOURS.length], 64, 64);
        }
        return files.get(path);
    }

    /** A solid w x h RGB PNG. */
    static byte[] png(int rgb, int w, int h) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        byte[] buf = new byte[raw.size() + 64];
        byte[] idat = java.util.Arrays.copyOf(buf, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x89);
        out.write('P');
        out.write('N');
        out.write('G');
        out.write(new byte[]{13, 10, 26, 10}, 0, 4);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put(new byte[3]).array());
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes());
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(type.getBytes(), 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
