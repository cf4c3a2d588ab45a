/*
 * JNI code for f.x.speech.Speex's native methods, over libspeex (the real codec).
 *
 * One encoder and one decoder, opened by open(compression, sampleRate) for the Speex mode of that
 * rate (8000 narrowband, 16000 wideband, 32000 ultra-wideband). The audio is Android's 16-bit PCM, mono.
 * Each stream starts with a fresh state for its header's mode, so it carries nothing of the stream
 * before: the encoder's in createHeader (a recording starts), the decoder's in parseHeaderInfo (a file is read).
 *
 * File framing (written by SpeexRecorder, read by SpeexTracker): a big-endian int with the length of
 * the header (the packet of createHeader, libspeex's speex_header_to_packet), the header itself, then
 * each encoded frame as a big-endian int with its length followed by its bytes.
 */
#include <jni.h>
#include <stdlib.h>
#include <speex/speex.h>
#include <speex/speex_header.h>

#define ENCODING_PCM_16BIT 2  /* android.media.AudioFormat */
#define CHANNEL_IN_MONO 16

static int compression = 4; /* the quality before open: SpeechEngine asks for it first */
static int sample_rate = 8000;
static int frame_size = 160;
static void *enc_state = NULL;
static void *dec_state = NULL;
static SpeexBits enc_bits;
static SpeexBits dec_bits;

static const SpeexMode *mode_for_rate(int rate)
{
    return speex_lib_get_mode(rate <= 8000 ? SPEEX_MODEID_NB : rate <= 16000 ? SPEEX_MODEID_WB : SPEEX_MODEID_UWB);
}

JNIEXPORT void JNICALL Java_f_x_speech_Speex_close(JNIEnv *env, jclass cls)
{
    if (enc_state) {
        speex_encoder_destroy(enc_state);
        speex_bits_destroy(&enc_bits);
        enc_state = NULL;
    }
    if (dec_state) {
        speex_decoder_destroy(dec_state);
        speex_bits_destroy(&dec_bits);
        dec_state = NULL;
    }
}

static void fresh_encoder(const SpeexMode *mode)
{
    if (enc_state && mode) {
        speex_encoder_destroy(enc_state);
        enc_state = speex_encoder_init(mode);
        speex_encoder_ctl(enc_state, SPEEX_SET_QUALITY, &compression);
    }
}

static void fresh_decoder(const SpeexMode *mode)
{
    int enh = 1;
    if (dec_state && mode) {
        speex_decoder_destroy(dec_state);
        dec_state = speex_decoder_init(mode);
        speex_decoder_ctl(dec_state, SPEEX_SET_ENH, &enh);
    }
}

JNIEXPORT jint JNICALL Java_f_x_speech_Speex_open(JNIEnv *env, jclass cls, jint quality, jint rate)
{
    const SpeexMode *mode = mode_for_rate(rate);
    int enh = 1;
    Java_f_x_speech_Speex_close(env, cls);
    compression = quality;
    enc_state = speex_encoder_init(mode);
    dec_state = speex_decoder_init(mode);
    if (!enc_state || !dec_state)
        return -1;
    speex_bits_init(&enc_bits);
    speex_bits_init(&dec_bits);
    speex_encoder_ctl(enc_state, SPEEX_SET_QUALITY, &compression);
    speex_encoder_ctl(enc_state, SPEEX_GET_FRAME_SIZE, &frame_size);
    speex_encoder_ctl(enc_state, SPEEX_GET_SAMPLING_RATE, &sample_rate);
    speex_decoder_ctl(dec_state, SPEEX_SET_ENH, &enh);
    return 0;
}

/* Encodes the whole frames within the first buffsize samples into byteArray from index start;
 * returns the number of bytes written (0 when nothing was encoded). */
JNIEXPORT jint JNICALL Java_f_x_speech_Speex_encode(JNIEnv *env, jclass cls, jshortArray audio,
                                                  jint buffsize, jbyteArray out, jint start)
{
    jint outLen = (*env)->GetArrayLength(env, out) - start;
    jshort *pcm;
    jbyte *bytes;
    int i, n, size;
    if (!enc_state)
        return 0;
    speex_encoder_ctl(enc_state, SPEEX_GET_FRAME_SIZE, &size);
    if (buffsize > (*env)->GetArrayLength(env, audio) || buffsize < size || outLen <= 0)
        return 0;
    pcm = (*env)->GetShortArrayElements(env, audio, NULL);
    speex_bits_reset(&enc_bits);
    for (i = 0; i + size <= buffsize; i += size)
        speex_encode_int(enc_state, pcm + i, &enc_bits);
    (*env)->ReleaseShortArrayElements(env, audio, pcm, JNI_ABORT);
    bytes = (*env)->GetByteArrayElements(env, out, NULL);
    n = speex_bits_write(&enc_bits, (char *) bytes + start, outLen);
    (*env)->ReleaseByteArrayElements(env, out, bytes, 0);
    return n;
}

