/*
 * Fetches a list of server URLs. loadInterfaces runs a request whose identity comes from
 * IdentityParams, then passes a new InterfaceListResult to the handler. When InterfaceListCallback
 * receives response text, it strips line breaks, decrypts the text and parses it as a JSON array.
 * The first entry whose cmd is 502 decides success, and on success it fills the three URL lists
 * through parseUrls. An exception in loadInterfaces returns null, while a parse or decrypt failure
 * in the callback marks the result unsuccessful.
 */
package com.zenvoza.usdk.net;

import android.text.TextUtils;

import com.zenvoza.usdk.base.BaseCallback;
import com.zenvoza.usdk.base.BaseParams;
import com.zenvoza.usdk.base.BaseResponse;
import com.zenvoza.usdk.a.NetInterface;
import com.zenvoza.usdk.http.HttpExecutor;
import com.zenvoza.usdk.http.RequestCallback;
import com.zenvoza.usdk.util.CryptoUtils;
import com.zenvoza.usdk.util.SdkLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 接口列表加载
 */
public class InterfaceListLoader {


	/**
	 * 加载接口列表
	 */
	public InterfaceListResult loadInterfaces() {

		BaseParams params = new IdentityParams();
		RequestCallback handler = new InterfaceListCallback();
		InterfaceListResult result = null;
		try {
			// The result is created only after execute returns without throwing, so a request
			// failure yields null rather than an unsuccessful result.
			HttpExecutor.execute(params, handler);
			result = new InterfaceListResult();
			handler.onResponse(result);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	private ArrayList<String> parseUrls(JSONArray jsonArray) throws Exception {
		ArrayList<String> urls = null;
		if (jsonArray != null && jsonArray.length() > 0) {
			urls = new ArrayList<String>();
			String url = null;
			JSONObject jsonObject = null;
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				jsonObject = jsonArray.getJSONObject(i);
				url = jsonObject.optString("url");
				if (!TextUtils.isEmpty(url)
						&& (url.contains("http://") || url.contains("https://"))) {
					urls.add(url);
				}
			}
		}
		return urls;
	}


	/**
	 * The fields are written directly by InterfaceListCallback. Any list is null when its key was
	 * missing or held no accepted URL, and useDefault is 0 when "usedefault" is absent.
	 */
	public static class InterfaceListResult extends BaseResponse {

		private ArrayList<String> pushUrls;
		private ArrayList<String> baseUrls;
		private ArrayList<String> sdkUrls;
		/**
		 * 是否使用默认接口
		 */
		private int useDefault;

		public int getUseDefault() {
			return useDefault;
		}

		public ArrayList<String> getBaseUrls() {
			return baseUrls;
		}

		public ArrayList<String> getSdkUrls() {
			return sdkUrls;
		}

		public ArrayList<String> getPushUrls() {
			return pushUrls;
		}

	}


	class IdentityParams extends BaseParams {

		@Override
		public String getIdentity() {
			// Resolves the identity the first time it is asked for, then reuses the stored value.
			if (TextUtils.isEmpty(identity)) {
				identity = NetInterface.getUlistUrl();
			}
			return identity;
		}
	}


	class InterfaceListCallback extends BaseCallback<InterfaceListResult> {

		@Override
		protected void onResponse(InterfaceListResult result, String response) {
			try {
				String tmp = response;
				// "\r\n" must be removed before "\n". In the reverse order, each "\r\n" would
				// leave a stray "\r" in the ciphertext.
				tmp = tmp.replace("\r\n", "");
				tmp = tmp.replace("\n", "");
				tmp = CryptoUtils.decrypt(tmp, CryptoUtils.KEY);
				SdkLogger.logDebugWithTag("netinterface",
						"--interface list:" + tmp);
				JSONArray jsonArray = new JSONArray(tmp);
				int size = jsonArray.length();
				JSONObject jsonObject = null;
				int cmd = 0;
				int code = 0;
				String message = null;
				for (int i = 0; i < size; i++) {
					jsonObject = jsonArray.getJSONObject(i);
					// getInt and getString throw when cmd, code or message is missing from a
					// scanned entry, which ends in the catch as a failure. Entries with any other
					// cmd are skipped, and if no entry has 502, success is not set here.
					cmd = jsonObject.getInt("cmd");
					code = jsonObject.getInt("code");
					message = jsonObject.getString("message");
					switch (cmd) {
						case 502:
							if (code == 1) {
								result.useDefault = jsonObject.optInt("usedefault", 0);
								// optJSONObject returns null when "data" is absent, so the next
								// line throws and the catch marks the result unsuccessful.
								JSONObject urlsJSONObject = jsonObject
										.optJSONObject("data");
								JSONArray baseUrlJSONArray = urlsJSONObject.optJSONArray("baseurl");
								JSONArray sdkUrlJSONArray = urlsJSONObject.optJSONArray("sdkurl");
								JSONArray pushUrlJSONArray = urlsJSONObject.optJSONArray("pushurl");
								result.baseUrls = parseUrls(baseUrlJSONArray);
								result.sdkUrls = parseUrls(sdkUrlJSONArray);
								result.pushUrls = parseUrls(pushUrlJSONArray);
								result.setSuccess(true);
								return;
							} else {
								result.setSuccess(false);
								result.setMsg(message);
								return;
							}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				result.setSuccess(false);
			}
		}
	}
}
