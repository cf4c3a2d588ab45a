/*
 * Decides where the game's native library is loaded from, and holds AppManager's DB wake lock only
 * between the acquire and release lifecycle calls. initGame runs platform setup, then
 * soVersionCheck compares a library version saved in shared preferences with one in the activity's
 * meta-data. If the saved version is not newer, the library is loaded by name. Otherwise the file
 * in the app's libs directory is hashed against a copy in the game library directory, then either
 * loaded by path or overwritten on a background thread, after which the check runs again.
 */
package f.x.sdk.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import f.x.AppManager;
import f.x.api.CopyFileListener;
import f.x.api.UpdateImpl;
import f.x.pojo.UpdateResult;
import f.x.tools.DBLog;
import f.x.tools.FileTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public abstract class UpdateActivity  extends BaseActivity implements UpdateImpl {
	public UpdateResult updateResult;
	public ProgressDialog downloadBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Acquired here and in onResume, and paired with the releases in onPause and onDestroy.
		AppManager.getAppManager().acquireDBWakeLock();  
	}
	
	/**
	 * The library check ends either in enterGame or in a background copy that triggers another
	 * check.
	 */
	@Override
	public void initGame() {
		//初始化平台
		initPlatform();
		//so库更新
		soVersionCheck();
	}


	@Override
	protected void onPause() {   
		super.onPause();   
		AppManager.getAppManager().releaseDBWakeLock();
	}   

	@Override
	protected void onResume() {   
		super.onResume();    
		AppManager.getAppManager().acquireDBWakeLock();
	}  

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().releaseDBWakeLock();
	}

	
	/**
	 * Returns "0" when the package lookup fails.
	 */
	public String getVersionName() {
		// 获取packagemanager的实例
		PackageManager packageManager = this.getPackageManager();
		String versionName = "0";
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					this.getPackageName(), 0);
			versionName = packInfo.versionName;
		
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * True only when gameVersion is strictly newer. The first three dot-separated parts are
	 * compared as integers in order, so each string needs at least three numeric parts, and any
	 * later parts are ignored. Example: "1.2.10" against "1.2.9" gives true because 10 > 9, while
	 * equal versions give false.
	 */
	private boolean compareVersionString(String gameVersion, String apkVersion){
		boolean isGameSONew = false;
		DBLog.e("gameVersion"+gameVersion+"apkVersion"+apkVersion);
		
		String[] gameVersions = gameVersion.split("\\.");
		String[] apkVersions = apkVersion.split("\\.");
		if(Integer.parseInt(gameVersions[0]) > Integer.parseInt(apkVersions[0])){				
			isGameSONew = true;
		}else if(Integer.parseInt(gameVersions[0]) == Integer.parseInt(apkVersions[0])){
			if(Integer.parseInt(gameVersions[1]) > Integer.parseInt(apkVersions[1])){
				isGameSONew = true;
			}else if(Integer.parseInt(gameVersions[1]) == Integer.parseInt(apkVersions[1])){
				if(Integer.parseInt(gameVersions[2]) > Integer.parseInt(apkVersions[2])){
					isGameSONew = true;
				}else{
					isGameSONew = false;
				}
	        }
		}
		return isGameSONew;
	}
	
	protected void soVersionCheck(){
		// With no stored value, "0.0.0" is used, which is not newer than any apk version made of
		// non-negative numbers, so the library is then loaded by name.
		SharedPreferences settings =getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE); 
		String versionInGame = settings.getString("DB_SO_VERSION", "0.0.0");
		
		ActivityInfo info = null;
		try {
			info = getPackageManager().getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		String versionInApk = "0.0.0";
		if(info != null && info.metaData != null){
			versionInApk = info.metaData.getString("DB_SO_VERSION", versionInApk);
		}
		
        boolean isGameSONew = compareVersionString(versionInGame, versionInApk);
        if(!isGameSONew){
			String libName = AppManager.getAppManager().getSettingInfo().getSoLibName();
			systemLoadLibrary(libName);
		}else{
        	String soFileName = AppManager.getAppManager().getSettingInfo().getSoFileName();
            // Points to a libs directory beside the files directory. For example,
            // /data/data/app/files gives /data/data/app/files/../libs/ plus the file name.
            String pathInApk = getFilesDir().getAbsolutePath()+File.separatorChar+".."+File.separatorChar+"libs"+File.separatorChar+soFileName;
            DBLog.e("so pathInApk : "+pathInApk);
            String MD5InApk = FileTools.getFileMD5(pathInApk);
            System.out.println("MD5InApk:"+MD5InApk);
            // No separator is inserted here, so getGameLibDir must already end with one.
            String pathInSDCard = AppManager.getAppManager().getSettingInfo().getGameLibDir()+soFileName;
            DBLog.e("so pathInSDCard : "+pathInSDCard);
            String MD5InSDCard = FileTools.getFileMD5(pathInSDCard);
            System.out.println("MD5InSDCard:"+MD5InSDCard);
            // An empty hash for the copy falls back to loading by name.
            if(MD5InSDCard.equals("")){
            	String libName = AppManager.getAppManager().getSettingInfo().getSoLibName();
    			systemLoadLibrary(libName);
            }else{
            	// Matching hashes mean the app-directory file already equals the copy, so that
            	// file is loaded by absolute path.
            	if(MD5InSDCard.equals(MD5InApk)){
            		DBLoadLibrary(pathInApk);
            	}else{
            		// Loading waits for the copy's onFinish callback, which reruns this whole
            		// check.
            		copySO2AbsolutePath(pathInSDCard, pathInApk);
            	}
            }
		}
	}
	
	
	private void copySO2AbsolutePath(final String from,final String to) {
		// Copies on a new thread. Each listener callback posts its work through runOnUiThread,
		// because Android views and dialogs must be touched on the UI thread.
		new Thread(){

			@Override
			public void run() {
				InputStream in = null;
				try {
					in = new FileInputStream(from);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				FileTools.copyFile(in, to,new CopyFileListener<String>() {

					@Override
					public void update(final long percent, String target) {
						
						runOnUiThread(new Runnable(){
							public void run() {
					

									updateCopyProgress(percent);

							}
							
						});
					}

					@Override
					public void onFinish(String target) {
						
						runOnUiThread(new Runnable(){
								public void run() {
						
										// The rerun happens only while copyProgress is set. After
										// a complete copy the hashes match and DBLoadLibrary runs.
										if(copyProgress != null){
											copyProgress.dismiss();
											soVersionCheck();
										}
								}
							});	
					}

					@Override
					public void onError(String reason) {
						
						runOnUiThread(new Runnable(){
								public void run() {
									finishCopyProgress();
									String message = "真不好意思，不小心安装失败了。（请点击重试完成再次安装，如果您有任何疑问请联系我们）";
									// Retry repeats the full version check, not just the copy. The
									// other button uses endGameOnClickListener.
									confirm(new DialogInterface.OnClickListener(){

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											soVersionCheck();										
										}
										
									}, new endGameOnClickListener(), "错误提示", message, "重试", "退出");
								}
							});	

					}

					@Override
					public void onCreate(final int all, String target) {
						
						runOnUiThread(new Runnable(){
	
								public void run() {
						                showCopyProgress(all);
								}
							});	
					}
				});
			}
			
		}.start();
		
	}
	/**
	 * Loads by absolute file path, unlike systemLoadLibrary, then enters the game.
	 */
	private void DBLoadLibrary(String so) {
		System.load(so);
        enterGame();
    }
	
	/**
	 * Android maps the name to lib<name>.so and searches the app's native library path.
	 */
	private void systemLoadLibrary(String libName) {
		System.loadLibrary(libName);
		enterGame();
	}
	
	/**
	 * Opens the file with the APK MIME type so the system package installer can handle it.
	 */
	protected void installUpdate(String fileName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(fileName)),"application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	
	 /**
	  * Takes AppManager's general wake lock, which is separate from the DB wake lock.
	  */
	 public void enterGame() {
	    	AppManager.getAppManager().acquireWakeLock();
	    }
	
	    
	    /**
	     * Back and menu presses are consumed here, so back cannot close this activity.
	     */
	    @Override
		public boolean onKeyDown(int keyCode, KeyEvent event){
	        switch (keyCode){
	        case KeyEvent.KEYCODE_MENU:
	        case KeyEvent.KEYCODE_BACK:
	            return true; 
	        default:
	            return super.onKeyDown(keyCode, event);
	        }
	    }

}
