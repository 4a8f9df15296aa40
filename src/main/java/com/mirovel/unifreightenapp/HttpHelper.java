/*
 * Sends a blocking form POST and reads the whole reply as UTF-8 text. Every failure, including a
 * status other than 200, becomes an empty string, so an empty reply body and a failure look the
 * same.
 */
package com.mirovel.unifreightenapp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpHelper {

	/**
	 * POSTs params as a UTF-8 form and returns the reply's body, or "" when the call fails.
	 */
	public static String invoke(String url, Map<String, String> params) {
		try {
			StringBuilder form = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (form.length() > 0) {
						form.append('&');
					}
					// URLEncoder turns a space into + and a null value becomes an empty field, so
					// {uid: "a b", cmp: null} gives uid=a+b&cmp= in the map's iteration order.
					form.append(URLEncoder.encode(entry.getKey(), "utf-8")).append('=')
							.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "utf-8"));
				}
			}
			// A null or empty map still sends a POST, with an empty body.
			byte[] body = form.toString().getBytes("utf-8");
			HttpURLConnection httpConn = (HttpURLConnection) new URL(url).openConnection();
			httpConn.setDoOutput(true);
			httpConn.setUseCaches(false);
			httpConn.setRequestMethod("POST");
			httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			OutputStream outputStream = httpConn.getOutputStream();
			outputStream.write(body);
			outputStream.close();
			if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = httpConn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toString("utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
