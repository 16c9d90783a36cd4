/*
 * sendData builds an application/x-www-form-urlencoded body from the parameters in list order,
 * POSTs it, and returns the answer decoded as UTF-8. readAll drains and closes a stream;
 * FileDbAccess and BitlyAndroid use it too.
 */
package t2v.protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import t2v.app.life.wisdom.com.LinkApp;
import t2v.var.SendParameter;

/**
 * Posts request parameters to the app's server and returns the answer's body.
 */
public class ServerInterface {

	/**
	 * Sends the parameters form-encoded (UTF-8). An answer whose status is not 200 gives
	 * LinkApp.HTTP_SVR_ERROR; a connection that fails throws.
	 */
	public String sendData(String url, ArrayList<SendParameter> params) throws IOException {

		StringBuilder body = new StringBuilder();
		for (SendParameter param : params) {
			// '&' goes only between pairs. For example, [(a, 1), (b, "x y")] gives "a=1&b=x+y",
			// because URLEncoder turns a space into '+'. An empty list sends an empty body.
			if (body.length() > 0) body.append('&');
			// A null name or value makes URLEncoder.encode throw NullPointerException before
			// anything is sent.
			body.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
				.append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			os.close();

			// A non-200 answer returns the error marker instead of throwing, and its body is not
			// read; callers compare the result with LinkApp.HTTP_SVR_ERROR.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return LinkApp.HTTP_SVR_ERROR;
			}
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} finally {
			// Runs on every path, including the error return and thrown exceptions.
			conn.disconnect();
		}
	}

	/**
	 * Reads 4096-byte chunks until read returns -1, then closes the stream; an empty stream gives
	 * an empty array.
	 */
	public static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int c;
		while ((c = is.read(buffer)) != -1) {
			out.write(buffer, 0, c);
		}
		is.close();
		return out.toByteArray();
	}

}
