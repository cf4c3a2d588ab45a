/*
 * On a broadcast, a fresh receiver starts a daemon timer ticking every 100 ms. The first tick
 * starts the check service and the second starts the pull service, then the timer is cancelled.
 */
package f.x.pull.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import f.x.pull.service.CheckTaskService;
import f.x.pull.service.PullService;

import java.util.Timer;
import java.util.TimerTask;

//开机启动BroadcastReceiver
public class BootReceiver extends BroadcastReceiver {

    /**
     * Tick counter read only by the task. A value of 1 selects the check service and 2 selects the
     * pull service.
     */
    private int count = 1;
    private Timer timer;
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The task is one-shot, so each broadcast's timer runs on a receiver of its own.
        BootReceiver receiver = new BootReceiver();
        receiver.context = context;
        receiver.startTimer();

    }

    /**
     * Runs on the timer thread. At 100 ms it starts CheckTaskService and raises count to 2. At 200
     * ms it starts PullService and cancels the timer, so later ticks do not run.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            switch (count) {
                case 1:
                    startUnkillService();

                    count++;
                    break;
                case 2:
                    startPullService();
                    timer.cancel();
                    break;
                case 3:
                    startUnkillService();
                    timer.cancel();
                default:
                    break;
            }
        }
    };


    //启动自启动服务，可根据情况进行修改
    private void startUnkillService() {

        // context is set only on the instance made in onReceive. Without it the start is skipped.
        if (context != null) {
            Intent localIntent = new Intent(context, CheckTaskService.class);
            context.startService(localIntent);
        }
    }

    //启动自定义Pull服务，可根据情况修改代码
    private void startPullService() {
        if (context != null) {
            Intent localIntent = new Intent(context, PullService.class);
            context.startService(localIntent);
        }
    }

    //启动定时器定时监控Application状态
    public void startTimer() {
        // Daemon timer, so its thread does not keep the process alive.
        timer = new Timer(true);
        timer.schedule(task, 100, 100);

    }


}
