/*
 * Records microphone audio as 16 kHz, 16-bit mono PCM on a background thread into rawPath and
 * passes each chunk to a waveform listener. stopRecordingAndConvertFile then waits for that thread
 * and encodes the raw file into a 32 kbps constant-bitrate MP3 at mp3Path. The volatile
 * isRecording flag is shared by the caller and the recording thread, and the loop runs while it is
 * true. The expected order is startRecording, then stopRecordingAndConvertFile, then close to
 * release the AudioRecord; cleanFile removes the files.
 */
package com.fendaza.baidu.common.tools;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.fendaza.baidu.controller.listener.OnSoundWaveUpdateListener;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.VbrMode;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 录音：AudioRecord 录 16 位单声道 PCM 到 raw 文件，停止后用 LAME (jump3r) 转成 MP3。
 * 同一实例在 close() 之后可再次 startRecording()。
 */
public class AudioRecorder2Mp3Util {

	/**
	 * RAW and MP3 are bit flags as well as type codes, so cleanFile(3) deletes both files.
	 */
	private static final int RAW = 1;
	private static final int MP3 = 2;

	/**
	 * The recorder and convertToMp3 both use this rate, because the raw file carries no header to
	 * say what rate it was recorded at.
	 */
	private static final int SAMPLE_RATE = 16000;
	private static final int BIT_RATE_KBPS = 32;

	private final String rawPath;
	private final String mp3Path;
	private final OnSoundWaveUpdateListener listener;

	private AudioRecord audioRecord;
	private Thread recordThread;
	private volatile boolean isRecording = false;

	public AudioRecorder2Mp3Util(Activity activity, String rawPath, String mp3Path, OnSoundWaveUpdateListener listener) {
		this.rawPath = rawPath;
		this.mp3Path = mp3Path;
		this.listener = listener;
	}

