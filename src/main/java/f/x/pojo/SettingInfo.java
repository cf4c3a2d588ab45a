/*
 * Holds the game's folder paths, file names, library names, server endpoints and analytics ids.
 * The constructor builds the absolute folder paths once from the external storage root and the
 * game folder name. Setters that change part of a path rebuild all derived paths. The other
 * setters only replace a stored value. getLogFileName is the one path worked out on every call.
 */
package f.x.pojo;

import android.os.Build;

import f.x.tools.FileTools;

import java.io.File;

/**
 * 游戏相关的配置
 */
public class SettingInfo {

	public final static String TAG = "SettingInfo";

	// ****************游戏根目录的名称**************************
	public String GAME_DOC_NAME = "DBZXY";
	/**
	 * The fixed names below are used as they are; only the fields further down can be changed
	 * through setters.
	 */
	public final static String APK_SAVE_NAME = "dbUpdate.apk";
	public final static String GAME_LIB_NAME = "Lib";
	public final static String GAME_SETCFG_NAME = "set.cfg";
	public final static String RES_VERSION_JSON_NAME = "v.json";
	public final static String RES_VERSION_2_JSON_NAME = "v2.json";
	public final static String RES_ZIP_NAME = "Resources.zip";
	public final static String RES_VERSION_JSON_MEMBER = "version";
	public final static String RES_VERSION_JSON_MEMBER_SIZE = "size";
	public final static String JSON_CONTROL_IP = "control_ip";
	public final static String APK_UPDATE_ACTION = "APK_UPDATE";
	public final static String UPDATE_APP_ACTION = "AppUpdateCheck";
	public final static String NOMEDIA_FILE_NAME = ".nomedia";

	/**
	 * Starts and ends with "/", so it fits between a host and a servlet name.
	 */
	public final static String SERVER_NAME = "/RxhzwControl/servlet/";// 游戏CONTROL控制器地址

	private String loginActionField = "_LoginAction_";
	/**
	 * Empty until setControler is called; nothing here fills it in.
	 */
	private String controler = "";
	private String gameResDir = "";
	private String gameDir = "";
	/**
	 * Used by initSetting to build gameResDir, so changing it has to go through setGameResDirName.
	 */
	private String gameResDirName = "Resource";
	private String gameLibDir = "";
	private String apkSavePath = "";

	/**
	 * "libzxy.so" is the platform's file name for the native library named "zxy", so changing one
	 * of these two without the other makes them disagree.
	 */
	private String soFileName = "libzxy.so";
	private String soLibName = "zxy";

	// 手机机型
	private String MODEL = Build.MODEL.replaceAll("\\s*", "");

	private String fileListName = "filelist.json";
	/**
	 * Name of the member inside the file list JSON, kept apart from the file name fileListName.
	 */
	private String fileListNameMember = "list";

	/**
	 * 日志文件 名称
	 */
	private String logFileName = "log";
	/**
	 * logDirName and logZipName are plain names, not full paths; only logFileName is joined to
	 * gameDir, by its getter.
	 */
	private String logDirName = "log";
	private String logZipName = "android_crash.zip";

	/**
	 * The host ends with "/" and controlLoginLogAPI has no leading "/", so the two are meant to be
	 * joined directly.
	 */
	private String controlHostUrl = "http://control-one.example/NYControl/";
	private String controlLoginLogAPI = "servlet/LoginLog3";

	private String upLoadFileUrl = "http://control-two.example/ZxyControl/LogUpload";

	/**
	 * Format template with four positional slots: %1$s type, %2$s mobile, %3$s platform, %4$s
	 * old_version. The filename and info parameters stay empty. beginUnzipCBUrl starts with the
	 * same text, so both can be filled with the same four arguments.
	 */
	private String finishUnzipCBUrl = "http://control-two.example/ZxyControl/servlet/DownloadFinish?type=%1$s&mobile=%2$s&platform=%3$s&filename=&old_version=%4$s&info=";
	private String beginUnzipCBUrl = "http://control-two.example/ZxyControl/servlet/DownloadFinish?type=%1$s&mobile=%2$s&platform=%3$s&filename=&old_version=%4$s&info=";

	// talkingdata app_id
	private String talkingdata_appid_ = "";
	// talkingdata 渠道 id
	private String talkingdata_channelid_ = "";

	/**
	 * All paths are valid as soon as construction finishes, so getters never return the empty
	 * defaults.
	 */
	public SettingInfo() {
		initSetting();
	}

