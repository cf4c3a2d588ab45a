package f.x.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;

import f.x.sdk.ui.GameAcitivity;
import f.x.speech.recorder.SpeexRecorder;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {

    private final File dir = RuntimeEnvironment.getApplication().getCacheDir();
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    private final ShadowAudioTrack.OnAudioDataWrittenListener player = (track, data, format) -> played.write(data, 0, data.length);
    private volatile int amplitude = 8000;

    @Before
    public void startGameAndFeedMicrophone() {
        Robolectric.buildActivity(GameAcitivity.class).setup();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int t;

            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    buffer[offset + i] = (short) (amplitude * Math.sin(t++ * 0.35));
                }
                return pause(size);
            }

            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i += 2) {
                    buffer[offset + i + 1] = (byte) (i % 64 < 32 ? 40 : -40);
                }
                return pause(size);
            }
        });
        ShadowAudioTrack.addAudioDataListener(player);
    }

    @After
    public void stopListening() {
        ShadowAudioTrack.removeAudioDataListener(player);
    }

    private static int pause(int size) {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return size;
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        boolean met;
        for (int i = 0; !(met = condition.call()) && i < 500; i++) {
            Thread.sleep(10);
        }
        assertTrue(met);
    }

    @Test
    public void voiceMessagesAreRecordedOneAfterAnotherAndEachPlaysBackAtItsLoudness() throws Exception {
        int[] amplitudes = {8000, 500}; // a loud message, then a quiet one
        for (int amplitude : amplitudes) {
            this.amplitude = amplitude;
            assertEquals("-1", SpeechEngine.startRecord(new File(dir, "voice" + amplitude + ".spx").getPath()));
            Thread.sleep(300);
            assertEquals(0, SpeechEngine.getWriteOver());
            assertTrue(SpeechEngine.getRecordingVoiceVolume() > 0);
            assertEquals("1", SpeechEngine.stopRecord());
            await(() -> SpeechEngine.getWriteOver() == 1);
            assertFalse(SpeechEngine.isWriterError);
        }
        for (int amplitude : amplitudes) {
            int loud = playBack(new File(dir, "voice" + amplitude + ".spx").getPath());
            assertTrue("decoded audio carries the recorded tone " + amplitude + ": " + loud,
                    loud > amplitude / 2 && loud < amplitude * 2);
        }
    }

    /** Plays the file and gives the loudest decoded sample. */
    private int playBack(String file) throws Exception {
        played.reset();
        SpeechEngine.getSpeechEngine().play(file);
        int frames = 0;
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            for (in.skipBytes(in.readInt()); in.available() > 0; frames++) {
                in.skipBytes(in.readInt());
            }
        }
        int bytes = frames * Speex.getFrameSize() * 2;
        assertTrue(frames > 5);
        await(() -> played.size() == bytes);
        byte[] pcm = played.toByteArray();
        int loud = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            loud = Math.max(loud, Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))));
        }
        return loud;
    }

    @Test
    public void secondStartStopsTheFirstRecording() throws Exception {
        String file = new File(dir, "first.spx").getPath();
        assertEquals("-1", SpeechEngine.startRecord(file));
        SpeexRecorder first = SpeechEngine.getSpeechEngine().recorderInstance;
        Thread.sleep(100);
        assertEquals("0", SpeechEngine.startRecord(new File(dir, "second.spx").getPath()));
        assertNull(SpeechEngine.getSpeechEngine().recorderInstance);
        await(() -> first.getWriteOverState() == 1);
        assertTrue(new File(file).length() > 84);
        assertFalse(new File(dir, "second.spx").exists());
    }

    @Test
    public void recorderThatCannotOpenIsRefused() {
        SpeexRecorder.audioEncoding = AudioFormat.ENCODING_INVALID;
        try {
            assertEquals("1", SpeechEngine.startRecord(new File(dir, "refused.spx").getPath()));
            assertNull(SpeechEngine.getSpeechEngine().recorderInstance);
            assertEquals(1, SpeechEngine.getWriteOver());
        } finally {
            SpeexRecorder.audioEncoding = Speex.getAudioEncoding();
        }
    }

    @Test
    public void headerRoundTripsAndGarbageIsNoHeader() {
        SpeexHeaderInfo info = Speex.parseHeaderInfo(Speex.createHeader(new SpeexHeaderInfo(16000, 1, 320)));
        assertEquals(16000, info.getRate());
        assertEquals(1, info.getChannels());
        assertEquals(320, info.getFrameSize());
        assertNull(Speex.parseHeaderInfo(new byte[80]));
    }

    @Test
    public void speechIsRecordedThenReadFromFileAndItsTextGivenOnce() throws Exception {
        SpeechManager.init(RuntimeEnvironment.getApplication());
        String path = dir.getPath() + "/";
        SpeechManager.startRecord(path, "talk.wav");
        await(() -> SpeechManager.getRecordingVoiceVolume() > 0);
        assertEquals(0, SpeechManager.getWriteOver());
        SpeechManager.stopRecord();
        await(() -> !"-1".equals(SpeechManager.getTranslate(path + "talk.wav")));
        assertEquals(1, SpeechManager.getWriteOver());
        long recorded = new File(path + "talk.wav").length();
        assertTrue(recorded > 44);

        SpeechManager.getAudioText(path + "talk.wav");
        String[] text = new String[1];
        await(() -> !"-1".equals(text[0] = SpeechManager.getTranslate(path + "talk.wav")));
        assertEquals("", text[0]);
        assertEquals("-1", SpeechManager.getTranslate(path + "talk.wav"));
        assertEquals(recorded, new File(path + "talk.wav").length());
        assertEquals(0, SpeechManager.getErrorCode());
    }

    @Test
    public void missingAudioFileGivesErrorCodeAndEndsTheSession() throws Exception {
        SpeechManager.init(RuntimeEnvironment.getApplication());
        SpeechManager.getAudioText(new File(dir, "missing.wav").getPath());
        await(() -> SpeechManager.getErrorCode() != 0);
        assertEquals(1, SpeechManager.getWriteOver());
        assertEquals("-1", SpeechManager.getTranslate(new File(dir, "missing.wav").getPath()));
    }
}
