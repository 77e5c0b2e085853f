/* Stand-in for the Easemob IM SDK (a chat and sign-in service): folders for voice, video and history files. */
package com.easemob.util;

import android.content.Context;

import java.io.File;

public class PathUtil {
	private static volatile PathUtil uniqueInstance;

	public static PathUtil getInstance() {
		if (uniqueInstance == null) {
			synchronized (PathUtil.class) {
				if (uniqueInstance == null) {
					uniqueInstance = new PathUtil();
				}
			}
		}
		return uniqueInstance;
	}

	private File voicePath;
	private File videoPath;
	private File historyPath;

	// Called by DemoHXSDKHelper.onInit: folders under the app's files folder
	public void initDirs(Context context) {
		File base = context.getFilesDir();
		voicePath = makeDir(base, "voice");
		videoPath = makeDir(base, "video");
		historyPath = makeDir(base, "history");
	}

	private static File makeDir(File base, String name) {
		File dir = new File(base, name);
		dir.mkdirs();
		return dir;
	}

	public File getVoicePath() {
		return voicePath;
	}

	public File getVideoPath() {
		return videoPath;
	}

	public File getHistoryPath() {
		return historyPath;
	}
}
