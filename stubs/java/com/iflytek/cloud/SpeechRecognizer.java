// Stand-in for the iFlytek speech SDK's recognizer (a cloud service that can't be had here). Plain:
// it takes the audio (the file at asr_source_path when audio_source is -2, else the microphone until
// stopListening), writes it as 16-bit mono WAV to asr_audio_path, reports begin, volume (0..30) from
// the samples, end and a last result; it recognises no words, so the result text is empty.
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private static final int RATE = 16000;
    private final Map<String, String> params = new HashMap<>();
    private volatile boolean listening;

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            listener.onInit(0);
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        final Map<String, String> p = new HashMap<>(params);
        listening = true;
        new Thread(() -> listen(p, listener)).start();
        return 0;
    }

    public void stopListening() {
        listening = false;
    }

    private void listen(Map<String, String> p, RecognizerListener listener) {
        try {
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            byte[] data = "-2".equals(p.get("audio_source")) ? Files.readAllBytes(Paths.get(p.get("asr_source_path"))) : null;
            listener.onBeginOfSpeech();
            if (data != null) {
                int start = data.length >= 44 && new String(data, 0, 4, "US-ASCII").equals("RIFF") ? 44 : 0;
                for (int i = start; i < data.length; i += RATE / 5) {
                    int n = Math.min(RATE / 5, data.length - i);
                    pcm.write(data, i, n);
                    listener.onVolumeChanged(volume(data, i, n), Arrays.copyOfRange(data, i, i + n));
                }
            } else {
                record(pcm, listener);
            }
            listener.onEndOfSpeech();
            if (p.get("asr_audio_path") != null) {
                writeWav(p.get("asr_audio_path"), pcm.toByteArray());
            }
            listener.onResult(new RecognizerResult(""), true);
        } catch (IOException | RuntimeException e) {
            listening = false;
            listener.onError(new SpeechError(SpeechError.ERROR_AUDIO, String.valueOf(e)));
        }
    }

    private void record(ByteArrayOutputStream pcm, RecognizerListener listener) throws IOException {
        int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), RATE / 5);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            throw new IOException("microphone not available");
        }
        byte[] buffer = new byte[size];
        record.startRecording();
        try {
            while (listening) {
                int n = record.read(buffer, 0, buffer.length);
                if (n < 0) {
                    throw new IOException("read " + n);
                }
                pcm.write(buffer, 0, n);
                listener.onVolumeChanged(volume(buffer, 0, n), Arrays.copyOf(buffer, n));
            }
        } finally {
            record.stop();
            record.release();
        }
    }

    /** 0..30 from the power of the little-endian 16-bit samples, 3 dB a step. */
    private static int volume(byte[] data, int offset, int length) {
        double sum = 0;
        int count = length / 2;
        for (int i = 0; i < count; i++) {
            int s = (short) ((data[offset + 2 * i] & 0xff) | (data[offset + 2 * i + 1] << 8));
            sum += s * s;
        }
        return count == 0 ? 0 : (int) Math.min(30, 10 * Math.log10(sum / count + 1) / 3);
    }

    private static void writeWav(String path, byte[] pcm) throws IOException {
        try (OutputStream file = new FileOutputStream(path)) {
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(header);
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + pcm.length));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(RATE));
            out.writeInt(Integer.reverseBytes(RATE * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(pcm.length));
            file.write(header.toByteArray());
            file.write(pcm);
        }
    }
}
