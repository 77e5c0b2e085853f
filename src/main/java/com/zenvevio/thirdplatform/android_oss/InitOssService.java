package com.zenvevio.thirdplatform.android_oss;

import android.app.Activity;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.HttpProtocol;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.zenvevio.core.TC2CConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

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
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(TC2CConstant.OSSBasicNameValuePair, content));
		HttpPost post = new HttpPost(TC2CConstant.OSSSignatureServerAddress);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), TC2CConstant.OSSConnectTimeout);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), TC2CConstant.OSSSocketTimeout);
			HttpResponse response = httpClient.execute(post);
			if (response.getStatusLine().getStatusCode() != 200) {
				Log.d("TC2C_Tag", "OSS sign HTTP " + response.getStatusLine().getStatusCode());
				return null;
			}
			return EntityUtils.toString(response.getEntity(), HTTP.UTF_8).trim();
		} catch (Exception e) {
			Log.d("TC2C_Tag", "OSS sign fail: " + e);
			return null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