	/**
	 * 开始录音；没有录音权限或设备时不录
	 */
	public void startRecording() {
		// A second start while a recording is running is ignored.
		if (isRecording) {
			return;
		}
		final int bufferSize;
		try {
			int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			// SAMPLE_RATE / 5 * 2 = 6400 bytes, which is 3200 samples or 0.2 s of 16-bit mono
			// audio. The larger of this and the platform minimum is used.
			bufferSize = Math.max(minSize, SAMPLE_RATE / 5 * 2);
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			// If the AudioRecord fails to initialise, for example when the record permission is
			// missing, close releases it and recording does not start.
			if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				close();
				return;
			}
			audioRecord.startRecording();
		} catch (Exception e) {
			e.printStackTrace();
			close();
			return;
		}
		// The flag is set only after startRecording succeeds, so the loop never reads from a
		// recorder that has not started.
		isRecording = true;
		// The thread keeps its own reference because close sets the audioRecord field to null.
		final AudioRecord record = audioRecord;
		recordThread = new Thread(new Runnable() {
			@Override
			public void run() {
				OutputStream out = null;
				try {
					out = new BufferedOutputStream(new FileOutputStream(rawPath));
					short[] buffer = new short[bufferSize / 2];
					byte[] bytes = new byte[buffer.length * 2];
					while (isRecording) {
						int read = record.read(buffer, 0, buffer.length);
						// Reads of zero samples or negative error codes are skipped, and the loop
						// retries until the flag is cleared.
						if (read <= 0) {
							continue;
						}
						// Each sample is written little-endian, low byte first; for example,
						// 0x1234 becomes 0x34 then 0x12. This is the byte order convertToMp3 reads
						// back.
						for (int i = 0; i < read; i++) {
							bytes[i * 2] = (byte) buffer[i];
							bytes[i * 2 + 1] = (byte) (buffer[i] >> 8);
						}
						out.write(bytes, 0, read * 2);
						if (listener != null) {
							// The listener gets a new copy, because buffer is overwritten by the
							// next read. The third argument is the chunk length in seconds; for
							// example, 3200 samples / 16000 = 0.2.
							short[] samples = new short[read];
							System.arraycopy(buffer, 0, samples, 0, read);
							listener.update(samples, read, read / (float) SAMPLE_RATE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (out != null) out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		recordThread.start();
	}

	/**
	 * 停止录音并把 raw 文件转换成 mp3
	 */
	public void stopRecordingAndConvertFile() {
		// Clearing the flag ends the loop after the current read. join then waits until the raw
		// file is closed and complete before conversion begins.
		isRecording = false;
		if (recordThread != null) {
			try {
				recordThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			recordThread = null;
		}
		if (audioRecord != null) {
			try {
				audioRecord.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// If conversion fails, the partial MP3 is deleted and the raw file is kept. The recorder
		// is stopped here but only released by close.
		if (!convertToMp3(rawPath, mp3Path)) {
			new File(mp3Path).delete();
		}
	}

	/**
	 * @param type 1 raw 文件，2 mp3 文件
	 */
	public String getFilePath(int type) {
		// Any type other than 1 or 2 returns null.
		return type == RAW ? rawPath : type == MP3 ? mp3Path : null;
	}

	/**
	 * @param type 1 删 raw，2 删 mp3，3 都删
	 */
	public void cleanFile(int type) {
		if ((type & RAW) != 0) {
			new File(rawPath).delete();
		}
		if ((type & MP3) != 0) {
			new File(mp3Path).delete();
		}
	}

	/**
	 * Releases the recorder and clears the field, so a later startRecording creates a new one; a
	 * second call finds the field null and releases nothing.
	 */
	public void close() {
		isRecording = false;
		if (audioRecord != null) {
			audioRecord.release();
			audioRecord = null;
		}
	}

	/**
	 * 16 位小端单声道 PCM -> MP3，成功返回 true
	 */
	static boolean convertToMp3(String pcmPath, String mp3Path) {
		// The jump3r modules have to be wired to each other through setModules before lame_init.
		// Each conversion builds its own set, so conversions share no encoder state.
		Lame lame = new Lame();
		GainAnalysis ga = new GainAnalysis();
		BitStream bs = new BitStream();
		Presets presets = new Presets();
		QuantizePVT qupvt = new QuantizePVT();
		Quantize qu = new Quantize();
		VBRTag vbr = new VBRTag();
		Version ver = new Version();
		ID3Tag id3 = new ID3Tag();
		Reservoir rv = new Reservoir();
		Takehiro tak = new Takehiro();
		MPGLib mpg = new MPGLib();
		Interface intf = new Interface();
		Common common = new Common();
		lame.setModules(ga, bs, presets, qupvt, qu, vbr, ver, id3, mpg);
		bs.setModules(ga, mpg, ver, vbr);
		id3.setModules(bs, ver);
		presets.setModules(lame);
		qu.setModules(bs, rv, qupvt, tak);
		qupvt.setModules(tak, rv, lame.enc.psy);
		rv.setModules(bs);
		tak.setModules(qupvt);
		vbr.setModules(lame, bs, ver);
		mpg.setModules(intf, common);
		intf.setModules(vbr, common);

		// The encoder is set to mono with SAMPLE_RATE input, constant 32 kbps output and quality 5
		// on LAME's 0–9 scale. Automatic ID3 tag writing is switched off after id3tag_init.
		LameGlobalFlags gf = lame.lame_init();
		gf.num_channels = 1;
		gf.in_samplerate = SAMPLE_RATE;
		gf.mode = MPEGMode.MONO;
		gf.VBR = VbrMode.vbr_off;
		gf.brate = BIT_RATE_KBPS;
		gf.quality = 5;
		id3.id3tag_init(gf);
		gf.write_id3tag_automatic = false;

		DataInputStream in = null;
		OutputStream out = null;
		try {
			if (lame.lame_init_params(gf) < 0) {
				return false;
			}
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(pcmPath)));
			out = new BufferedOutputStream(new FileOutputStream(mp3Path));
			int frame = 4096;
			int[] samples = new int[frame];
			// The size follows LAME's worst-case output bound of 1.25 × samples + 7200 bytes,
			// which is 12320 bytes for 4096 samples.
			byte[] mp3Buf = new byte[(int) (1.25 * frame) + 7200];
			boolean end = false;
			while (!end) {
				int n = 0;
				try {
					while (n < frame) {
						int lo = in.readUnsignedByte();
						int hi = in.readByte();
						// Rebuilds each signed 16-bit sample from its low and high bytes and
						// shifts it into the top 16 bits of an int, the full-scale range that
						// lame_encode_buffer_int takes. For example, the bytes 0x34, 0x12 give
						// 0x1234 << 16. A lone trailing byte at EOF is dropped.
						samples[n++] = ((hi << 8) | lo) << 16;
					}
				} catch (EOFException e) {
					// Reaching EOF stops the outer loop, but the partial frame of n samples read
					// so far is still encoded below.
					end = true;
				}
				if (n > 0) {
					// The same array is passed for both channels; with one channel configured,
					// only the first one is used.
					int len = lame.lame_encode_buffer_int(gf, samples, samples, n, mp3Buf, 0, mp3Buf.length);
					out.write(mp3Buf, 0, len);
				}
			}
			// Flushing writes the frames LAME still holds internally; without it the end of the
			// recording would be missing.
			int len = lame.lame_encode_flush(gf, mp3Buf, 0, mp3Buf.length);
			out.write(mp3Buf, 0, len);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// lame_close runs in finally, so the encoder is closed whether encoding succeeded or
			// failed.
			lame.lame_close(gf);
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
