/*
 * Reads JSON values into Double for Gson, turning JSON null, an empty string or unparsable text
 * into 0 instead of failing. Writing hands the value to the writer unchanged.
 */
package tv.garvoza.base.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * GSON 解析 double 类型的适配器
 * <p/>
 */
public class DoubleTypeAdapter extends TypeAdapter<Double> {

    @Override
    public void write(JsonWriter out, Double value) throws IOException {
        out.value(value);
    }

    @Override
    public Double read(JsonReader in) throws IOException {
        double d = 0D;
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return d;
        }
        // nextString returns both quoted strings and bare numbers as text, so 2.5 and "2.5" both
        // read as 2.5.
        String result = in.nextString();
        try {
            if (!"".equals(result)) {
                d = Double.parseDouble(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }
}
