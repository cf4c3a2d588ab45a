// The README's start command (not part of the test run): the app under Robolectric, its host.
package gameserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvoza.usdk.a.NetInterface;
import com.zenvoza.usdk.a.SdkContext;
import com.zenvoza.usdk.d.PreferenceStorage;

import f.x.AppManager;
import f.x.sdk.ui.GameAcitivity;
import f.x.sdk.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app from its launcher, with the game server stand-in on loopback and the SDK's stored URL
 * lists pointed at it. Prints what the app shows at each step.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        GameServer server = GameServer.start();
        try {
            server.useForSdk();
            NetInterface.refreshUrlLists();
            System.out.println("[start] server " + server.url("") + "; URL lists after refresh: base="
                    + PreferenceStorage.getInstance().getBaseUrls() + " sdk=" + PreferenceStorage.getInstance().getSdkUrls());

            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            View content = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
            ImageView image = (ImageView) ((ViewGroup) content).getChildAt(0);
            System.out.println("[start] launcher " + splash.getClass().getName() + " shows the splash image "
                    + splash.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId()));

            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            Intent next = shadowOf(splash).getNextStartedActivity();
            System.out.println("[start] splash finished=" + splash.isFinishing() + ", starts " + next.getComponent().getClassName());

            Activity game = Robolectric.buildActivity(GameAcitivity.class, next).setup().get();
            PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
            System.out.println("[start] game activity " + game.getClass().getName()
                    + ": current=" + (AppManager.getAppManager().getCurActivity() == game)
                    + ", sdk inited=" + SdkContext.isSdkInited()
                    + ", engine library loaded (Speex frame size " + f.x.speech.Speex.getFrameSize() + ")"
                    + ", latest wake lock " + shadowOf(lock).getTag() + " held=" + lock.isHeld());
        } finally {
            server.stop();
        }
    }
}
