package com.zenvevio.thirdplatform.android_oss;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zenvevio.logic.NetPack;

/**
 * Picture uploads to the image bucket through InitOssService's client.
 */
public class GetAndUploadFile {

	// uploads in the background, nobody waits for the end
	public void uploadFile(String localPath, String ossPath, String bucket) {
		OSS oss = InitOssService.oss;
		if (oss == null) {
			Log.d("TC2C_Tag", "OSS not ready, upload dropped: " + ossPath);
			return;
		}
		oss.asyncPutObject(new PutObjectRequest(bucket, ossPath, localPath),
				new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
					@Override
					public void onSuccess(PutObjectRequest request, PutObjectResult result) {
						Log.d("TC2C_Tag", "OSS upload OK: " + request.getObjectKey());
					}

					@Override
					public void onFailure(PutObjectRequest request, ClientException ce, ServiceException se) {
						Log.d("TC2C_Tag", "OSS upload Fail: " + request.getObjectKey() + " " + ce + " " + se);
					}
				});
	}

	/*
	 * Uploads on a new thread (NetPack holds the request in imMsgObj right after this returns);
	 * once it has ended well, NetPack sends the held request again (1003).
	 */
	public void uploadFile_Sync(final String localPath, final String ossPath, final String bucket,
			final String msgKey, final Context ctx) {
		final OSS oss = InitOssService.oss;
		if (oss == null) {
			Log.d("TC2C_Tag", "OSS not ready, upload dropped: " + ossPath);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					oss.putObject(new PutObjectRequest(bucket, ossPath, localPath));
					Log.d("TC2C_Tag", "OSS upload OK: " + ossPath);
					NetPack.getInstance(ctx).imageUploadCompleteByMsgKey(msgKey);
				} catch (ClientException | ServiceException e) {
					Log.d("TC2C_Tag", "OSS upload Fail: " + ossPath + " " + e);
				}
			}
		}).start();
	}
}
