/*
 * Reads a file in chunks of at most 200 KB through a RandomAccessFile and posts each chunk to
 * SystemUtil.Upload_Task_URL. The static cutFileUpload with a map walks a file from offset 0,
 * sends each chunk with its end offset, total length, list index, user id and optional job,
 * document, member and truck headers, and feeds the file name the server returned into the next
 * chunk's fileName header. It returns an empty string once every chunk is accepted, or a message
 * at the first failure. The list overload only starts an AsyncUploadTask, which calls the map
 * overload for each path.
 */
package com.mirovel.uni.core;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FileAccessI implements Serializable {

	/**
	 * Opened in read-write mode, so a path that does not exist is created as an empty file.
	 */
	RandomAccessFile oSavedFile;
	long nPos;
	/**
	 * Largest buffer getContent returns, and so the largest request body one chunk sends.
	 */
	static int mBufferSize = 204800;// 200K

	public FileAccessI() throws IOException {
		this("", 0);
	}

	public FileAccessI(String sName, long nPos) throws IOException {
		oSavedFile = new RandomAccessFile(sName, "rw");
		this.nPos = nPos;
		oSavedFile.seek(nPos);
	}

	/**
	 * Writes at the current file position, which starts at the constructor's nPos and advances
	 * with each write; returns nLen on success or -1 when the write throws.
	 */
	public synchronized int write(byte[] b, int nStart, int nLen) {
		int n = -1;
		try {
			oSavedFile.write(b, nStart, nLen);
			n = nLen;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return n;
	}

	/**
	 * @功能获取文件从那pos（nStart）开始的，ln字节的长度，用bytes字节数组返回；返回的是一个实际长度
	 */
	public synchronized Detail getContent(long nStart, int ln) {
		Detail detail = new Detail();
		// The buffer is sized min(ln, 204800), so a 500 KB remainder gets a 204800-byte buffer;
		// length holds the bytes actually read and stays 0 if the read throws.
		detail.b = new byte[ln > mBufferSize ? mBufferSize : ln];
		try {
			oSavedFile.seek(nStart);
			detail.length = oSavedFile.read(detail.b);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return detail;
	}

	public long getFileLength() {
		long length = 0;
		try {
			length = oSavedFile.length();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return length;
	}

	/**
	 * 上传文件
	 */
	public static void cutFileUpload(List<String> obj, Context context,
			String job_no, String status) {
		AsyncUploadTask task = new AsyncUploadTask(context, job_no, status);
		task.execute(obj);
	}

	/**
	 * 上传文件
	 */
	@SuppressLint("SimpleDateFormat")
	public static String cutFileUpload(Map<String, String> params,
			String filePath, int index) {
		String serverFileName = "";
		FileAccessI fileAccessI = null;
		try {
			// 要上传的文件
			fileAccessI = new FileAccessI(filePath, 0);

			long length = fileAccessI.getFileLength();

			long nStart = 0;
			int nRead = 0;
			byte[] bBuffer = new byte[mBufferSize];

			// Example: a 460800-byte file is sent as chunks of 204800, 204800 and 51200 bytes,
			// with pos headers 204800, 409600 and 460800.
			while (nStart < length) {
				Detail detail = fileAccessI.getContent(nStart,
						(int) (length - nStart));
				nRead = detail.length;
				bBuffer = detail.b;

				// nStart is advanced before the send, so the pos header carries the chunk's end
				// offset, not its start. serverFileName is empty for the first chunk and
				// afterwards holds the name the server returned for the previous one.
				nStart = nStart + nRead;
				// 服务上地址 bBuffer是发送的数据二进制数据流
				serverFileName = httpUrlConnection(bBuffer, params,
						SystemUtil.Upload_Task_URL, serverFileName, filePath,
						nStart, length, index);
				// An empty or non-JSON reply, including the empty string returned after a
				// connection error, throws here and is reported as the upload exception message; a
				// reply without f, such as the fixed non-200 reply, throws at getString and ends
				// the same way.
				JSONObject json = new JSONObject(serverFileName);
				serverFileName = json.getString("f");
				// A missing c counts as success; any c other than Y stops the upload and returns
				// the server's msg.
				if (json.has("c")) {
					if(!"Y".equals(json.getString("c"))){
						return  json.getString("msg");
					}
				}
				// An empty returned name stops the upload even when c is Y.
				if (serverFileName == null || "".equals(serverFileName)) {
					return "上传失败";
				}
			}

		} catch (Exception e) {
			return "上传异常";
		} finally {
			try {
				// Runs on every path, including the early returns inside the loop, so the file is
				// always closed once opened.
				if (fileAccessI != null) fileAccessI.oSavedFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * Sends one chunk as the raw POST body with all metadata in URL-encoded request headers and
	 * returns the response body with its lines joined; a non-200 status yields a fixed failure
	 * JSON string and any exception yields an empty string.
	 */
	private static String httpUrlConnection(byte[] requestStringBytes,
			Map<String, String> params, String pathUrl, String fileName,
			String filePath, long nStart, long length, int index) {
		try {
			// 服务器的域名
			URL url = new URL(pathUrl);
			// 获取连接对象
			HttpURLConnection httpConn = (HttpURLConnection) url
					.openConnection();

			// 请求方法一定要大写
			// 准备工作----设置一些必要的请求头
			httpConn.setDoOutput(true);// 希望往服务器写东西
			httpConn.setDoInput(true);// 希望服务器返回东西
			httpConn.setUseCaches(false);// 不要缓存|减少流量消耗
			httpConn.setRequestMethod("POST");// 请求方式一定要大写
			httpConn.setRequestProperty("Content-length",
					"" + requestStringBytes.length);
			// 设置请求内容类型
			httpConn.setRequestProperty("Content-Type",
					"application/octet-stream");// 设置为流类型
			// 设置连接的状态
			httpConn.setRequestProperty("Connection", "Keep-Alive");// 不关闭长连接
			httpConn.setRequestProperty("Charset", "UTF-8");
			// 传递请求头数据
			httpConn.setRequestProperty("fileName",
					URLEncoder.encode(fileName, "utf-8"));
			httpConn.setRequestProperty("pos",
					URLEncoder.encode(nStart + "", "utf-8"));
			httpConn.setRequestProperty("filePath",
					URLEncoder.encode(filePath, "utf-8"));
			// Each optional header goes out only when its key is in the map, and the map keys
			// differ from the header names: jobno becomes job_no and menberno becomes menber_no.
			if (params != null && params.containsKey("jobno")) {
				httpConn.setRequestProperty("job_no",
						URLEncoder.encode(params.get("jobno"), "utf-8"));
			}
			if (params != null && params.containsKey("docType")) {
				httpConn.setRequestProperty("docType",
						URLEncoder.encode(params.get("docType"), "utf-8"));
			}
			if (params != null && params.containsKey("menberno")) {
				httpConn.setRequestProperty("menber_no",
						URLEncoder.encode(params.get("menberno"), "utf-8"));
			}
			if (params != null && params.containsKey("truckNo")) {
				httpConn.setRequestProperty("truckNo",
						URLEncoder.encode(params.get("truckNo"), "utf-8"));
			}
			httpConn.setRequestProperty("fl",
					URLEncoder.encode(length + "", "utf-8"));
			httpConn.setRequestProperty("index",
					URLEncoder.encode(index + "", "utf-8"));
			String u_id = "";// 用户id
			// Without a uid entry the u_id header is sent empty.
			if (SystemUtil.UserInfo.containsKey("uid")) {
				u_id = SystemUtil.UserInfo.get("uid");
			}
			httpConn.setRequestProperty("u_id", URLEncoder.encode(u_id, "utf-8"));

			OutputStream outputStream = httpConn.getOutputStream();
			outputStream.write(requestStringBytes);
			outputStream.close();

			int responseCode = httpConn.getResponseCode();
			if (HttpURLConnection.HTTP_OK == responseCode) {
				StringBuffer sb = new StringBuffer();
				String readLine;
				BufferedReader responseReader = new BufferedReader(
						new InputStreamReader(httpConn.getInputStream(), "UTF8"));
				// readLine drops line breaks, so a multi-line reply is concatenated into one line.
				while ((readLine = responseReader.readLine()) != null) {
					sb.append(readLine);
				}
				responseReader.close();
				return sb.toString();
			} else {
				return "{c:'N',msg:'上传异常'}";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Variant taking a single job number: it always sends job_no and parses the reply itself,
	 * returning the server file name, or an empty string when c is not Y, the status is not 200 or
	 * anything throws.
	 */
	private static String httpUrlConnection(byte[] requestStringBytes,
			String job_no, String pathUrl, String fileName, long nStart,
			long length, int index) {
		try {
			// 服务器的域名
			URL url = new URL(pathUrl);
			// 获取连接对象
			HttpURLConnection httpConn = (HttpURLConnection) url
					.openConnection();

			// 请求方法一定要大写
			// 准备工作----设置一些必要的请求头
			httpConn.setDoOutput(true);// 希望往服务器写东西
			httpConn.setDoInput(true);// 希望服务器返回东西
			httpConn.setUseCaches(false);// 不要缓存|减少流量消耗
			httpConn.setRequestMethod("POST");// 请求方式一定要大写
			httpConn.setRequestProperty("Content-length",
					"" + requestStringBytes.length);
			// 设置请求内容类型
			httpConn.setRequestProperty("Content-Type",
					"application/octet-stream");// 设置为流类型
			// 设置连接的状态
			httpConn.setRequestProperty("Connection", "Keep-Alive");// 不关闭长连接
			httpConn.setRequestProperty("Charset", "UTF-8");
			// 传递请求头数据
			httpConn.setRequestProperty("fileName",
					URLEncoder.encode(fileName, "utf-8"));
			httpConn.setRequestProperty("pos",
					URLEncoder.encode(nStart + "", "utf-8"));
			httpConn.setRequestProperty("job_no",
					URLEncoder.encode(job_no, "utf-8"));
			httpConn.setRequestProperty("fl",
					URLEncoder.encode(length + "", "utf-8"));
			httpConn.setRequestProperty("index",
					URLEncoder.encode(index + "", "utf-8"));
			String u_id = "";// 用户id
			if (SystemUtil.UserInfo.containsKey("uid")) {
				u_id = SystemUtil.UserInfo.get("uid");
			}
			httpConn.setRequestProperty("u_id", URLEncoder.encode(u_id, "utf-8"));

			OutputStream outputStream = httpConn.getOutputStream();
			outputStream.write(requestStringBytes);
			outputStream.close();

			int responseCode = httpConn.getResponseCode();
			if (HttpURLConnection.HTTP_OK == responseCode) {
				StringBuffer sb = new StringBuffer();
				String readLine;
				BufferedReader responseReader = new BufferedReader(
						new InputStreamReader(httpConn.getInputStream(), "UTF8"));
				while ((readLine = responseReader.readLine()) != null) {
					sb.append(readLine);
				}
				responseReader.close();
				JSONObject json = new JSONObject(sb.toString());
				String serverFileName = json.getString("f");
				if (json.has("c")) {
					if (!"Y".equals(json.getString("c"))) {
						serverFileName = "";
					}
				}
				return serverFileName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Non-static inner class, so each Detail belongs to the FileAccessI that created it; b is the
	 * read buffer and length the number of bytes read into it.
	 */
	public class Detail {
		public byte[] b;
		public int length;
	}
}