/* Decodes the frames in the first bytesSize bytes into audio; returns the number of samples. */
JNIEXPORT jint JNICALL Java_f_x_speech_Speex_decode(JNIEnv *env, jclass cls, jbyteArray in,
                                                  jshortArray audio, jint bytesSize)
{
    jint cap = (*env)->GetArrayLength(env, audio);
    jbyte *bytes;
    jshort *pcm;
    int n = 0, size;
    if (!dec_state || bytesSize <= 0 || bytesSize > (*env)->GetArrayLength(env, in))
        return 0;
    speex_decoder_ctl(dec_state, SPEEX_GET_FRAME_SIZE, &size);
    bytes = (*env)->GetByteArrayElements(env, in, NULL);
    speex_bits_read_from(&dec_bits, (char *) bytes, bytesSize);
    (*env)->ReleaseByteArrayElements(env, in, bytes, JNI_ABORT);
    pcm = (*env)->GetShortArrayElements(env, audio, NULL);
    while (n + size <= cap && speex_bits_remaining(&dec_bits) >= 8
           && speex_decode_int(dec_state, &dec_bits, pcm + n) == 0)
        n += size;
    (*env)->ReleaseShortArrayElements(env, audio, pcm, 0);
    return n;
}

JNIEXPORT jint JNICALL Java_f_x_speech_Speex_getFrameSize(JNIEnv *env, jclass cls)
{
    return frame_size;
}

JNIEXPORT jint JNICALL Java_f_x_speech_Speex_getSampleRate(JNIEnv *env, jclass cls)
{
    return sample_rate;
}

JNIEXPORT jint JNICALL Java_f_x_speech_Speex_getCompression(JNIEnv *env, jclass cls)
{
    return compression;
}

JNIEXPORT jint JNICALL Java_f_x_speech_Speex_getAudioEncoding(JNIEnv *env, jclass cls)
{
    return ENCODING_PCM_16BIT;
}

JNIEXPORT jint JNICALL Java_f_x_speech_Speex_getChannelConfig(JNIEnv *env, jclass cls)
{
    return CHANNEL_IN_MONO;
}

JNIEXPORT jbyteArray JNICALL Java_f_x_speech_Speex_createHeader(JNIEnv *env, jclass cls, jobject info)
{
    jclass c = (*env)->GetObjectClass(env, info);
    jint rate = (*env)->CallIntMethod(env, info, (*env)->GetMethodID(env, c, "getRate", "()I"));
    jint channels = (*env)->CallIntMethod(env, info, (*env)->GetMethodID(env, c, "getChannels", "()I"));
    jint frames = (*env)->CallIntMethod(env, info, (*env)->GetMethodID(env, c, "getFrameSize", "()I"));
    SpeexHeader header;
    jbyteArray result;
    char *packet;
    int size;
    speex_init_header(&header, rate, channels, mode_for_rate(rate));
    fresh_encoder(mode_for_rate(rate));
    header.frame_size = frames;
    header.frames_per_packet = 1;
    header.vbr = 0;
    packet = speex_header_to_packet(&header, &size);
    result = (*env)->NewByteArray(env, size);
    (*env)->SetByteArrayRegion(env, result, 0, size, (jbyte *) packet);
    speex_header_free(packet);
    return result;
}

/* Returns null when the bytes are no Speex header. */
JNIEXPORT jobject JNICALL Java_f_x_speech_Speex_parseHeaderInfo(JNIEnv *env, jclass cls, jbyteArray data)
{
    jint size = (*env)->GetArrayLength(env, data);
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    SpeexHeader *header = speex_packet_to_header((char *) bytes, size);
    jobject result = NULL;
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    if (header) {
        jclass c = (*env)->FindClass(env, "f/x/speech/SpeexHeaderInfo");
        result = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "(III)V"),
                                   header->rate, header->nb_channels, header->frame_size);
        fresh_decoder(speex_lib_get_mode(header->mode));
        speex_header_free(header);
    }
    return result;
}
