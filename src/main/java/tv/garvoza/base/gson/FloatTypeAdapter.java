/*
 * Reads JSON values into Float for Gson, turning JSON null, an empty string or text that
 * Float.parseFloat rejects into 0. Writing hands the value to the writer unchanged.
 */
package tv.garvoza.base.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * GSON 解析 float 类型的适配器
 * <p/>
 */
public class FloatTypeAdapter extends TypeAdapter<Float> {

    @Override
    public void write(JsonWriter out, Float value) throws IOException {
        out.value(value);
    }

    @Override
    public Float read(JsonReader in) throws IOException {
        float f = 0F;
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return f;
        }
        String result = in.nextString();
        try {
            if (!"".equals(result)) {
                // Out-of-range text does not throw here: "1e50" parses to Infinity and is returned
                // as is, while "abc" falls to the catch and stays 0.
                f = Float.parseFloat(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return f;
    }
}
