package com.zenvoza.usdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyou.sdk.api.RoleInfo;
import com.cyou.sdk.api.online.CYouSDK;
import com.facebook.login.LoginManager;
import com.zenvoza.usdk.a.SdkContext;
import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.IExitGameListener;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.SDKConfig;
import com.zenvoza.usdk.api.ZenvoZaSDK;
import com.zenvoza.usdk.plugin.AutoLoginDialog;
import com.zenvoza.usdk.plugin.LoginSelectDialog;
import com.zenvoza.usdk.plugin.PermissionActivity;

import gameserver.GameServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Login, logout, pay, exit and game info, driven as a game drives ZenvoZaSDK. */
@RunWith(RobolectricTestRunner.class)
public class SdkLoginTest {

    /** A game activity: hands its activity results to the SDK, as ZenvoZaSDK asks. */
    public static class Game extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            ZenvoZaSDK.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    private static GameServer server;
    private final List<Integer> events = new ArrayList<Integer>();
    private Game game;

    @BeforeClass
    public static void startServer() throws Exception {
        server = GameServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        game = Robolectric.setupActivity(Game.class);
        server.useForSdk();
    }

    private void init() {
        assertTrue(ZenvoZaSDK.init(new SDKConfig(), (code, data) -> events.add(code)));
    }

    /** Runs the main looper until the game got the event (threads reach it through the server). */
    private void await(int event) throws InterruptedException {
        until(() -> events.contains(event));
        assertTrue("event " + event + " in " + events, events.remove((Integer) event));
    }

    private static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private static Dialog dialog() {
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, String text) {
        assertTrue(text, click(dialog.getWindow().getDecorView(), text));
        ShadowLooper.idleMainLooper();
    }

    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void officialLogin() throws InterruptedException {
        ZenvoZaSDK.login(game);
        click(dialog(), "官方賬號登入");
        await(21);
    }

    @Test
    public void callsBeforeInitOrLoginOnlyToast() {
        ZenvoZaSDK.login(game);
        assertEquals("SDK尚未初始化", showToast());
        init();
        ZenvoZaSDK.pay(game, new PayParams());
        assertEquals("請先登入", showToast());
        ZenvoZaSDK.submitGameInfo(new GameInfo());
        assertEquals("請先登入再提交遊戲資訊", showToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(events.isEmpty());
    }

    private static String showToast() {
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void officialLoginAsksPermissionsThenAutoLoginsTheSameType() throws Exception {
        // the device's permission definitions, which Robolectric's package manager lacks
        for (String name : new String[] {Manifest.permission.RECORD_AUDIO, Manifest.permission.INTERNET}) {
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            info.protectionLevel = name.endsWith("AUDIO") ? PermissionInfo.PROTECTION_DANGEROUS : 0;
            shadowOf(game.getPackageManager()).addPermissionInfo(info);
        }
        init();
        ZenvoZaSDK.login(game);
        assertTrue(dialog() instanceof LoginSelectDialog);
        Intent asked = shadowOf(game).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), asked.getComponent().getClassName());
        PermissionActivity permissions = Robolectric.buildActivity(PermissionActivity.class, asked).setup().get();
        String[] requested = shadowOf(permissions).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, requested);
        permissions.onRequestPermissionsResult(1, requested, new int[requested.length]);
        assertTrue(permissions.isFinishing());

        click(dialog(), "官方賬號登入");
        await(21);
        assertTrue(ZenvoZaSDK.isLogin());
        String userId = ZenvoZaSDK.getCurrentUser().getUserId();

        shadowOf(game.getApplication()).grantPermissions(requested);
        shadowOf(game).clearNextStartedActivities();
        ZenvoZaSDK.login(game);
        assertTrue(dialog() instanceof AutoLoginDialog);
        assertNull(shadowOf(game).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(21);
        assertEquals(userId, ZenvoZaSDK.getCurrentUser().getUserId());
        assertFalse(dialog().isShowing());
    }

