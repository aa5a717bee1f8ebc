/*
 * A hostname check that passes every call to the platform's default HttpsURLConnection verifier
 * and adds no rules of its own.
 */
package tv.garvoza.base.network;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HostnameVerifier implements javax.net.ssl.HostnameVerifier {

	@Override
	public boolean verify(String hostname, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
