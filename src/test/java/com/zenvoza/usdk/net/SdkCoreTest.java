package com.zenvoza.usdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvoza.usdk.a.NetInterface;
import com.zenvoza.usdk.a.SdkContext;
import com.zenvoza.usdk.a.SdkPaths;
import com.zenvoza.usdk.api.SDKConfig;
import com.zenvoza.usdk.api.ZenvoZaSDK;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.d.PreferenceStorage;
import com.zenvoza.usdk.net.InterfaceListLoader.InterfaceListResult;
import com.zenvoza.usdk.plugin.CYouHaiWaiPlugin;
import com.zenvoza.usdk.plugin.CYouHaiWaiSplashPlugin;
import com.zenvoza.usdk.util.CryptoUtils;
import com.zenvoza.usdk.util.FileUtils;
import com.zenvoza.usdk.util.ResUtil;
import com.zenvoza.usdk.util.SdkLogger;
import com.cyou.sdk.api.online.CYouSDK;

import f.x.sdk.ui.GameAcitivity;
import f.x.sdk.ui.SplashActivity;
import gameserver.GameServer;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {

    private static final String DISPATCH = "http://i.sdkhost.example/index.php?r=dispatch/index";
    private GameServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = GameServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // A game's own Application starts the SDK, which fetches the server's list and stores it
    // behind the default URLs
    @Test
    public void applicationCreateFetchesInterfaceList() throws Exception {
        server.useForSdk();
        SdkContext.setApplicationCreated(false);
        ZenvoZaSDK.onApplicationCreate(app);

        assertTrue(SdkContext.getSdkPlugin() instanceof CYouHaiWaiPlugin);
        assertEquals("SDK尚未初始化", app.getString(ResUtil.StringIds.SDK_NOT_INIT));
        for (int i = 0; i < 200 && PreferenceStorage.getInstance().getPushUrls().size() < 2; i++) {
            Thread.sleep(25);
        }
        assertEquals(Arrays.asList(DISPATCH, server.url("/dispatch")), PreferenceStorage.getInstance().getSdkUrls());
        // (the start's own refresh may still demote a default base URL: order not checked there)
        assertEquals(new HashSet<String>(Arrays.asList("http://i.c.sdkhost.example/ulist.res",
                "http://i.c2.sdkhost.example/ulist.res", server.url("/ulist.res"))),
                new HashSet<String>(PreferenceStorage.getInstance().getBaseUrls()));
        assertEquals(Arrays.asList("http://i.intel.sdkhost.example/index.php?r=dispatch/index",
                server.url("/dispatch")), PreferenceStorage.getInstance().getPushUrls());
    }

    // A failing URL moves to the end of its own list only; a command then goes on to the next
    @Test
    public void failingUrlMovesToTheEnd() {
        assertEquals(DISPATCH, NetInterface.getSdkUrl());
        String dead = "http://127.0.0.1:1/dispatch";
        PreferenceStorage.getInstance().setSdkUrls(Arrays.asList(dead, server.url("/dispatch")));
        PreferenceStorage.getInstance().setPushUrls(Arrays.asList("http://p1", "http://p2", "http://p3"));

        NetInterface.onUrlError("http://p1");
        assertEquals(Arrays.asList("http://p2", "http://p3", "http://p1"), PreferenceStorage.getInstance().getPushUrls());
        assertEquals(dead, NetInterface.getSdkUrl());

        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("uid", "42");
        params.put("token", "forged");
        params.put("time", "now");
        AbsSDKPlugin.TokenVerifyResponse resp = SdkContext.getSdkPlugin().tokenVerify(null, "fb_42", params);
        assertFalse(resp.isSuccess());
        assertEquals("unknown token", resp.getRespMsg());
        assertEquals(Arrays.asList(server.url("/dispatch"), dead), PreferenceStorage.getInstance().getSdkUrls());
    }

    private static InterfaceListResult parse(String json) throws Exception {
        InterfaceListLoader.InterfaceListCallback callback = new InterfaceListLoader().new InterfaceListCallback();
        callback.onReceive(GameServer.encrypt(json, CryptoUtils.KEY));
        InterfaceListResult result = new InterfaceListResult();
        callback.onResponse(result);
        return result;
    }

    @Test
    public void interfaceListParseRules() throws Exception {
        InterfaceListResult useDefault = parse("[{cmd:7,code:0,message:''},"
                + "{cmd:502,code:1,message:'',usedefault:1,data:{sdkurl:[{url:'http://s'},{url:'ftp://x'}]}}]");
        assertTrue(useDefault.isSuccess());
        assertEquals(1, useDefault.getUseDefault());
        assertEquals(Arrays.asList("http://s"), useDefault.getSdkUrls());
        assertEquals(null, useDefault.getBaseUrls());

        InterfaceListResult refused = parse("[{cmd:502,code:0,message:'busy'}]");
        assertFalse(refused.isSuccess());
        assertEquals("busy", refused.getRespMsg());
        assertFalse(parse("[{cmd:502,code:1,message:''}]").isSuccess());
        assertFalse(parse("{cmd:502}").isSuccess());
        assertFalse(parse("[{cmd:7,code:1,message:'',data:{}}]").isSuccess());
    }

    private ImageView splashImage(ActivityController<SplashActivity> controller) {
        return (ImageView) ((ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(0);
    }

    // The launcher shows the configured splash (channel id below the threshold: official), then
    // starts the game activity and finishes
    @Test
    public void launcherShowsSplashThenGame() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(app.getResources().getIdentifier("cgx_img_splash_port_official", "drawable", "f.x"),
                shadowOf(splashImage(controller).getDrawable()).getCreatedFromResId());

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(GameAcitivity.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void splashImageByChannelAndOrientation() {
        RuntimeEnvironment.setQualifiers("land");
        final ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
        new CYouHaiWaiSplashPlugin(app) {
            @Override
            public String getChannelIdFromRaw(android.content.Context context) {
                return "100000010000";
            }
        }.showSplash(controller.get());
        assertEquals(app.getResources().getIdentifier("cgx_img_splash_land_external", "drawable", "f.x"),
                shadowOf(splashImage(controller).getDrawable()).getCreatedFromResId());

        // a channel id that is no number: no splash, the game starts at once
        SplashActivity noChannel = Robolectric.buildActivity(SplashActivity.class).get();
        new CYouHaiWaiSplashPlugin(app) {
            @Override
            public String getChannelIdFromRaw(android.content.Context context) {
                return "";
            }
        }.showSplash(noChannel);
        assertEquals(GameAcitivity.class.getName(), shadowOf(noChannel).getNextStartedActivity().getComponent().getClassName());
        assertTrue(noChannel.isFinishing());
    }

    @Test
    public void debugModeShowsDebugSplash() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("f.x").applicationInfo.metaData
                .putBoolean("usdk.debug_mode", true);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals("USDK DEBUG", ((TextView) ((ViewGroup) controller.get().findViewById(android.R.id.content))
                .getChildAt(0)).getText().toString());
    }

    // Init runs the plugin's onUSDKInit, which inits the CYou SDK with the configured app id
    @Test
    public void initInitsThePlugin() {
        assertFalse(SdkContext.isSdkInited());
        assertTrue(ZenvoZaSDK.init(new SDKConfig(), null));
        assertTrue(SdkContext.isSdkInited());
        CYouSDK.invokeLogin(Robolectric.setupActivity(android.app.Activity.class));
        assertTrue(CYouSDK.getCurrentUser().getUserIdForCp().startsWith("10001_"));
    }

    // The debug flag file under basePath turns logging on
    @Test
    public void debugFlagFileTurnsLoggingOn() {
        String flag = SdkPaths.basePath + "debug";
        SdkLogger.logDebug("quiet");
        assertTrue(FileUtils.createFile(flag, false));
        assertTrue(FileUtils.writeStream(flag, new ByteArrayInputStream("on\n".getBytes())));
        assertEquals("on", FileUtils.readFile(flag).toString());
        SdkLogger.logDebug("loud");
        assertTrue(FileUtils.deleteRecursively(SdkPaths.basePath));
        SdkLogger.logDebug("quiet again");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("cgxsdk");
        assertEquals("loud", logs.get(logs.size() - 1).msg);
    }
}
