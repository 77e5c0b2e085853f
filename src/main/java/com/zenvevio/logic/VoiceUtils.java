/*
 * Maps a remote voice URL to its local file name and to a path in the PathUtil voice directory,
 * using the same last-slash rule as VideoUtils.
 */
package com.zenvevio.logic;

import android.util.Log;

import com.easemob.util.PathUtil;

public class VoiceUtils {
    /**
     * 根据语音的URL获取本地的存放路径
     * @param remoteUrl 语音的URL地址
     * @return 新的语音路径
     */
	public static String getVoicePath(String remoteUrl){
		
		String voiceName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
  	    String path = PathUtil.getInstance().getVoicePath() + "/" + voiceName;
  	    Log.d("msg", "Voice path:" + path);
		return path;
	}
	
	/**
	 * Adding getVoiceFileName's result to this gives the same string as getVoicePath.
	 */
	public static String getVoiceDir(){
		String path = PathUtil.getInstance().getVoicePath() + "/";
  	    Log.d("msg", "Voice dir:" + path);
		return path;
	}
    
	/**
     * 根据语音的URL获取语音文件名
     * @param remoteUrl 语音的URL地址
     * @return 语音文件名
     */
	public static String getVoiceFileName(String remoteUrl){
		// A null URL throws NullPointerException here, as in every method of this class.
		String voicename = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
	    Log.d("msg", "Voice name:" + voicename);
		return voicename;
	}
	
}
