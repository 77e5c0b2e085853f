/*
 * Turns a remote video URL into local file names and paths under the PathUtil video and history
 * directories, logging each result under the tag "msg".
 */
package com.zenvevio.logic;

import android.util.Log;

import com.easemob.util.PathUtil;

public class VideoUtils {
    /**
     * 根据视频的URL获取本地的存放路径
     * @param remoteUrl 视频的URL地址
     * @return 新的视频路径
     */
	public static String getVideoPath(String remoteUrl){
		
		// Keeps the text after the last slash; with no slash lastIndexOf gives -1, so the whole
		// string is used, e.g. "a/b/clip.mp4" gives "clip.mp4".
		String videoName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
  	    String path = PathUtil.getInstance().getVideoPath() + "/" + videoName;
  	    Log.d("msg", "Video path:" + path);
		return path;
	}
	
	/**
     * 根据视频的URL获取该视频缩略图的本地路径
     * @param remoteUrl 视频的URL地址
     * @return 缩略图路径
     */
	public static String getVideoThumbnailImagePath(String remoteUrl){
		
		
        String videoName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
	    // No separator goes between the prefix and the name, so "clip.mp4" becomes
	    // ".../thvideoclip.mp4" in the history directory.
	    String path = PathUtil.getInstance().getHistoryPath()+ "/" + "thvideo"
			  		+ videoName;
	    Log.d("msg", "Video Thumbnail Image path:" + path);
		return path;
	}
	public static String getVideoThumbnailImageDir(){
		String path = PathUtil.getInstance().getHistoryPath()+ "/";
	    Log.d("msg", "Video dir:" + path);
		return path;
	}
	/**
	 * The trailing slash means this plus getVideoFileName's result equals getVideoPath's result.
	 */
	public static String getVideoDir(){
		String path = PathUtil.getInstance().getVideoPath()+ "/";
	    Log.d("msg", "Video dir:" + path);
		return path;
	}
	/**
     * 根据视频的URL获取视频文件名
     * @param remoteUrl 视频的URL地址
     * @return 视频文件名
     */
	public static String getVideoFileName(String remoteUrl){
		String videoName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
	    Log.d("msg", "Video name:" + videoName);
		return videoName;
	}
	
}
