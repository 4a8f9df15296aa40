/*
 * Caches a downloaded image as a file and returns its Uri. The file name is either given or made
 * from the MD5 of the URL. An existing file is returned without any network access; otherwise the
 * body is streamed into a .part file that is then renamed.
 */
package com.mirovel.uni.core;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/*
 * 图片缓存
 * */
public class ImageService {

	/**
	 * Downloads path into the cache folder once and returns the cached file's Uri. name is the
	 * cached file's name; null makes one from the url. A failed download throws.
	 */
	public static Uri getImageURI(String path, File cache, String name) throws Exception {
		if (name == null) {
			byte[] digest = MessageDigest.getInstance("MD5").digest(path.getBytes("utf-8"));
			// %032x keeps leading zeros, so every derived name is 32 hex digits; BigInteger(1, …)
			// reads the digest as a positive number.
			name = String.format("%032x", new BigInteger(1, digest));
		}
		File file = new File(cache, name);
		if (!file.exists()) {
			HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + path);
			}
			// Writing under another name means an interrupted download never leaves a file that
			// the exists check would take as cached.
			File part = new File(cache, name + ".part");
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			part.renameTo(file);
		}
		return Uri.fromFile(file);
	}
}
