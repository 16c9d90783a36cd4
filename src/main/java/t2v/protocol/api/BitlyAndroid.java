/*
 * getShortUrl sends a GET with the long URL encoded into the query and asks for a plain-text
 * answer, then returns the trimmed body. A status other than 200 or a blank body throws
 * IOException, so a caller gets either a non-empty string or an exception.
 */
package t2v.protocol.api;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import t2v.protocol.ServerInterface;

/**
 * Shortens a URL through bit.ly's shorten API, whose plain-text answer is the short URL.
 */
public class BitlyAndroid {

	static final String SHORTEN_URL = "http://api.bit.ly/v3/shorten";

	public String getShortUrl(String longUrl) throws IOException {
		// Encoding the long URL keeps its own '?', '&' and '=' inside the longUrl parameter.
		URL url = new URL(SHORTEN_URL + "?longUrl=" + URLEncoder.encode(longUrl, "UTF-8") + "&format=txt");
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("Shorten Error ==> " + conn.getResponseCode());
			}
			String shortUrl = new String(ServerInterface.readAll(conn.getInputStream()), "UTF-8").trim();
			if (shortUrl.equals("")) {
				throw new IOException("Shorten Error ==> empty answer");
			}
			return shortUrl;
		} finally {
			conn.disconnect();
		}
	}

}
