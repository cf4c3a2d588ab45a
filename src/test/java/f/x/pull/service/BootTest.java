package f.x.pull.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import f.x.AppManager;
import f.x.db.DBManager;
import f.x.pull.obj.TaskObject;
import f.x.pull.receiver.Notifier;
import f.x.pull.receiver.NotifierReceiver;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class BootTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));
    private CheckTaskService service;

    @After
    public void stopCheckTimer() {
        if (service != null) service.task.cancel();
        AppManager.getAppManager().setCurActivity(null);
    }

    private long addTask(String msg, long time, String done) {
        DBManager.initDBManager(app);
        ContentValues values = new ContentValues();
        values.put("type", "1");
        values.put("title", "Reminder");
        values.put("msg", msg);
        values.put("time", time);
        values.put("done", done);
        return DBManager.getDBManager().getWritableDatabase().insert("task", null, values);
    }

    // waits, bounded, until the service's timer has marked the task done
    private Notification checkUntilDone(long id) throws InterruptedException {
        if (service == null) service = Robolectric.buildService(CheckTaskService.class).create().get();
        for (int i = 0; i < 100 && DBManager.getDBManager().getTask2TaskTable("id = " + id + " and done = 'true'").isEmpty(); i++) {
            Thread.sleep(50);
        }
        List<Notification> posted = notifications.getAllNotifications();
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    private static Intent awaitStartedService(ShadowApplication shadowApp) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 100 && (started = shadowApp.getNextStartedService()) == null; i++) {
            Thread.sleep(50);
        }
        return started;
    }

    @Test
    public void bootStartsBothServicesWhoseCheckPostsTheDueTaskThatLaunchesTheApp() throws Exception {
        long id = addTask("Energy is full", 0, "false");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowApplication shadowApp = shadowOf(app);
        assertEquals(CheckTaskService.class.getName(), awaitStartedService(shadowApp).getComponent().getClassName());
        assertEquals(PullService.class.getName(), awaitStartedService(shadowApp).getComponent().getClassName());
        app.sendBroadcast(new Intent("hc.x.pull.receiver.checktask"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CheckTaskService.class.getName(), awaitStartedService(shadowApp).getComponent().getClassName());
        assertEquals(PullService.class.getName(), awaitStartedService(shadowApp).getComponent().getClassName());

        Notification notification = checkUntilDone(id);
        assertEquals("Energy is full", notification.tickerText);
        assertEquals(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE,
                notification.defaults);
        new Notifier(app).notify(new TaskObject(99, "1", "Reminder", "Later one", 0, false));
        assertEquals("Energy is full", ((TaskObject) shadowOf(notification.contentIntent).getSavedIntent()
                .getSerializableExtra("task")).getTaskMsg());

        AppManager.getAppManager().setCurActivity(null);
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("f.x.sdk.ui.SplashActivity", shadowApp.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkLeavesOutTasksOutsideTheWindowOrDoneAndHonoursTheSoundAndVibrateSettings() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        addTask("long past", now - 10 * 60, "false");
        addTask("far ahead", now + 20 * 60, "false");
        addTask("already shown", 0, "true");
        long id = addTask("in a minute", now + 60, "false");
        app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit()
                .putBoolean("SETTINGS_SOUND_ENABLED", false).putBoolean("SETTINGS_VIBRATE_ENABLED", false).commit();

        Notification notification = checkUntilDone(id);
        assertEquals("in a minute", notification.tickerText);
        assertEquals(Notification.DEFAULT_LIGHTS, notification.defaults);
        assertEquals(2, DBManager.getDBManager().getTask2TaskTable("done = 'false'").size());
    }

    @Test
    public void tappedTaskBringsTheRunningGameToTheFront() {
        Activity game = Robolectric.buildActivity(Activity.class).create().get();
        AppManager.getAppManager().setCurActivity(game);
        Intent tapped = new Intent("hc.x.pull.receiver.success")
                .putExtra("task", new TaskObject(1, "1", "Reminder", "Energy is full", 0, false));
        new NotifierReceiver().onReceive(app, tapped);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
