package f.x.speech.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import f.x.speech.SpeechEngine;
import f.x.speech.Speex;
import f.x.speech.SpeexHeaderInfo;

/**
 * Records from the microphone and writes Speex frames to a file, framed as speex_jni.c describes:
 * an int with the header's length, the header from {@link Speex#createHeader}, then each frame as
 * an int with its length followed by its bytes (ints big-endian, as DataOutputStream writes them).
 */
public class SpeexRecorder implements Runnable {

	public static int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
	public static int channelConfig = AudioFormat.CHANNEL_IN_MONO;

	private final Object mutex = new Object();
	private final String fileName;
	private final int sampleRate;
	private AudioRecord recordInstance = null;
	private boolean isRecording = false;
	private boolean asked = false;
	private volatile int writeOverState = 0;

	public SpeexRecorder(String fileName, int sampleRate) {
		this.fileName = fileName;
		this.sampleRate = sampleRate;
	}

	/** True when an AudioRecord at this rate opens. */
	public boolean checkCanRecorder() {
		int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioEncoding);
		if (bufferSize <= 0) {
			return false;
		}
		try {
			recordInstance = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioEncoding, bufferSize);
		} catch (IllegalArgumentException e) {
			return false;
		}
		return recordInstance.getState() == AudioRecord.STATE_INITIALIZED;
	}

	public void run() {
		synchronized (mutex) {
			while (!asked) {
				try {
					mutex.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
		int frameSize = Speex.getFrameSize();
		short[] frame = new short[frameSize];
		byte[] encoded = new byte[frameSize * 2];
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fileName)));
			byte[] header = Speex.createHeader(new SpeexHeaderInfo(sampleRate, 1, frameSize));
			out.writeInt(header.length);
			out.write(header);
			recordInstance.startRecording();
			int filled = 0;
			while (isRecording()) {
				int read = recordInstance.read(frame, filled, frameSize - filled);
				if (read < 0) {
					break;
				}
				filled += read;
				if (filled < frameSize) {
					continue;
				}
				filled = 0;
				SpeechEngine.setRecordingVoiceVolume(volume(frame));
				int size = Speex.encode(frame, frameSize, encoded, 0);
				out.writeInt(size);
				out.write(encoded, 0, size);
			}
		} catch (IOException e) {
			SpeechEngine.isWriterError = true;
		} finally {
			closeRecorder();
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				SpeechEngine.isWriterError = true;
			}
			SpeechEngine.setRecordingVoiceVolume(0);
			// the file is complete: the engine's next startRecord starts a new recording
			SpeechEngine engine = SpeechEngine.getSpeechEngine();
			if (engine.recorderInstance == this) {
				engine.recorderInstance = null;
			}
			writeOverState = 1;
		}
	}

	/** The frame's loudness from 0 to 5: its power in dB, 15 dB a step. */
	private static int volume(short[] frame) {
		double sum = 0;
		for (short s : frame) {
			sum += s * s;
		}
		double db = 10 * Math.log10(sum / frame.length + 1);
		return (int) Math.min(5, db / 15);
	}

	public void setRecording(boolean recording) {
		synchronized (mutex) {
			isRecording = recording;
			asked = true;
			mutex.notifyAll();
		}
	}

	private boolean isRecording() {
		synchronized (mutex) {
			return isRecording;
		}
	}

	public void closeRecorder() {
		if (recordInstance != null) {
			if (recordInstance.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
				recordInstance.stop();
			}
			recordInstance.release();
			recordInstance = null;
		}
	}

	/** 1 once the file is complete, else 0. */
	public int getWriteOverState() {
		return writeOverState;
	}
}