    @Test
    public void facebookLoginThroughActivityResultThenCachedUidThenRefusedToken() throws Exception {
        init();
        game.onActivityResult(7, Activity.RESULT_OK, new Intent()); // a result before any Facebook login
        ZenvoZaSDK.login(game);
        Dialog select = dialog();
        click(select, "FB賬號登入");
        assertEquals("未安裝Facebook,請使用官方帳號登入", ShadowToast.getTextOfLatestToast());
        assertTrue(select.isShowing());
        assertNull(shadowOf(game).getNextStartedActivityForResult());

        PackageInfo facebookApp = new PackageInfo();
        facebookApp.packageName = "com.facebook.katana";
        shadowOf(game.getPackageManager()).installPackage(facebookApp);
        click(select, "FB賬號登入");
        assertFalse(select.isShowing());
        ShadowActivity.IntentForResult fbLogin = shadowOf(game).getNextStartedActivityForResult();
        shadowOf(game).receiveResult(fbLogin.intent, Activity.RESULT_OK, new Intent());
        await(21);
        String userId = ZenvoZaSDK.getCurrentUser().getUserId();
        assertTrue(userId, userId.startsWith("fb_"));

        // the cached uid goes straight to the token check: no Facebook login is started
        ZenvoZaSDK.login(game);
        assertTrue(dialog() instanceof AutoLoginDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(21);
        assertNull(shadowOf(game).getNextStartedActivityForResult());

        // a token the server refuses: failure, then the login type again
        LoginManager.getInstance().logOut();
        ZenvoZaSDK.login(game);
        dialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(22);
        until(() -> ShadowDialog.getLatestDialog() instanceof LoginSelectDialog);
        assertTrue(dialog() instanceof LoginSelectDialog && dialog().isShowing());
    }

    @Test
    public void switchAccountShowsTheLoginTypeInsteadOfAutoLogin() throws Exception {
        init();
        officialLogin();
        ZenvoZaSDK.login(game);
        click(dialog(), "切換帳號");
        assertTrue(dialog() instanceof LoginSelectDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(events.isEmpty());
    }

    @Test
    public void logoutClearsTheUserAndShowsLoginAgainWithBehaviour130() throws Exception {
        init();
        officialLogin();
        ZenvoZaSDK.logout(game);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(23), events);
        assertFalse(ZenvoZaSDK.isLogin());
        assertTrue(dialog() instanceof AutoLoginDialog);
    }

    @Test
    public void payGetsAnOrderIdThenTheCYouPayAnswers() throws Exception {
        init();
        officialLogin();
        PayParams params = new PayParams();
        params.setPrice(600);
        params.setRoleId("r1");
        params.setServerId("s1");
        try {
            CYouSDK.setPaysForTest(true);
            ZenvoZaSDK.pay(game, params);
            await(31);
        } finally {
            CYouSDK.setPaysForTest(false);
        }
        ZenvoZaSDK.pay(game, params);
        await(33);
        params.setPrice(0); // the server gives no order id
        ZenvoZaSDK.pay(game, params);
        await(32);
        assertTrue(events.isEmpty());
    }

    @Test
    public void exitCancelStaysAndOkEndsTheGame() throws Exception {
        init();
        officialLogin();
        boolean[] exited = new boolean[1];
        IExitGameListener listener = () -> exited[0] = true;
        ZenvoZaSDK.exit(game, new GameInfo(), listener);
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(confirm.isShowing() || exited[0] || game.isFinishing());

        ZenvoZaSDK.exit(game, null, listener);
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(exited[0] && game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void submittedGameInfoIsRecordedOnceLoggedIn() throws Exception {
        init();
        officialLogin();
        GameInfo info = new GameInfo();
        info.setRoleName("hero");
        ZenvoZaSDK.submitGameInfo(info);
        ShadowLooper.idleMainLooper();
        assertSame(info, SdkContext.getGameInfo());
        Field role = CYouSDK.class.getDeclaredField("sRoleInfo");
        role.setAccessible(true);
        assertEquals("hero", ((RoleInfo) role.get(null)).getRoleName());
    }
}
