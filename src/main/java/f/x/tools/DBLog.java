package f.x.tools;

import android.util.Log;

/**
 * The game shell's log.
 */
public class DBLog {

    public static final String TAG = "DBLog";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }
}
