/*
 * Lazily builds one shared engine that sets up the native Speex codec and drives at most one
 * SpeexRecorder at a time through static calls. The first getSpeechEngine call runs
 * initSpeechEngine, which opens the codec. It then copies the codec's reported sample rate,
 * encoding and channel layout into fields that later recorders use. startRecord toggles recording,
 * stopRecord ends it, and getWriteOver lets callers poll the held recorder; play runs SpeexTracker
 * on its own thread.
 */
package f.x.speech;

import android.app.Activity;

import f.x.speech.recorder.SpeexRecorder;
import f.x.speech.recorder.SpeexTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechEngine {
	
	private static SpeechEngine speechEngine = null;
	private Activity curActivity = null;
	private String recordingFileName =  "";
	private int recordTimeLimit = 60000;
	private int recordingVoiceVolume = 0;
	public static boolean isWriterError = false;
	
	private final static int DEFAULT_COMPRESSION = 4;
	private static int m_sampleRate = 8000;
	
	public SpeexRecorder recorderInstance = null;
	 
	private SpeechEngine()
	{
		
	}
	
	public static SpeechEngine getSpeechEngine(){
        if (speechEngine == null) {
        	speechEngine = new SpeechEngine();
        	speechEngine.initSpeechEngine();
        }
        return speechEngine;
    }
	
	public void initSpeechEngine(){
		// compression is set first because Speex.init opens the codec with it. The default
		// m_sampleRate of 8000 is then replaced by the rate the codec reports.
		Speex.compression = Speex.getCompression();
		Speex.init(m_sampleRate);
		
		m_sampleRate = Speex.getSampleRate();
		
		SpeexRecorder.audioEncoding = Speex.getAudioEncoding();
		SpeexRecorder.channelConfig = Speex.getChannelConfig();		
	}
	
	public Activity getCurActivity(){
		return curActivity;
	}
	
	public native int dbEncode(short[] lin, int offset, byte[] encoded, int size);
	public static native int getFrameSize();
	public static native byte[] encode(short[] lin);
	public static native short[] decode(byte[] encoded);
	public static native int open(int compression);
	public static native int init(int compression, int nSampleRate);
	public static native void destroy();
	
	
	/**
	 * Works as a toggle. With no recorder, it creates one and returns "-1" if started, or "1" if
	 * checkCanRecorder fails, in which case the recorder is closed and dropped. With a recorder
	 * already held, it stops and drops it and returns "0".
	 */
	public static String startRecord(String fileName){
		String state = "0";
		if(getSpeechEngine().recorderInstance ==null){
			getSpeechEngine().setRecordingFileName(fileName);
			getSpeechEngine().recorderInstance = new SpeexRecorder(fileName, m_sampleRate);
			boolean bState = getSpeechEngine().recorderInstance.checkCanRecorder();
			if (bState)
			{
				Thread th = new Thread(getSpeechEngine().recorderInstance);  
		    	th.start();  				
				getSpeechEngine().recorderInstance.setRecording(true);
				state = "-1";
			}
			else{
				state = "1";
				if(getSpeechEngine().recorderInstance!= null ){
					getSpeechEngine().recorderInstance.closeRecorder();
					getSpeechEngine().recorderInstance = null;
				}
			}
		}
		else{
			getSpeechEngine().recorderInstance.setRecording(false);
	    	getSpeechEngine().recorderInstance=null;
		}
		return state;
	}
	
	public String pauseRecord(){
		return createRetJsonStr(-1, "");
	}
	

	
	public static String stopRecord(){
		// Only clears the recording flag and keeps the instance, so getWriteOver can still poll
		// it.
		if(getSpeechEngine().recorderInstance != null){
			getSpeechEngine().recorderInstance.setRecording(false);
		}
		return "1";
	}
	
	public static int getWriteOver(){
		// Returns 1 when no recorder is held or its write state is 1, and 0 otherwise.
		int state = 1;
		if(getSpeechEngine().recorderInstance != null){
			if(getSpeechEngine().recorderInstance.getWriteOverState() != 1){
				state = 0;
			}
		}
		return state;
	}
	
	public static void setRecordingVoiceVolume(int value){
		getSpeechEngine().recordingVoiceVolume = value;
	}
	
	public static float getRecordingVoiceVolume(){
		// Scales by 0.2; for example, a stored 30 reads as 6.0.
		return (float) (getSpeechEngine().recordingVoiceVolume*0.2);
	}
	
	public static void setRecordTimeLimit(int value){		
		getSpeechEngine().recordTimeLimit = value;
	}
	
	public void play(String fileName){
		if (!"".equals(fileName)){
			SpeexTracker tracker = new SpeexTracker(fileName);  
			Thread trackerThread = new Thread(tracker);  
			trackerThread.start();
		}
	}
	
	public String getRecordingFileName() {
		return recordingFileName;
	}

	public void setRecordingFileName(String recordingFileName) {
		this.recordingFileName = recordingFileName;
	}
	
	/**
	 * On success this yields, for example, {"code":-1,"ret":""} for pauseRecord. The fixed string
	 * below is returned only if put fails.
	 */
	public String createRetJsonStr(int code, String ret){
		JSONObject json = new JSONObject();
		try{
			json.put("code", code);
			json.put("ret", ret);
		}catch (JSONException e){
			e.printStackTrace();
			return "{\"code\"=0,\"ret\"=\"Json error !!!\"}";
		}
		return json.toString();
	}

}
