/*
 * Defines posting form parameters to a URL and returning the reply as a stream, with an overload
 * that also sends files and reports progress.
 */
package tv.garvoza.base.network;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public interface NetRequestInterface {

    public InputStream post(String url, Map<String, String> params) throws IOException;

    public InputStream post(String url, Map<String, String> params, Map<String, String> files, OnProgressChangedListener listener) throws IOException;
}
