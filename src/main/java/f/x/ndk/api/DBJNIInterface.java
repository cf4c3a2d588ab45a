package f.x.ndk.api;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import f.x.AppManager;

/**
 * Device values for the game, read from the device's services through the current activity: null
 * when the device has none, "" when it can't be read (no permission, no such service).
 */
public class DBJNIInterface {

    public static String getPhoneIMEI() {
        try {
            return telephony().getDeviceId();
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getPhoneIMSI() {
        try {
            return telephony().getSubscriberId();
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getPhoneMAC() {
        try {
            WifiManager wifi = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
            return wifi.getConnectionInfo().getMacAddress();
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static Context context() {
        return AppManager.getAppManager().getCurActivity().getApplicationContext();
    }
}
