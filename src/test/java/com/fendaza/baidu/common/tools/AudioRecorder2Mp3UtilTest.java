/*
 * Writes one second of raw PCM to a temp file, runs AudioRecorder2Mp3Util.convertToMp3 on it, and
 * checks that the output opens with an MPEG frame header and has a plausible size.
 */
package com.fendaza.baidu.common.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;

public class AudioRecorder2Mp3UtilTest {

	@Test
	public void oneSecondOfPcmBecomesMp3Frames() throws Exception {
		File pcm = File.createTempFile("rec", ".raw");
		File mp3 = File.createTempFile("rec", ".mp3");
		// 16000 two-byte samples: a 440 Hz sine at amplitude 8000, stored low byte first, which is
		// one second of 16 kHz 16-bit little-endian mono.
		byte[] raw = new byte[16000 * 2];
		for (int i = 0; i < 16000; i++) {
			short s = (short) (8000 * Math.sin(i * 2 * Math.PI * 440 / 16000));
			raw[i * 2] = (byte) s;
			raw[i * 2 + 1] = (byte) (s >> 8);
		}
		FileOutputStream out = new FileOutputStream(pcm);
		out.write(raw);
		out.close();

		assertTrue(AudioRecorder2Mp3Util.convertToMp3(pcm.getPath(), mp3.getPath()));
		byte[] encoded = Files.readAllBytes(mp3.toPath());
		// MPEG frame sync; 32 kbit/s for one second is about 4000 bytes
		assertEquals(0xff, encoded[0] & 0xff);
		// The sync word is eleven set bits, all of the first byte and the top three bits of the
		// second, hence the 0xe0 mask.
		assertEquals(0xe0, encoded[1] & 0xe0);
		assertTrue(encoded.length > 3000 && encoded.length < 6000);
		pcm.delete();
		mp3.delete();
	}
}
