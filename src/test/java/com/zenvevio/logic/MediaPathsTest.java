/*
 * Checks that a chat URL maps to a path named after its last path part. Voice files go in the
 * voice folder and videos in the video folder under the app's files directory. A video's thumbnail
 * goes in the history folder with "thvideo" put in front of the name. Both IM folders must already
 * exist.
 */
package com.zenvevio.logic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MediaPathsTest {

	@Test
	public void pathsUnderImFoldersNamedAfterUrl() {
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		File voice = new File(files, "voice");
		File video = new File(files, "video");
		assertTrue(voice.isDirectory() && video.isDirectory());
		assertEquals(voice + "/a1.amr", VoiceUtils.getVoicePath("http://img.example/chat/a1.amr"));
		assertEquals(video + "/v9.mp4", VideoUtils.getVideoPath("http://img.example/chat/v9.mp4"));
		assertEquals(new File(files, "history") + "/thvideov9.mp4",
				VideoUtils.getVideoThumbnailImagePath("http://img.example/chat/v9.mp4"));
	}
}
