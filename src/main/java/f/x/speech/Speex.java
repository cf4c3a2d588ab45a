/*
 * Static bridge to the native Speex codec. init opens the codec with the current compression value
 * and a sample rate, and the other natives encode and decode sample buffers, report codec
 * settings, and build or parse headers as SpeexHeaderInfo.
 */
package f.x.speech;

public class Speex {

    private void load()
    {
    }

    // 压缩品质
    public static int compression = 8;

    public static int init(int nSampleRate){
        return open(compression, nSampleRate);
    }

    public static native int open(int compression, int nSampleRate);

    public static native int encode(short[] audioShortArray, int buffsize, byte[] byteArray, int start);

    public static native int decode(byte[] byteArray, short[] audioShortArray, int bytesSize);

    public static native int getFrameSize();

    public static native int getSampleRate();

    public static native int getCompression();

    public static native int getAudioEncoding();

    public static native int getChannelConfig();

    public static native void close();

    public static native byte[] createHeader(SpeexHeaderInfo headerInfo);

    public static native SpeexHeaderInfo parseHeaderInfo(byte[] headerData);
}
