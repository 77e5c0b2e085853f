package com.zenvevio.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.zenvevio.thirdplatform.android_oss.InitOssService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileTools {

	// the file's text, "" when there is none
	public static String readFile(String path) {
		try {
			return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "";
		}
	}

	public static void writeFile(String path, String text) {
		try (OutputStream out = new FileOutputStream(path)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// saveFullName once the whole body of an HTTP 200 answer is saved there, "" otherwise (no partial file left)
	public static String downLoadFile(String url, String saveFullName, String unused) {
		File file = new File(saveFullName);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.d("TC2C_Tag", "downLoadFile HTTP " + conn.getResponseCode() + ": " + url);
				return "";
			}
			long length = conn.getContentLengthLong();
			long saved;
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				saved = copy(in, out);
			}
			if (length >= 0 && saved != length) {
				file.delete();
				return "";
			}
			return saveFullName;
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	// unpacks every entry of zipFile under outDir
	public static void UnZipFolder(String zipFile, String outDir) throws Exception {
		try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile))) {
			ZipEntry entry;
			String root = new File(outDir).getCanonicalPath() + File.separator;
			while ((entry = zin.getNextEntry()) != null) {
				File f = new File(outDir, entry.getName());
				if (!f.getCanonicalPath().startsWith(root)) {
					throw new IOException("zip entry outside " + outDir + ": " + entry.getName());
				}
				if (entry.isDirectory()) {
					f.mkdirs();
				} else {
					f.getParentFile().mkdirs();
					try (OutputStream out = new FileOutputStream(f)) {
						copy(zin, out);
					}
				}
			}
		}
	}

	// true when a file was deleted
	public static boolean deleteFile(String path) {
		File f = new File(path);
		return f.isFile() && f.delete();
	}

	// local file holding the user's head picture scaled to width; fetched once from "travel-img", "" when it can't be had
	public static String getHeadFile(String headPortrait, int width, int userId, Context ctx) {
		File dir = new File(ctx.getFilesDir(), "headImage");
		File file = new File(dir, userId + "_" + width + "_" + headPortrait.replace('/', '_'));
		if (file.isFile()) {
			return file.getPath();
		}
		OSS oss = InitOssService.oss;
		if (oss == null) {
			return "";
		}
		try (InputStream in = oss.getObject(new GetObjectRequest("travel-img", headPortrait)).getObjectContent()) {
			Bitmap bm = BitmapFactory.decodeStream(in);
			if (bm == null || bm.getWidth() <= 0 || width <= 0) {
				return "";
			}
			int height = Math.max(1, bm.getHeight() * width / bm.getWidth());
			Bitmap scaled = Bitmap.createScaledBitmap(bm, width, height, true);
			dir.mkdirs();
			try (OutputStream out = new FileOutputStream(file)) {
				scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			return file.getPath();
		} catch (Exception e) {
			file.delete();
			Log.d("TC2C_Tag", "getHeadFile fail: " + headPortrait + " " + e);
			return "";
		}
	}

	private static long copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		long total = 0;
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
			total += n;
		}
		return total;
	}
}
