/*
 * Handles the broadcast sent when a task notification is tapped by bringing the app forward. If
 * AppManager has no current activity, it starts the package's launch intent. On Honeycomb and
 * later it moves the current activity's task to the front. On older versions it starts that
 * activity's class again, but only when the package's process is not in the foreground.
 */
package f.x.pull.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import f.x.AppManager;
import f.x.pull.obj.TaskObject;
import f.x.tools.DBLog;

import java.util.List;

public class NotifierReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DBLog.e("onNotifierReceiver..................Pull done.................");

        if (intent == null) return;

        String action = intent.getAction();
        // Only the tap action carrying a serialized task extra is handled; any other broadcast is
        // ignored.
        if (action.equals("hc.x.pull.receiver.success") && intent.getSerializableExtra("task") != null) {

            TaskObject task = (TaskObject) intent.getSerializableExtra("task");

            System.out.println(task.getTaskMsg());

            // 判断应用是否已经启动
            if (AppManager.getAppManager().getCurActivity() == null) {
                // The launch intent is looked up from the package name, so whichever activity is
                // declared as launcher opens.
                Intent intentAct = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                intentAct.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intentAct);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                int taskId = AppManager.getAppManager().getCurActivity().getTaskId();
                // moveTaskToFront requires the REORDER_TASKS permission.
                activityManager.moveTaskToFront(taskId, 0);
            } else if (!isTopActivity(context.getPackageName(), context)) {

                Intent intentAct = new Intent("android.intent.action.MAIN");
                intentAct.addCategory("android.intent.category.LAUNCHER");
                intentAct.setClass(context, AppManager.getAppManager().getCurActivity().getClass());
                // NEW_TASK is needed because an activity is being started from a receiver's
                // context, not from an activity.
                intentAct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentAct);

            }
        }
    }

    /*
    * 判断应用是否在前台
    */
    private boolean isTopActivity(String name, Context context) {
        // Matches the process name against the package name, so only the app's default process
        // counts. An empty process list gives false.
        boolean isTop = false;
        ActivityManager activityManager = (ActivityManager) (context.getApplicationContext()).getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
        if (list.size() == 0) return isTop;


        for (ActivityManager.RunningAppProcessInfo process : list) {

            DBLog.e("~~~" + Integer.toString(process.importance));
            DBLog.e(process.processName);

            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && process.processName.equals(name)) {
                isTop = true;
                break;
            }
        }

        return isTop;
    }
}
