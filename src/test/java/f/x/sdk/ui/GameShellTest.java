package f.x.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;

import com.zenvoza.usdk.a.SdkContext;

import f.x.AppManager;
import f.x.pojo.LoginLogObj;
import f.x.pojo.PayInfo;
import f.x.pojo.UpdateResult;
import f.x.tools.FileTools;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GameShellTest {

    // AppManager is a singleton that outlives a test: start each test, and leave, with a new one
    @Before
    @After
    public void resetAppManager() throws Exception {
        field("appManager").set(null, null);
    }

    private static Field field(String name) throws Exception {
        Field field = AppManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static boolean held(String lock) {
        try {
            PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) field(lock).get(AppManager.getAppManager());
            return wakeLock != null && wakeLock.isHeld();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static GameAcitivity startGame() {
        return Robolectric.buildActivity(GameAcitivity.class).setup().get();
    }

    @Test
    public void launcherStartsTheGameWhichInitsTheSdkLoadsTheEngineAndEntersTheGame() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameAcitivity.class.getName(), intent.getComponent().getClassName());

        GameAcitivity game = Robolectric.buildActivity(GameAcitivity.class, intent).setup().get();
        assertSame(game, AppManager.getAppManager().getCurActivity());
        assertTrue(SdkContext.isSdkInited());
        assertSame(game, SdkContext.getGameMainActivity());
        assertTrue(held("dbWakeLock"));
        assertTrue(held("wakeLock")); // entered the game: the engine library loaded
    }

    @Test
    public void gameWithoutAnEngineVersionInItsMetaDataLoadsThePackagedEngine() throws Exception {
        for (ActivityInfo info : shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("f.x").activities) {
            if (info.name.equals(GameAcitivity.class.getName())) info.metaData.remove("DB_SO_VERSION");
        }
        startGame();
        assertTrue(held("wakeLock"));
    }

    @Test
    public void gameEngineCountsAsNewerOnlyWhenItsVersionIsHigher() throws Exception {
        Method newer = UpdateActivity.class.getDeclaredMethod("compareVersionString", String.class, String.class);
        newer.setAccessible(true);
        GameAcitivity game = Robolectric.buildActivity(GameAcitivity.class).get();
        String[][] cases = {{"1.0.1", "1.0.0"}, {"1.1.0", "1.0.9"}, {"2.0.0", "1.9.9"}, {"1.0.10", "1.0.9"},
                {"1.0.0", "1.0.0"}, {"0.9.9", "1.0.0"}, {"1.0.9", "1.1.0"}, {"1.9.9", "2.0.0"}};
        for (int i = 0; i < cases.length; i++) {
            assertEquals(cases[i][0] + " vs " + cases[i][1], i < 4, newer.invoke(game, cases[i][0], cases[i][1]));
        }
    }

    @Test
    public void newerEngineOnTheSdCardIsCopiedWithARetryDialogOnFailureThenLoaded() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit()
                .putString("DB_SO_VERSION", "1.0.1").commit();
        File sdCopy = new File(AppManager.getAppManager().getSettingInfo().getGameLibDir(), "libzxy.so");
        sdCopy.getParentFile().mkdirs();
        Files.copy(new File(System.getProperty("java.library.path"), "libzxy.so").toPath(), sdCopy.toPath());
        File libs = new File(RuntimeEnvironment.getApplication().getFilesDir().getParentFile(), "libs");
        assertTrue(libs.createNewFile()); // a file where the copy's folder goes: the copy fails

        startGame();
        await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("错误提示", shadowOf(failed).getTitle());
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        assertTrue(libs.delete());
        assertFalse(held("wakeLock"));
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 重试

        await(() -> held("wakeLock"));
        assertEquals(FileTools.getFileMD5(sdCopy.getPath()), FileTools.getFileMD5(new File(libs, "libzxy.so").getPath()));
    }

    @Test
    public void externalStorageCountsOnlyWhenMountedWritable() {
        GameAcitivity game = Robolectric.buildActivity(GameAcitivity.class).get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(game.checkExternalStorageState());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        assertFalse(game.checkExternalStorageState());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(game.checkExternalStorageState());
    }

    private static File writeLog(String docName) throws Exception {
        File logs = new File(FileTools.getExternalStorageDirectory(), docName + "/crash");
        logs.mkdirs();
        Files.write(new File(logs, "a.log").toPath(), "boom".getBytes());
        return logs;
    }

    private static ErrorActivity reportCrash(String docName, String url) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErrorActivity.class)
                .putExtra("GAME_DOC_NAME", "/elsewhere/" + docName).putExtra("LOG_DIR_NAME", "crash")
                .putExtra("LOG_ZIP_NAME", "c.zip").putExtra("UPLOAD_LOG_FILE_URL", url);
        ErrorActivity activity = Robolectric.buildActivity(ErrorActivity.class, intent).setup().get();
        await(activity::isFinishing);
        return activity;
    }

    @Test
    public void crashReportZipsTheLogsUploadsThemWithTheGameValuesAndClearsThem() throws Exception {
        GameServer server = GameServer.start();
        try {
            File logs = writeLog("DBOK");
            RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit()
                    .putString("game_mark", "zxy").commit();
            reportCrash("DBOK", server.url("/log/upload"));
            assertEquals("zxy", server.lastUploadFields().get("game_mark"));
            try (ZipFile zip = new ZipFile(new File(server.uploadDir(), "c.zip"))) {
                assertEquals("boom", new String(zip.getInputStream(zip.getEntry("a.log")).readAllBytes()));
            }
            assertEquals(0, logs.list().length);
            assertFalse(new File(logs.getParentFile(), "c.zip").exists());
        } finally {
            server.stop();
        }
    }

    @Test
    public void crashReportWhoseZipCannotBeWrittenFinishes() throws Exception {
        File logs = writeLog("DBNOZIP");
        assertTrue(new File(logs.getParentFile(), "c.zip").mkdir()); // a folder where the zip goes
        reportCrash("DBNOZIP", "http://127.0.0.1:1/upload");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, logs.list().length); // kept for the next report
    }

    @Test
    public void failedCrashLogUploadKeepsTheZipClearsTheLogsAndFinishes() throws Exception {
        File logs = writeLog("DBFAIL");
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        reportCrash("DBFAIL", "http://127.0.0.1:" + closedPort + "/upload");
        assertTrue(new File(logs.getParentFile(), "c.zip").exists());
        assertEquals(0, logs.list().length);
    }

    @Test
    public void gameBuildsItsRecords() {
        GameAcitivity game = startGame();
        game.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit().putString("app_v", "1.2").putString("lib_v", "1.0.1").commit();
        TimeZone zone = TimeZone.getDefault();
        int utcHour = (int) (System.currentTimeMillis() / 3600000 % 24);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (15 - utcHour + 36) % 24 - 12))); // 15 o'clock there
        Map<String, String> log;
        try {
            log = new LoginLogObj(game, "u7").getUrlParm();
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals("15", log.get("t").substring(11, 13));
        assertEquals("1.2", log.get("apk_ver"));
        assertEquals("1.0.1", log.get("so_ver"));
        assertEquals("cyouhaiwai", log.get("p_name"));
        assertEquals("u7", log.get("uid"));
        assertTrue(log.get("t").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        PayInfo pay = new PayInfo("{passport:p1,serverID:s1,roleId:r,localId:l,amount:6,roleName:n,serverName:sn,"
                + "roleLevel:3,yuanbao:60,vipLevel:0,goodsId:g,goodsCount:2}");
        assertEquals("{\"serverID\":\"s1\",\"os\":\"android\",\"passport\":\"p1\"}", pay.toJsonString());
        assertTrue(pay.getPayOrderId().matches("p1_\\d+_\\d{1,3}"));
        assertEquals("2", pay.getGoodsCount());

        UpdateResult update = new UpdateResult("{app_url:u,app_ver:2,app_must:1,size:9,type:t,md5:m}");
        assertEquals("m", update.getMD5());

        String apk = AppManager.getAppManager().getSettingInfo().getApkSavePath();
        assertEquals(FileTools.getExternalStorageDirectory() + "/DBZXY/dbUpdate.apk", apk);
        game.installUpdate(apk);
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file://" + apk, install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void loginStateIsSetOnlyWithAUid() {
        assertEquals("0", new LoginLogObj(null, null).getState());
        assertEquals("0", new LoginLogObj(null, "").getState());
        assertEquals("1", new LoginLogObj(null, "u").getState());
    }

    @Test
    public void payInfoStopsAtTheFirstMissingKeyAndPairsItsOptionalKeys() {
        PayInfo pay = new PayInfo("{passport:p,serverID:s,roleId:r,localId:l,goodsId:g,goodsName:n}");
        assertEquals("l", pay.getLocalId());
        assertNull(pay.getAmount());
        assertNull(pay.getVipLevel());
        assertEquals("g", pay.getGoodsId());
        assertEquals("0", pay.getGoodsCount());
        assertEquals("n", pay.getGoodsName());
        assertNull(pay.getGoodsDesc());
        assertEquals("{\"os\":\"android\"}", new PayInfo("{roleId:r}").toJsonString());
    }

    @Test
    public void updateResultKeepsWhatItReadBeforeAMissingKey() {
        UpdateResult update = new UpdateResult("{app_url:u,app_ver:2,app_must:1,type:t,md5:m}");
        assertEquals("1", update.getApp_must());
        assertEquals("", update.getSize());
        assertEquals("", update.getType());
        assertEquals("", update.getMD5());
    }
}
