/*
 * Reads JSON values into Long for Gson, turning JSON null, an empty string or unparsable text into
 * 0 instead of failing. Writing hands the value to the writer unchanged.
 */
package tv.garvoza.base.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * GSON 解析 long 类型的适配器
 * <p/>
 */
public class LongTypeAdapter extends TypeAdapter<Long> {

    @Override
    public void write(JsonWriter out, Long value) throws IOException {
        out.value(value);
    }

    @Override
    public Long read(JsonReader in) throws IOException {
        long l = 0L;
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return l;
        }
        String result = in.nextString();
        try {
            if (!"".equals(result)) {
                // Long.parseLong rejects decimals, so a value sent as "12.0" is caught and read as
                // 0 rather than 12.
                l= Long.parseLong(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return l;
    }
}
