/*
 * Parses a version update response JSON into six string fields with getters and setters. A field
 * keeps "" when the response lacks its key or the response fails to parse.
 */
package f.x.pojo;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对版本更新的结果js 数据的响应
 *
 */
public class UpdateResult {
	public final static String TAG = "UpdateResult";

	private String app_url = "";
	private String app_ver = "";
	private String app_must = "";
	private String size = "";
	private String type = "";
	private String MD5 = "";

	/**
	 * Keys are read in order: app_url, app_ver, app_must, size, type, md5. The first missing key
	 * throws and ends reading, so the fields after it keep "". The JSON key "md5" fills MD5.
	 */
	public UpdateResult(String jsonStr) {
		JSONObject json = null;
		try {
			json = new JSONObject(jsonStr);
			app_url = json.getString("app_url");
			app_ver = json.getString("app_ver");
			app_must = json.getString("app_must");
			size = json.getString("size");
			type = json.getString("type");
			MD5 = json.getString("md5");

		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "the  fucking  json error!!!");
		}

	}

	public String getApp_ver() {
		return app_ver;
	}

	public void setApp_ver(String app_ver) {
		this.app_ver = app_ver;
	}

	public String getApp_must() {
		return app_must;
	}

	public void setApp_must(String app_must) {
		this.app_must = app_must;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getApp_url() {
		return app_url;
	}

	public void setApp_url(String app_url) {
		this.app_url = app_url;
	}

	public String getMD5() {
		return MD5;
	}

	public void setMD5(String md5) {
		MD5 = md5;
	}
}
