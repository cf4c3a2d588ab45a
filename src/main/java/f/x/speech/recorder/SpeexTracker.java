package f.x.speech.recorder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;

import f.x.speech.Speex;
import f.x.speech.SpeexHeaderInfo;

/** Plays a file that SpeexRecorder wrote (its framing is described there). */
public class SpeexTracker implements Runnable {

	private final String fileName;

	public SpeexTracker(String fileName) {
		this.fileName = fileName;
	}

	public void run() {
		AudioTrack track = null;
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(fileName)))) {
			byte[] header = new byte[in.readInt()];
			in.readFully(header);
			SpeexHeaderInfo info = Speex.parseHeaderInfo(header);
			if (info == null) {
				return;
			}
			int bufferSize = AudioTrack.getMinBufferSize(info.getRate(), AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
			track = new AudioTrack(AudioManager.STREAM_MUSIC, info.getRate(), AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, info.getFrameSize() * 2), AudioTrack.MODE_STREAM);
			track.play();
			short[] pcm = new short[info.getFrameSize()];
			byte[] bytes = new byte[pcm.length * 2];
			while (true) {
				int size;
				try {
					size = in.readInt();
				} catch (EOFException e) {
					break;
				}
				byte[] frame = new byte[size];
				in.readFully(frame);
				int samples = Speex.decode(frame, pcm, size);
				for (int i = 0; i < samples; i++) {
					bytes[2 * i] = (byte) pcm[i];
					bytes[2 * i + 1] = (byte) (pcm[i] >> 8);
				}
				track.write(bytes, 0, samples * 2);
			}
			track.stop();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (track != null) {
				track.release();
			}
		}
	}
}
