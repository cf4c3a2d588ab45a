package f.x.sdk.ui;

import android.app.Activity;
import android.content.Intent;

import com.zenvoza.usdk.api.ZenvoZaSplashActivity;

/**
 * The launcher: the SDK's splash, then the game activity.
 */
public class SplashActivity extends ZenvoZaSplashActivity {

    @Override
    public void onZenvoZaSplashFinish(Activity activity) {
        activity.startActivity(new Intent(activity, GameAcitivity.class));
    }
}
