package f.x.pull.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import f.x.tools.DBLog;

//开机后由 BootReceiver 启动的 Pull 服务
public class PullService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DBLog.e("PullService  onCreate");
    }
}
