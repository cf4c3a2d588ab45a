/*
 * Turns a task into a status-bar notification whose tap sends a broadcast carrying the task, then
 * updates that task's row through DBManager. Icon, sound and vibration are read from the
 * Cocos2dxPrefsFile preferences. When unset they fall back to the bundled icon with sound and
 * vibration on.
 */
package f.x.pull.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import f.x.R;
import f.x.db.DBManager;
import f.x.pull.obj.TaskObject;
import f.x.tools.DBLog;

import java.util.Random;

public class Notifier {
    /**
     *
     * 消息指示发送器
     */

    private NotificationManager notificationManager;
    private Context context;
    private SharedPreferences sharedPrefs;
    /**
     * Seeded from the clock. Each notification gets a random id, so a new one is posted beside
     * earlier ones instead of replacing them.
     */
    private static final Random random = new Random(System.currentTimeMillis());

    public Notifier(Context context) {
        this.context = context;
        this.sharedPrefs = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    //显示通知
    public void notify(TaskObject task) {

        DBLog.i("notify &task = " + task.toString());

        if (isNotificationEnabled()) {

            // The task message is used both as ticker text and as the notification body.
            Notification notification = new Notification(
                    getNotificationIcon(), task.getTaskMsg(), System.currentTimeMillis());

            // Tapping dismisses the notification. Lights are always set, and sound and vibration
            // are OR-ed into defaults per preference.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.defaults = Notification.DEFAULT_LIGHTS;
            if (isNotificationSoundEnabled()) {
                notification.defaults |= Notification.DEFAULT_SOUND;
            }

            if (isNotificationVibrateEnabled()) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }


            Intent successIntent = new Intent("hc.x.pull.receiver.success");
            Bundle bundle = new Bundle();
            bundle.putSerializable("task", task);
            successIntent.putExtras(bundle);

            // getType must be a numeric string, or parseInt throws NumberFormatException before
            // anything is posted or stored.
            if (Integer.parseInt(task.getType()) < 1000) {
                successIntent.setAction("hc.x.pull.receiver.success");
            }
            // The task id is the request code. With FLAG_UPDATE_CURRENT, a later notify for the
            // same id refreshes the extras of the existing pending broadcast instead of creating a
            // second one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context, task.getId(), successIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(context, task.getTittle(), task.getTaskMsg(), pendingIntent);

            notificationManager.notify(random.nextInt(), notification);


            // The manager is initialised with this context before getDBManager is used. The row
            // update runs only after posting, so a throw above leaves the task row unchanged.
            DBManager.initDBManager(context);
            DBManager.getDBManager().updateData2TaskTable(task);


        } else {
            DBLog.e("Notificaitons disabled.");
        }


    }

    /**
     * 判断是否提示
     *
     * @return
     */
    @SuppressWarnings("unused")
    private boolean isNotificationEnabled() {
        // Returns true unconditionally, so notify always posts.
        return true;
    }




    /**
     * 获取默认图标
     *
     * @return
     */
    @SuppressWarnings("unused")
    private int getNotificationIcon() {
        return sharedPrefs.getInt("NOTIFICATION_ICON", R.drawable.notification_icon);
    }


    /**
     * 是否声音提醒
     *
     * @return
     */
    @SuppressWarnings("unused")
    private boolean isNotificationSoundEnabled() {
        return sharedPrefs.getBoolean("SETTINGS_SOUND_ENABLED", true);
    }

    /**
     * 是否震动
     *
     * @return
     */
    @SuppressWarnings("unused")
    private boolean isNotificationVibrateEnabled() {
        return sharedPrefs.getBoolean("SETTINGS_VIBRATE_ENABLED", true);
    }

    /**
     * 吐司提示
     *
     * @return
     */
    private boolean isNotificationToastEnabled() {
        return sharedPrefs.getBoolean("SETTINGS_TOAST_ENABLED", false);
    }
}
