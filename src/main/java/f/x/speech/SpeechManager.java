/*
 * Static wrapper around a cloud speech recognizer set to transcribe Mandarin as plain text, either
 * while listening with audio saved as wav at a given path, or from an existing file. init must run
 * first because it creates the recognizer that every other call uses. Listener callbacks write
 * shared static state: m_volume is -1 when idle, m_errorCode holds the last error, and finished
 * text goes into a map keyed by file path. Callers poll the getters to follow a session.
 */
package f.x.speech;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class SpeechManager {
	
	private static String mEngineType = "cloud";
	private static SpeechRecognizer m_iat;
	private static Context m_context;
	private static double m_volume = -1;
	private static int m_errorCode = 0; 				// 0 - 正常
	private static String m_filePath = "";
	private static Map<String,String> m_translateMap = new HashMap<>();
	private static String m_translate = "";
	
	private static InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			if (code != 0) {
				System.out.println("\ufffd\ufffd\u02bc\ufffd\ufffd\u02a7\ufffd\ufffd,\ufffd\ufffd\ufffd\ufffd\ufffd\ub8fa"+code);
			}
		}
	};
	
	private static RecognizerListener mRecognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
			m_volume = 0;
		}

		@Override
		public void onEndOfSpeech() {
			m_volume = -1;
		}

		@Override
		public void onError(SpeechError error) {
			m_volume = -1;
			m_errorCode = error.getErrorCode();
			System.out.println("error = "+m_errorCode);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2,Bundle obj) {
			
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Partial results are appended. The last one stores the full text under m_filePath as
			// it is at that moment, then resets the buffer and the volume.
			m_translate +=  results.getResultString();
			
			if(isLast){
				// 结束转文字
				m_translateMap.put(m_filePath, m_translate);
				m_translate = "";
				m_volume = -1;
			}
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			// Integer division followed by the 0.2 factor in getRecordingVoiceVolume: volume 30
			// gives 5 and reads as 1.0, while volumes below 6 read as 0.
			m_volume = volume/6;
			
		}

	};
	
	public static void init(Context context){
		m_context = context;
		// 使用SpeechRecognizer对象，可根据回调消息自定义界面；
		m_iat = SpeechRecognizer.createRecognizer(m_context, mInitListener);
	}
	
	public static void startRecord(String fileDirPath,String  fileName){
		// No separator is added between directory and name.
		m_filePath = fileDirPath+fileName;
		setParam(m_filePath);
		int ret = m_iat.startListening(mRecognizerListener);
		if (ret != 0) {
			
			System.out.println("\ufffd\ufffd\u0434\u02a7\ufffd\ufffd,\ufffd\ufffd\ufffd\ufffd\ufffd\ub8fa"+ret);
		}
	}
	
	public static void setParam(String filePath){
		// Error code and partial text are reset so each session starts from nothing.
		m_errorCode = 0;
		m_translate = "";
		// 清空参数
		m_iat.setParameter("params", null);
		// 设置听写引擎
		m_iat.setParameter("engine_type", mEngineType);
		// 设置返回结果格式
		m_iat.setParameter("result_type", "plain");
		// 设置语言
		m_iat.setParameter("language", "zh_cn");
		// 设置录音格式
		m_iat.setParameter("audio_format", "wav");
		// 音频保存路径
		m_iat.setParameter("asr_audio_path", filePath);
	}
	
	public static void stopRecord(){
		m_iat.stopListening();
		
	}
	
	public static int getWriteOver() {
		int state = 1;
		// Returns 1 once m_volume is back to -1 (end of speech, error or last result), and 0 while
		// a session runs.
		if(m_volume != -1){
			state = 0;
		}
		return state;
	}
	
	/**
	 * Returns "-1" when no text is stored for the path. A found text is removed, so asking again
	 * for the same path returns "-1".
	 */
	public static String getTranslate(String filePath) {
		String text = "-1";
		if(!m_translateMap.isEmpty()){
			for(Map.Entry<String, String> entry :m_translateMap.entrySet()){
				if(entry.getKey().equals(filePath)){
					text = entry.getValue();
					m_translateMap.remove(filePath);
					break;
				}
			}
		}
		return text;
	}
	
	public static void getAudioText(String filePath){
		// The same path serves as result key and as source; the two source parameters are set
		// after setParam's reset.
		m_filePath = filePath;
		setParam(filePath);
		m_iat.setParameter("audio_source", "-2");
        m_iat.setParameter("asr_source_path", filePath);
		m_iat.startListening(mRecognizerListener);
	}
	
	
	public static byte[] readAudioFile(Context context, String filename) {

        byte[] data = null;

        try {

        	InputStream ins = context.getAssets().open(filename);

            // 读取长度

            data = new byte[ins.available()];

            ins.read(data);

            ins.close();

        } catch (IOException e) {

            e.printStackTrace();

        }

        return data;

    }
		
	public static int getErrorCode(){
		return  m_errorCode;
	}
	
	public static float getRecordingVoiceVolume(){
		return (float) (m_volume*0.2);
	}
	
	public static String getFilePath(){
		return m_filePath;
	}

}
