/*
 * Reads JSON values into Integer for Gson, turning JSON null, an empty string or unparsable text
 * into 0 instead of failing. Writing hands the value to the writer unchanged.
 */
package tv.garvoza.base.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * GSON 解析 int 类型的适配器
 * <p/>
 */
public class IntTypeAdapter extends TypeAdapter<Integer> {

    @Override
    public void write(JsonWriter out, Integer value) throws IOException {
        out.value(value);
    }

    @Override
    public Integer read(JsonReader in) throws IOException {
        int i = 0;
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return i;
        }
        String result = in.nextString();
        try {
            if (!"".equals(result)) {
                // Integer.parseInt accepts only whole numbers in int range, so "3.5" or
                // "3000000000" throws, is caught, and yields 0.
                i = Integer.parseInt(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }
}
