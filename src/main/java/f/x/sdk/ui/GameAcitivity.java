package f.x.sdk.ui;

import android.content.Intent;
import android.os.Bundle;

import com.zenvoza.usdk.api.IEventHandler;
import com.zenvoza.usdk.api.SDKConfig;
import com.zenvoza.usdk.api.ZenvoZaSDK;

import f.x.tools.DBLog;

/**
 * The game's activity: the SDK's game main activity, which checks and loads the engine library
 * and enters the game. The engine itself is absent, so the SDK's events are logged.
 */
public class GameAcitivity extends UpdateActivity {

    @Override
    public void initPlatform() {
        ZenvoZaSDK.setGameMainActivity(this);
        ZenvoZaSDK.init(new SDKConfig(), new IEventHandler() {
            @Override
            public void handleEvent(int code, Bundle data) {
                DBLog.i("sdk event " + code + " " + data);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZenvoZaSDK.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ZenvoZaSDK.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ZenvoZaSDK.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZenvoZaSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ZenvoZaSDK.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ZenvoZaSDK.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZenvoZaSDK.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZenvoZaSDK.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZenvoZaSDK.onActivityResult(this, requestCode, resultCode, data);
    }
}
