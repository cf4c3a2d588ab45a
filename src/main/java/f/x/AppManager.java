package f.x;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.PowerManager;

import f.x.pojo.PlatformInfo;
import f.x.pojo.SettingInfo;

/**
 * The game shell's state: the current activity, the game's settings, the platform and the wake
 * locks.
 */
public class AppManager {

    /** Application meta-data naming the platform the game is published on. */
    public static final String PLATFORM_NAME_KEY = "PLATFORM_NAME";

    private static AppManager appManager;

    private Activity curActivity;
    private SettingInfo settingInfo;
    private PlatformInfo platformInfo;
    private PowerManager.WakeLock dbWakeLock;
    private PowerManager.WakeLock wakeLock;

    public static synchronized AppManager getAppManager() {
        if (appManager == null) {
            appManager = new AppManager();
        }
        return appManager;
    }

    public Activity getCurActivity() {
        return curActivity;
    }

    public void setCurActivity(Activity activity) {
        curActivity = activity;
    }

    public synchronized SettingInfo getSettingInfo() {
        if (settingInfo == null) {
            settingInfo = new SettingInfo();
        }
        return settingInfo;
    }

    /** The platform named by the application's PLATFORM_NAME meta-data ("" when none). */
    public synchronized PlatformInfo getPlatformInfo() {
        if (platformInfo == null) {
            String name = null;
            try {
                Context context = curActivity.getApplicationContext();
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    name = info.metaData.getString(PLATFORM_NAME_KEY);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            platformInfo = new PlatformInfo(name == null ? "" : name);
        }
        return platformInfo;
    }

    /** Holds the screen on while the game loads ("DBLOCKED"), until releaseDBWakeLock. */
    public void acquireDBWakeLock() {
        if (dbWakeLock == null) {
            dbWakeLock = newWakeLock("DBLOCKED");
        }
        if (!dbWakeLock.isHeld()) {
            dbWakeLock.acquire();
        }
    }

    public void releaseDBWakeLock() {
        if (dbWakeLock != null && dbWakeLock.isHeld()) {
            dbWakeLock.release();
        }
    }

    /** Holds the screen on while the game runs. */
    public void acquireWakeLock() {
        if (wakeLock == null) {
            wakeLock = newWakeLock("DBGAME");
        }
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    @SuppressWarnings("deprecation")
    private PowerManager.WakeLock newWakeLock(String tag) {
        PowerManager pm = (PowerManager) curActivity.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        return pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, tag);
    }
}
