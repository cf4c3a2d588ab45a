/*
 * Sticky service that checks the task table on a daemon timer every 20 seconds and posts a
 * notification for the first due task that is not done. Its onCreate also arms a repeating
 * 60-second wakeup alarm that broadcasts to BootReceiver. Its onDestroy sends the same action as a
 * plain broadcast.
 */
package f.x.pull.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import f.x.db.DBManager;
import f.x.pull.obj.TaskObject;
import f.x.pull.receiver.BootReceiver;
import f.x.pull.receiver.Notifier;
import f.x.tools.DBLog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CheckTaskService extends Service {

    public static CheckThread checkThread = null;//声明一个子线程
    private Timer timer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public void onCreate() {


        super.onCreate();
        DBLog.e("CheckTaskService  onCreate");

        Intent intent = new Intent(this, BootReceiver.class);
        intent.setAction("hc.x.pull.receiver.checktask");
        // Uses request code 0 and no flags, so each onCreate yields a matching PendingIntent.
        // setRepeating then replaces the earlier alarm instead of adding another.
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
        long firstTime = SystemClock.elapsedRealtime();

        AlarmManager am = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        //60秒一个周期，不停的发送广播
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 60 * 1000, sender);

        timer = new Timer(true);
        // The first check runs after 100 ms, then one every 20 s.
        timer.schedule(task, 100, 20 * 1000);

    }

    TimerTask task = new TimerTask() {

        @Override
        public void run() {

            DBLog.v("CheckTaskService TimerTasking");

            // Catching here matters: an uncaught exception would end the Timer thread and stop
            // every later check.
            try {
                onChecking();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    //执行定时任务
    private void onChecking() throws Exception {


        DBManager.initDBManager(this);


        // Times are in epoch seconds, and the window is five minutes either side of now. For
        // example, at now = 1000000 the bounds are curTime = 999700 and nextCheckTime = 1000300.
        long curTime = System.currentTimeMillis() / 1000 - 1 * 5 * 60;
        long nextCheckTime = curTime + 10 * 1 * 60;
        DBLog.i("curtime = " + curTime + " nextCheckTime = " + nextCheckTime);

        // The filter is SQL text built by concatenation. done is compared with the string 'false',
        // and rows with time 0 match whatever the clock says.
        List<TaskObject> list = DBManager.getDBManager()
                .getTask2TaskTable("done = 'false' and ((time >" + curTime + " and time < " + nextCheckTime + ") or (time == 0))");
        if (list != null) {

            for (TaskObject task1 : list) {

                DBLog.e(task1.toString());
                Notifier notifier = new Notifier(this);
                notifier.notify(task1);
                // At most one notification per tick; further matches wait for later ticks.
                break;

            }
        }


    }

    @Override
    public void onStart(Intent intent, int startId) {

        DBLog.i("CheckTaskService onStart");


    }


    @Override
    public void onDestroy() {
        //服务被终止时发送广播
        Intent intent2startService = new Intent("hc.x.pull.receiver.checktask");
        this.sendBroadcast(intent2startService);
        // The timer is created in onCreate, which the framework runs before onDestroy. Cancelling
        // it stops the check thread.
        timer.cancel();
        super.onDestroy();
    }


    //子线程中运行的代码
    class CheckThread extends Thread {

        @Override
        public void run() {

            while (true) {
                try {
                    DBLog.e("checking now:" + System.currentTimeMillis() / 1000);
                    sleep(30 * 1000);
                } catch (InterruptedException e) {
                    System.out.println("线程中断异常");
                    break;
                }
            }
        }
    }


}
