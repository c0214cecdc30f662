/*
 * Records 16 kHz mono 16-bit PCM from the microphone into a WAV file on a background thread. start
 * opens the file, writes a zero-length header if needed, seeks to the end, starts AudioRecord and
 * spawns a thread that appends each buffer read while mRecording is true. stop clears the flag,
 * stops AudioRecord and waits for the thread, which rewrites the header with the final data length
 * and closes the file. Only then does stop release AudioRecord. Calling start again on the same
 * file appends after the samples already there.
 */
package com.bellatro.lib.aswkplaylib.MP3;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录音：从麦克风读取 16 位单声道 PCM，写成播放器可直接读取的 WAV 数据。
 * 文件中已有录音时接着往后写(暂停后继续录制)，stop 时更新文件头中的长度。
 */
public class MP3Recorder {
	private static final String TAG = "MP3Recorder";
	private static final int SAMPLE_RATE = 16000;
	private static final int CHANNELS = 1;
	private static final int BITS = 16;
	private static final int HEADER_SIZE = 44;

	private final File mFile;
	private AudioRecord mAudioRecord;
	private Thread mThread;
	/**
	 * volatile because stop clears it on the caller's thread while the recording thread polls it
	 * in its loop.
	 */
	private volatile boolean mRecording = false;

	public MP3Recorder(File file) {
		mFile = file;
	}

	public void start() throws IOException {
		if (mRecording) {
			return;
		}
		final RandomAccessFile out = new RandomAccessFile(mFile, "rw");
		// A file too short to hold a header is truncated and given a zero-length header; a longer
		// file is treated as already carrying one and is appended to.
		if (out.length() < HEADER_SIZE) {
			out.setLength(0);
			writeHeader(out, 0);
		}
		out.seek(out.length());

		int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		// At least 200 ms of audio: 16000 / 5 = 3200 samples, times 2 bytes each, gives 6400
		// bytes.
		final int bufferSize = Math.max(minBuffer, SAMPLE_RATE / 5 * 2);
		try {
			mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			mAudioRecord.startRecording();
		} catch (Exception e) {
			// On failure the partly built recorder is released and the file closed before
			// rethrowing, so mRecording stays false and nothing is left open.
			Log.e(TAG, "microphone unavailable", e);
			if (mAudioRecord != null) {
				mAudioRecord.release();
			}
			mAudioRecord = null;
			out.close();
			throw new IOException("microphone unavailable", e);
		}
		mRecording = true;
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buffer = new byte[bufferSize];
				try {
					while (mRecording) {
						// A read of zero or a negative error code sleeps 20 ms instead of looping
						// without pause.
						int read = mAudioRecord == null ? 0 : mAudioRecord.read(buffer, 0, buffer.length);
						if (read > 0) {
							out.write(buffer, 0, read);
						} else {
							Thread.sleep(20);
						}
					}
					// Runs once the loop ends after stop. The data length is everything past the
					// header, e.g. a 64044-byte file gives 64000.
					writeHeader(out, out.length() - HEADER_SIZE);
				} catch (Exception e) {
					Log.e(TAG, "record failed", e);
				} finally {
					try {
						// The recording thread owns the file handle and closes it on every path,
						// including a failed read or header write.
						out.close();
					} catch (IOException e) {
						Log.e(TAG, "close failed", e);
					}
				}
			}
		}, TAG);
		mThread.start();
	}

	public void stop() {
		if (!mRecording) {
			return;
		}
		mRecording = false;
		if (mAudioRecord != null) {
			try {
				// AudioRecord is stopped before the join, but it is released only after the
				// thread, which may still be reading from it, has ended.
				mAudioRecord.stop();
			} catch (Exception e) {
				Log.e(TAG, "stop failed", e);
			}
		}
		try {
			mThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (mAudioRecord != null) {
			mAudioRecord.release();
			mAudioRecord = null;
		}
	}

	/** RIFF/WAVE 文件头(PCM) */
	private static void writeHeader(RandomAccessFile out, long dataLength) throws IOException {
		// 16000 * 1 * 16 / 8 = 32000 bytes per second.
		long byteRate = SAMPLE_RATE * CHANNELS * BITS / 8;
		out.seek(0);
		out.writeBytes("RIFF");
		// The RIFF size excludes the first 8 bytes: the 36 remaining header bytes plus the data.
		writeInt(out, (int) (dataLength + 36));
		out.writeBytes("WAVE");
		out.writeBytes("fmt ");
		// Size 16 of the fmt chunk, then format tag 1, which means uncompressed PCM.
		writeInt(out, 16);
		writeShort(out, 1);
		writeShort(out, CHANNELS);
		writeInt(out, SAMPLE_RATE);
		writeInt(out, (int) byteRate);
		writeShort(out, CHANNELS * BITS / 8);
		writeShort(out, BITS);
		out.writeBytes("data");
		writeInt(out, (int) dataLength);
	}

	/**
	 * Writes the lowest byte first, the little-endian order WAV uses; e.g. 32000 (0x7D00) is
	 * written as 0x00, 0x7D, 0x00, 0x00.
	 */
	private static void writeInt(RandomAccessFile out, int v) throws IOException {
		out.write(v & 0xff);
		out.write((v >> 8) & 0xff);
		out.write((v >> 16) & 0xff);
		out.write((v >> 24) & 0xff);
	}

	private static void writeShort(RandomAccessFile out, int v) throws IOException {
		out.write(v & 0xff);
		out.write((v >> 8) & 0xff);
	}
}
