/*
 * Writes three TXXX tags twice into a file that holds only a few audio bytes. It then reads the
 * file back with jid3 and checks for one tag with three frames in insertion order. It also checks
 * that non-ASCII text survives and that the file still ends with the original audio.
 */
package com.syrobex.audio.mp3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.blinkenlights.jid3.ID3Tag;
import org.blinkenlights.jid3.MP3File;
import org.blinkenlights.jid3.v2.ID3V2_3_0Tag;
import org.blinkenlights.jid3.v2.TXXXTextInformationID3V2Frame;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DefaultMp3TagWriterTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	@Test
	public void tagsWrittenTwiceReadBackOnceAndLeaveTheAudioAlone() throws Exception
	{
		byte[] audio = { (byte) 0xFF, (byte) 0xFB, 0x10, 0x20, 0x30 };
		File file = mFolder.newFile("dictation.mp3");
		Files.write(file.toPath(), audio);
		// A LinkedHashMap keeps insertion order, which the frames are checked against by index.
		Map tags = new LinkedHashMap();
		tags.put("AccessionNumber", "A123");
		tags.put("PatientName", "Çelik^Zoë");
		tags.put("Comment", "");

		new DefaultMp3TagWriter().writeTags(file, tags);
		// The second write of the same tags must leave one tag of three frames, not add a second
		// tag or duplicate frames.
		new DefaultMp3TagWriter().writeTags(file, tags);

		ID3Tag[] read = new MP3File(file).getTags();
		assertEquals(1, read.length);
		TXXXTextInformationID3V2Frame[] frames = ((ID3V2_3_0Tag) read[0]).getTXXXTextInformationFrames();
		assertEquals(3, frames.length);
		assertEquals("AccessionNumber", frames[0].getDescription());
		assertEquals("A123", frames[0].getInformation());
		assertEquals("Çelik^Zoë", frames[1].getInformation());
		// An empty value is written as a single space.
		assertEquals(" ", frames[2].getInformation());
		byte[] content = Files.readAllBytes(file.toPath());
		assertArrayEquals(audio, Arrays.copyOfRange(content, content.length - audio.length, content.length));
	}
}