	/**
	 * Every folder path ends in a separator so file names can be appended directly. With root
	 * "/sdcard" and the defaults: gameDir "/sdcard/DBZXY/", gameResDir "/sdcard/DBZXY/Resource/",
	 * gameLibDir "/sdcard/DBZXY/Lib/", and the file apkSavePath "/sdcard/DBZXY/dbUpdate.apk".
	 * The others depend on gameDir, so it must be built first.
	 */
	private void initSetting() {
		gameDir = new StringBuilder(String.valueOf(FileTools
				.getExternalStorageDirectory())).append(File.separatorChar)
				.append(GAME_DOC_NAME).append(File.separatorChar).toString();
		gameResDir = new StringBuilder(String.valueOf(gameDir))
				.append(gameResDirName).append(File.separatorChar).toString();
		gameLibDir = new StringBuilder(String.valueOf(gameDir))
				.append(GAME_LIB_NAME).append(File.separatorChar).toString();
		apkSavePath = new StringBuilder(String.valueOf(gameDir))
				.append(APK_SAVE_NAME).toString();
	}

	public String getGameResDir() {
		return gameResDir;
	}

	public String getGameDir() {
		return gameDir;
	}

	public String getGameLibDir() {
		return gameLibDir;
	}

	public String getControler() {
		return controler;
	}

	public void setControler(String controler) {
		this.controler = controler;
	}

	public String getMODEL() {
		// Computed once when the object is created, with all whitespace removed.
		return MODEL;
	}

	public String getApkSavePath() {
		return apkSavePath;
	}

	/**
	 * Must rebuild, since gameDir, gameResDir, gameLibDir and apkSavePath hold copies of the old
	 * name.
	 */
	public void setGameDocName(String name) {
		// Assigning the public field directly skips this rebuild and leaves the derived paths
		// pointing at the old folder.
		GAME_DOC_NAME = name;
		initSetting();
	}

	public String getGameResDirName() {
		return gameResDirName;
	}

	public void setGameResDirName(String gameResDirName) {
		this.gameResDirName = gameResDirName;
		// The rebuild also recomputes gameDir, gameLibDir and apkSavePath, which do not depend on
		// this name but come out the same.
		initSetting();
	}

	public String getSoFileName() {
		return soFileName;
	}

	public void setSoFileName(String soFileName) {
		this.soFileName = soFileName;
	}

	public String getSoLibName() {
		return soLibName;
	}

	public void setSoLibName(String soLibName) {
		this.soLibName = soLibName;
	}

	public String getFileListName() {
		return fileListName;
	}

	public void setFileListName(String fileListName) {
		this.fileListName = fileListName;
	}

	public String getFileListNameMember() {
		return fileListNameMember;
	}

	public void setFileListNameMember(String fileListNameMember) {
		this.fileListNameMember = fileListNameMember;
	}

	public String getLoginActionField() {
		return loginActionField;
	}

	public void setLoginActionField(String loginActionField) {
		this.loginActionField = loginActionField;
	}

	public String getFinishUnzipCBUrl() {
		return finishUnzipCBUrl;
	}

	public void setFinishUnzipCBUrl(String finishUnzipCBUrl) {
		this.finishUnzipCBUrl = finishUnzipCBUrl;
	}

	public String getBeginUnzipCBUrl() {
		return beginUnzipCBUrl;
	}

	public void setBeginUnzipCBUrl(String beginUnzipCBUrl) {
		this.beginUnzipCBUrl = beginUnzipCBUrl;
	}

	public String getTalkingdataAppid() {
		return talkingdata_appid_;
	}

	public String getTalkingdataChannelid() {
		return talkingdata_channelid_;
	}

	public String getLogFileName() {
		// Built on each call, so it follows later setGameDocName and setLogFileName calls. With
		// gameDir "/sdcard/DBZXY/" and the default name, the result is "/sdcard/DBZXY/log".
		return new StringBuilder(String.valueOf(gameDir)).append(logFileName)
				.toString();
	}

	public void setLogFileName(String logFileName) {
		// No rebuild is needed because getLogFileName joins the name on each call.
		this.logFileName = logFileName;
	}

	public String getUpLoadFileUrl() {
		return upLoadFileUrl;
	}

	public void setUpLoadFileUrl(String upLoadFileUrl) {
		this.upLoadFileUrl = upLoadFileUrl;
	}

	public String getLogZipName() {
		return logZipName;
	}

	public void setLogZipName(String logZipName) {
		this.logZipName = logZipName;
	}

	public String getLogDirName() {
		return logDirName;
	}

	public void setLogDirName(String logDirName) {
		this.logDirName = logDirName;
	}

	public String getControlHostUrl() {
		return controlHostUrl;
	}

	public void setControlHostUrl(String controlHostUrl) {
		this.controlHostUrl = controlHostUrl;
	}

	public String getControlLoginLogAPI() {
		return controlLoginLogAPI;
	}

	public void setControlLoginLogAPI(String controlLoginLogAPI) {
		this.controlLoginLogAPI = controlLoginLogAPI;
	}

	public void setTalkingdataAppid(String id) {
		// Both talkingdata ids stay "" until these setters are called.
		talkingdata_appid_ = id;
	}

	public void setTalkingdataChannelid(String id) {
		talkingdata_channelid_ = id;
	}
}
