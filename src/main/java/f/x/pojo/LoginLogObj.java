/*
 * Gathers device, app and user details into a map of string parameters for a login log entry.
 * getUrlParm calls each getter once and stores the result under a fixed key. The version getters
 * read the game activity's private preferences, the device ids come from DBJNIInterface native
 * calls, and the network type comes from NetTools. Most getters overwrite their field before
 * returning it, so a field holds only the value from its last call. Each getUrlParm call builds a
 * new map with a fresh time.
 */
package f.x.pojo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import f.x.AppManager;
import f.x.ndk.api.DBJNIInterface;
import f.x.sdk.ui.GameAcitivity;
import f.x.tools.NetTools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LoginLogObj {
	// 系统类型
	private String os;
	// apk 版本
	private String apk_ver;
	// so 版本
	private String so_ver;
	// res1 版本
	private String res1_ver;
	// res2 版本
	private String res2_ver;
	// 平台名称
	private String p_name;
	/**
	 * Used as the Context for the preferences lookup and the network check, so the version getters
	 * need it to be non-null.
	 */
	private GameAcitivity game = null;
	private String uid;

	private String state;

	/**
	 * The defaults are set and then overwritten by the arguments; os stays "2" because nothing
	 * else assigns it.
	 */
	public LoginLogObj(GameAcitivity game, String uid) {
		os = "2";
		apk_ver = "";
		so_ver = "";
		res1_ver = "";
		res2_ver = "";

		p_name = "";
		this.uid = "";
		state = "";
		this.game = null;

		this.uid = uid;
		this.game = game;
	}

	/**
	 * The format has no zone, so the time is the device's local time on a 24-hour clock, for
	 * example "2024-05-01 15:15:09" style.
	 */
	public String getTime() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return sDateFormat.format(new Date(System
				.currentTimeMillis()));
	}

	public String getOs() {
		return os;
	}

	public String getApk_ver() {
		apk_ver = getValueFromUserDefine("app_v");
		return apk_ver;
	}

	public String getSo_ver() {
		so_ver = getValueFromUserDefine("lib_v");
		return so_ver;
	}

	public String getRes1_ver() {
		res1_ver = getValueFromUserDefine("res1_v");
		return res1_ver;
	}

	public String getRes2_ver() {
		res2_ver = getValueFromUserDefine("res2_v");
		return res2_ver;
	}

	public String getP_name() {
		// Read from the AppManager singleton on each call, so a platform change shows up in the
		// next map.
		p_name = AppManager.getAppManager().getPlatformInfo().getName();
		return p_name;
	}

	public String getNet() {
		int net = 0;
		try {
			// Any exception from the network check leaves net at 0, so the parameter becomes "0"
			// rather than the map build failing.
			net = NetTools.getNetConnectionType(game);
		} catch (Exception e) {
		}

		return String.valueOf(net);
	}

	public String getImei() {
		return DBJNIInterface.getPhoneIMEI();
	}

	public String getMac() {
		return DBJNIInterface.getPhoneMAC();
	}

	public String getModel() {
		// The pattern matches every whitespace run, so all spaces are removed: "Pixel 7 Pro"
		// becomes "Pixel7Pro".
		return Build.MODEL.replaceAll("\\s*", "");
	}

	public String getIsp() {
		return String.valueOf(DBJNIInterface.getPhoneIMSI());
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getState() {
		// The value comes from uid alone: "1" when a uid is set, "0" when it is null or "".
		state = "1";
		if (uid == null || "".equals(uid)) {

			state = "0";
		}
		return state;
	}

	private String getValueFromUserDefine(String name) {
		// A missing key yields "".
		SharedPreferences pref = game.getSharedPreferences(
				"Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		return pref.getString(name, "");
	}

	public Map<String, String> getUrlParm() {
		// Keys are fixed request names: the IMSI value goes under "imsi" even though its getter is
		// getIsp. The preference-backed versions become "" when the key is unset.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("t", getTime());
		paramMap.put("os", getOs());
		paramMap.put("apk_ver", getApk_ver());
		paramMap.put("so_ver", getSo_ver());
		paramMap.put("res1_ver", getRes1_ver());
		paramMap.put("res2_ver", getRes2_ver());
		paramMap.put("p_name", getP_name());
		paramMap.put("net", getNet());
		paramMap.put("imei", getImei());
		paramMap.put("mac", getMac());
		paramMap.put("model", getModel());
		paramMap.put("imsi", getIsp());
		paramMap.put("uid", getUid());
		paramMap.put("state", getState());
		return paramMap;
	}

}
