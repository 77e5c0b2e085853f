package com.zenvevio.thirdplatform.android_oss;

import android.app.Activity;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.HttpProtocol;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.zenvevio.core.TC2CConstant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The image-bucket client: one OSSClient, each request signed by the signature server.
 */
public class InitOssService {

	// the one client, used by GetAndUploadFile and FileTools; null until OssServiceInit
	public static volatile OSS oss = null;

	public static synchronized void OssServiceInit(Activity activity) {
		if (oss != null) {
			return;
		}
		ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectionTimeout(TC2CConstant.OSSConnectTimeout);
		conf.setSocketTimeout(TC2CConstant.OSSSocketTimeout);
		conf.setMaxConcurrentRequest(TC2CConstant.OSSMaxConnections);
		conf.setMaxErrorRetry(0);
		conf.setHttpDnsEnable(false); // resolve the endpoint by plain DNS only, never the SDK's HTTP-DNS service
		conf.setHttpProtocol(HttpProtocol.HTTP);
		oss = new OSSClient(activity.getApplicationContext(), TC2CConstant.OSSGlobalDefaultHostId,
				new OSSCustomSignerCredentialProvider() {
					@Override
					public String signContent(String content) {
						return requestSignature(content);
					}
				}, conf);
		Log.d("TC2C_Tag", "OSS client ready: " + TC2CConstant.OSSGlobalDefaultHostId);
	}

	// posts the text to sign to the signature server; its answer is the Authorization value (null on failure)
	private static String requestSignature(String content) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(TC2CConstant.OSSSignatureServerAddress).openConnection();
			conn.setConnectTimeout(TC2CConstant.OSSConnectTimeout);
			conn.setReadTimeout(TC2CConstant.OSSSocketTimeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			byte[] form = (TC2CConstant.OSSBasicNameValuePair + "=" + URLEncoder.encode(content, "UTF-8"))
					.getBytes(StandardCharsets.UTF_8);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form);
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.d("TC2C_Tag", "OSS sign HTTP " + conn.getResponseCode());
				return null;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buf = new byte[1024];
				int n;
				while ((n = in.read(buf)) != -1) {
					body.write(buf, 0, n);
				}
			}
			return new String(body.toByteArray(), StandardCharsets.UTF_8).trim();
		} catch (Exception e) {
			Log.d("TC2C_Tag", "OSS sign fail: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
